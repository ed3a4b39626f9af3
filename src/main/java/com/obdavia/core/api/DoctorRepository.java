/*
 * Fetches doctors from the user-find API with the caller's map and caches them in a local table.
 * saveDoctors inserts or replaces in one transaction, loadDoctors returns every row, and
 * clearDoctors empties the table.
 */
package com.obdavia.core.api;

import rx.Observable;

import com.obdavia.core.bean.Doctor;
import com.obdavia.core.dao.DoctorDao;
import com.obdavia.core.presenter.BaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DoctorRepository extends BaseModel {
    private DoctorDao doctorDao;

    public DoctorRepository() {
        super();
        doctorDao = getDaoSession().getDoctorDao();
    }

    public Observable<ArrayList<Doctor>> fetchDoctors(Map<String, Object> doctorMap) {
        return getUserFindApi().findDoctors(doctorMap).compose(responseTransformer());
    }

    public void saveDoctors(List<Doctor> data) {
        if (data == null || data.size() == 0) return;
        doctorDao.insertOrReplaceInTx(data);
    }

    public ArrayList<Doctor> loadDoctors() {
        // The cast makes the cached list match the ArrayList type fetchDoctors emits; it relies on
        // loadAll returning an ArrayList.
        return (ArrayList<Doctor>) doctorDao.loadAll();
    }

    public void clearDoctors() {
        doctorDao.deleteAll();
    }
}
