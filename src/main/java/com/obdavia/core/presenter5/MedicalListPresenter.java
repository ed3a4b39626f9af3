/*
 * Manages the patient's list of medical records, keeping a local copy in MedicalListItemRepository
 * in step with server results. refreshMedicalList shows the stored list when it has items and
 * otherwise fetches and saves a fresh one. setCurrentRecord and deleteMedicalRecord post a change
 * and, only on success, apply the same change to the local store. The user id in every request
 * comes from view.getKeyword().
 */
package com.obdavia.core.presenter5;

import com.obdavia.core.api.MedicalListItemRepository;
import com.obdavia.core.bean.MedicalListItem;
import com.obdavia.core.contract.MedicalListView;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MedicalListPresenter extends BasePresenter<MedicalListView> {
    private MedicalListItemRepository medicalListRepo;

    public MedicalListPresenter(MedicalListView view) {
        super(view);
        medicalListRepo = new MedicalListItemRepository();
    }

    /**
     * Used only by refreshMedicalList. userId is sent only when getKeyword() is non-blank.
     */
    private void loadMedicalList() {
        Map<String,Object> params = new HashMap<>();
        if(view.getKeyword()!=null&&!view.getKeyword().equals("")){
            params.put("userId",view.getKeyword());
        }
        medicalListRepo.fetchMedicalListItems(params).subscribe(new BaseSubscriber<List<MedicalListItem>>() {
            @Override
            protected void handleData(List<MedicalListItem> data) {
                if(view!=null){
                    // The fetched list is saved locally before it is shown, and only while the
                    // view is set, so a result that arrives after the view is gone is not stored.
                    medicalListRepo.saveMedicalListItems(data);
                    view.showMedicalList(data);
                }
            }

            @Override
            protected void showError(String message) {
                if(view!=null){
                    view.showError(message);
                }
            }
        });
    }

    /**
     * force true always fetches. With false, the stored list is used when it holds at least one
     * item. Example: a null or empty stored list leads to a fetch, the same as force.
     */
    public void refreshMedicalList(boolean force) {
        if(force){
            loadMedicalList();
        }else{
            List<MedicalListItem> data = medicalListRepo.loadMedicalListItems();
            if (data != null && data.size() > 0) {
                view.showMedicalList(data);
            } else{
                loadMedicalList();
            }
        }
    }

    public void setCurrentRecord(final String medicalRecordId) {
        if(medicalRecordId!=null&&!medicalRecordId.equals("")){
            Map<String, Object> params = new HashMap<>();
            params.put("medicalRecordsId",medicalRecordId);
            // Here an empty but non-null keyword is still sent, unlike in loadMedicalList.
            if(view.getKeyword()!=null){
                params.put("userId",view.getKeyword());
            }
            medicalListRepo.updateMedicalRecord(params).subscribe(new BaseSubscriber<Void>() {
                @Override
                protected void handleData(Void data) {

                }

                @Override
                protected void showError(String message) {
                  if(view!=null){
                      view.showError(message);
                  }
                }

                @Override
                protected void showSuccess(String message) {
                    super.showSuccess(message);
                    if(view!=null){
                        // The view is told first, then the id is parsed. Integer.parseInt throws
                        // NumberFormatException for a non-numeric id, such as "a1", and then the
                        // local current record is not updated.
                        view.showCurrentRecordSet(message);
                        int recordId = Integer.parseInt(medicalRecordId);
                        medicalListRepo.setCurrentMedicalRecord(recordId);
                    }
                }
            });
        }
    }

    /**
     * Posts isCurrent for the record through the repository's deleteMedicalRecord. On success the
     * item is removed from the local list. Both arguments must be non-null, but recordId may still be empty.
     */
    public void deleteMedicalRecord(String isCurrent, final String recordId) {
        if(recordId!=null&&isCurrent!=null){
            Map<String, Object> params = new HashMap<>();
            params.put("medicalRecordsId",recordId);
            params.put("isCurrent",isCurrent);
            // userId is put even when getKeyword() is null.
            params.put("userId",view.getKeyword());
            medicalListRepo.deleteMedicalRecord(params).subscribe(new BaseSubscriber<Void>() {
                @Override
                protected void handleData(Void data) {

                }

                @Override
                protected void showError(String message) {
                    if(view!=null){
                        view.showError(message);
                    }
                }

                @Override
                protected void showSuccess(String message) {
                   super.showSuccess(message);
                   if(view!=null){
                       // The id is parsed only on success. The local item is removed before the
                       // view is notified, and a non-numeric or empty id makes parseInt throw
                       // before either step.
                       int id = Integer.parseInt(recordId);
                       medicalListRepo.deleteMedicalListItem(id);
                       view.showRecordDeleted(message);
                   }
                }
            });
        }
    }
}
