package com.obdavia.core.view.order;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.ImagesUploadBean;
import com.obdavia.core.bean.MedicalRecord;

import java.io.File;
import java.util.List;

/**
 * Age is an Integer and gender a String, either may be null, and the record id is a String.
 * Images and videos come as File lists, and draft, save and submit results each have their own
 * callback.
 */
public interface MedicalRecordEditView extends BaseView {
    String getRecordId();

    Integer getAge();

    String getAddress();

    Integer getConsultSessionId();

    String getMedicalRecordSessionId();

    String getDoctorNote();

    List<File> getImageFiles();

    String getGender();

    String getHistory();

    String getPatientName();

    void setPatientName(String value);

    String getSymptoms();

    String getStatus();

    List<File> getVideoFiles();

    void setAllergy(String value);

    void setDiagnosis(String value);

    void setHistory(String value);

    void setSymptoms(String value);

    void showDraft(MedicalRecord data);

    void showMedicalRecord(MedicalRecord data);

    void showSaveResult(MedicalRecord data);

    void showSubmitResult(MedicalRecord data);

    void showUploadedImages(List<ImagesUploadBean> data, String hint);
}
