/*
 * Supplies record and patient ids as Integers, and receives a MedicalRecord, a record number and a
 * diagnosis, plus page enter and exit callbacks.
 */
package com.obdavia.core.view.consult;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.MedicalRecord;

public interface ConsultMedicalRecordView extends BaseView {
    Integer getRecordId();

    Integer getPatientId();

    void onPageEnter();

    void onPageExit();

    void setDiagnosis(String diagnosis);

    void showMedicalRecord(MedicalRecord data);

    void showRecordNo(String recordNo);
}
