package com.obdavia.core.view.order;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.ImagesUploadBean;
import com.obdavia.core.bean.MedicalRecord;

import java.io.File;
import java.util.List;

/**
 * Age and gender are Integers that may be null, and the record id is a String. Images and videos
 * come as File lists, and draft, save and submit results each have their own callback.
 */
public interface MedicalRecordEditView extends BaseView {
    String getRecordId();

    Integer getAge();

    String getAddress();

    String getCreateTime();

    String getDepartment();

    String getDoctorNote();

    List<File> getImageFiles();

    Integer getGender();

    String getHistory();

    String getPatientName();

    void setPatientName(String value);

    String getPhone();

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
