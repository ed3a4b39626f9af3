/*
 * Drives a profile screen through four repository calls: a portrait upload, a profile update, and
 * a write and a read of disease history. Each builds a parameter map from the view's getters,
 * mostly adding a key only when its value is non-null and non-empty, or non-zero for numbers, then
 * subscribes with a BaseSubscriber that reports back to the view. Success messages are passed to
 * setDiseaseName by the write calls, and the portrait and profile calls also close the page
 * indicator or clear the portrait.
 */
package com.obdavia.core.presenter5;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.DiseaseHistory;
import com.obdavia.core.bean.Portrait;
import com.obdavia.core.contract.DiseaseHistoryView;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ProfilePresenter extends BasePresenter<DiseaseHistoryView> {
    private AppRepository repository;

    public ProfilePresenter(DiseaseHistoryView view) {
        super(view);
        repository = new AppRepository();
    }

    public void uploadPortrait() {
        File file = view.getPortraitFile();
        // With no file, an error with a fixed message is shown and no request is made.
        if (null==file){
            view.showError("头像文件已损坏！");
        } else {
            Map<String, Object> portraitMap = new HashMap<>();
            // userId is sent only when the value is non-empty; otherwise the map stays empty.
            if (view.getDiseaseName() != null && !view.getDiseaseName().equals(""))
                portraitMap.put("userId", view.getDiseaseName());
            // LinkedHashMap keeps insertion order, so the two parts are sent in the order they are
            // put.
            Map<String, RequestBody> fileMap = new LinkedHashMap<>();

            RequestBody rfile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

            // A second body wraps the same file, so the one file is uploaded under two part names.
            RequestBody t2 = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // the part key also carries the file name of the uploaded part
            fileMap.put("file\";fileName=\"portriat.png", rfile);
            fileMap.put("file\";fileName=\"portriat_thumb.png", t2);

            repository.uploadPortrait(fileMap, portraitMap).subscribe(new BaseSubscriber<Portrait>() {
                @Override
                protected void prepare() {
                    // Only the base preparation runs; no page-enter call is made here.
                    super.prepare();
                }

                @Override
                protected void handleData(Portrait data) {
                    if (view != null) {
                        // handleData shows the portrait but leaves the page indicator open;
                        // showError and showSuccess close it.
                        view.showPortrait(data);
                    }
                }

                @Override
                protected void showError(String errorMsg) {
                    if (view != null) {
                        view.showError(errorMsg);
                        view.onPageExit();
                    }
                }

                @Override
                protected void showSuccess(String successMsg) {
                    super.showSuccess(successMsg);
                    if (view != null) {
                        view.setDiseaseName(successMsg);
                        view.onPageExit();
                    }
                }
            });
        }

    }

    /**
     * Sends profile fields: userId always, the others only when set, e.g. an age of 0 leaves out
     * gender and a timestamp of 0 leaves out birthday.
     */
    public void updateProfile() {
        Map<String, Object> actionMap = new HashMap<>();
        // userId is put even when null, unlike in uploadPortrait.
        actionMap.put("userId", view.getDiseaseName());
        if (0 != view.getAge()) actionMap.put("gender", view.getAge());
        if (null != view.getOnsetTime() && !view.getOnsetTime().equals(""))
            actionMap.put("trueName", view.getOnsetTime());
        if (0 != view.getTimestamp()) actionMap.put("birthday", view.getTimestamp());

        repository.fetchOrderAction(actionMap).subscribe(new BaseSubscriber<Object>() {
            @Override
            protected void handleData(Object data) {

            }

            @Override
            protected void showError(String errorMsg) {
                if (view != null) view.showError(errorMsg);
            }

            @Override
            protected void showSuccess(String successMsg) {
                super.showSuccess(successMsg);
                if (view != null) {
                    view.setDiseaseName(successMsg);
                    // After a successful update the view's portrait is cleared.
                    view.clearPortrait();
                }
            }
        });

    }

    /**
     * Writes disease history; the four text fields are added only when non-empty, so blank ones
     * are left out of the request.
     */
    public void updateDiseaseHistory() {

        Map<String, Object> diseaseHistoryMap = new HashMap<>();
        // patientHistoryId is sent only in editable mode, taken from getCreateTime.
        if (view.isEditable())
            diseaseHistoryMap.put("patientHistoryId", view.getCreateTime());
        // Only a null check here: an empty string is still sent as userId.
        if (view.getDiseaseName() != null)
            diseaseHistoryMap.put("userId", view.getDiseaseName());
        if (view.getHeight() != null && !view.getHeight().equals(""))
            diseaseHistoryMap.put("nowDisease", view.getHeight());
        if (view.getWeight() != null && !view.getWeight().equals(""))
            diseaseHistoryMap.put("pastDisease", view.getWeight());
        if (view.getBloodType() != null && !view.getBloodType().equals(""))
            diseaseHistoryMap.put("personalDisease", view.getBloodType());
        if (view.getNickname() != null && !view.getNickname().equals(""))
            diseaseHistoryMap.put("familyDisease", view.getNickname());
        repository.getDiseaseHistory(diseaseHistoryMap).subscribe(new BaseSubscriber<DiseaseHistory>() {
            @Override
            protected void handleData(DiseaseHistory data) {
                // Unlike loadDiseaseHistory, the write result goes to showDiseaseHistory.
                if (view != null) view.showDiseaseHistory(data);
            }

            @Override
            protected void showError(String errorMsg) {
                if (view != null) view.showError(errorMsg);
            }

            @Override
            protected void showSuccess(String successMsg) {
                super.showSuccess(successMsg);
                if (view != null) view.setDiseaseName(successMsg);
            }
        });

    }

    /**
     * Reads disease history for the userId from getDiseaseName, always putting the key.
     */
    public void loadDiseaseHistory() {
        Map<String, Object> diseaseHistoryMap = new HashMap<>();
        diseaseHistoryMap.put("userId", view.getDiseaseName());
        repository.getDiseaseHistoryDetail(diseaseHistoryMap).subscribe(new BaseSubscriber<DiseaseHistory>() {
            @Override
            protected void handleData(DiseaseHistory data) {
                // The loaded record goes to saveDiseaseHistory rather than showDiseaseHistory.
                if (view != null) view.saveDiseaseHistory(data);
            }

            @Override
            protected void showError(String errorMsg) {
                // Errors without text are dropped silently.
                if (view != null && errorMsg != null && !errorMsg.equals(""))
                    view.showError(errorMsg);
            }
        });
    }

}
