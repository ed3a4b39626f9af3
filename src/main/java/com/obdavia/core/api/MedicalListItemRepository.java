/*
 * Pairs medical-record calls on the account API with a local greenDAO cache. The remote update and
 * delete methods do not touch the cache; callers keep it in step through saveMedicalListItem and
 * deleteMedicalListItem. setCurrentMedicalRecord reads all cached records, sets a current flag on
 * each, and writes them back.
 */
package com.obdavia.core.api;

import rx.Observable;

import com.obdavia.core.bean.MedicalListItem;
import com.obdavia.core.dao.MedicalListItemDao;
import com.obdavia.core.presenter.BaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MedicalListItemRepository extends BaseModel {
    private MedicalListItemDao medicalListItemDao;

    public MedicalListItemRepository() {
        super();
        medicalListItemDao = getDaoSession().getMedicalListItemDao();
    }

    public Observable<ArrayList<MedicalListItem>> fetchMedicalListItems(Map<String, Object> healthRecordMap) {
        return getAccountApi().fetchMedicalListItems(healthRecordMap).compose(responseTransformer());
    }

    /**
     * Server-side only; the cached row is not changed by this call.
     */
    public Observable<Void> updateMedicalRecord(Map<String, Object> medicalRecordsMap) {
        return getAccountApi().updateMedicalRecord(medicalRecordsMap).compose(responseTransformer());
    }

    /**
     * Server-side only; deleteMedicalListItem removes the local copy.
     */
    public Observable<Void> deleteMedicalRecord(Map<String, Object> medicalRecordMap) {
        return getAccountApi().deleteMedicalRecord(medicalRecordMap).compose(responseTransformer());
    }

    public void saveMedicalListItems(List<MedicalListItem> data) {
        if (data == null || data.size() == 0) return;
        medicalListItemDao.insertOrReplaceInTx(data);
    }

    public void saveMedicalListItem(MedicalListItem data){
        if (data==null)return;
        // Replaces any stored row with the same key, else inserts.
        medicalListItemDao.insertOrReplace(data);
    }

    public void deleteMedicalListItem(int medicalRecodesId){
        // The row is looked up by record id first; when no row matches, nothing is deleted.
        MedicalListItem item = loadMedicalListItemById(medicalRecodesId);
        if (item == null) return;
        medicalListItemDao.delete(item);
    }

    private MedicalListItem loadMedicalListItemById(int medicalRecodesId){
        // Matches the int id directly; greenDAO's unique() returns null when no row has it.
        return medicalListItemDao.queryBuilder().where(MedicalListItemDao.Properties.medicalRecordsId.eq(medicalRecodesId)).unique();
    }

    public ArrayList<MedicalListItem> loadMedicalListItems() {
        // The cast relies on loadAll returning an ArrayList.
        return (ArrayList<MedicalListItem>) medicalListItemDao.loadAll();
    }

    /**
     * The record whose id equals currentId gets "1" and every other gets "0"; if none matches, all
     * end up "0".
     */
    public void setCurrentMedicalRecord(int currentId){
        List<MedicalListItem> allRecords=loadMedicalListItems();
        // A null cache result leaves every flag as it was.
        if (allRecords==null)return;
       for (int i=0;i<allRecords.size();i++){
           MedicalListItem temp=allRecords.get(i);
           if (temp.getMedicalRecordsId()== currentId){
               temp.setIsCurrent("1");
           }else{
               temp.setIsCurrent("0");
           }
       }

        // The loop changes only the loaded entities, so this write is what persists the flags.
        saveMedicalListItems(allRecords);
    }
}
