package com.obdavia.core.contract;

import com.obdavia.core.bean.ImagesUploadBean;
import com.obdavia.core.bean.MedicalRecord;

import com.obdavia.core.presenter.BaseView;

import java.io.File;
import java.util.List;

/**
 * Form for one medical record. getSingleId and getPatientAge return Integer, so either may be
 * null. onImageUploaded receives the uploaded images together with the local file they came from.
 */
public interface MedicalRecordView extends BaseView {

    List<File> getRecordFiles();

    List<File> getPhotoFiles();

    Integer getSingleId();

    String getPrimaryDiagnosis();

    String getSymptoms();

    String getDiagnosisType();

    String getPatientGender();

    String getUserId();

    String getDoctorId();

    String getPatientMobile();

    String getPatientName();

    String getMedicalRecordId();

    void showMessage(String message);

    void onUploadFailed(String message);

    void onUploadSuccess(String message);

    void onSubmitImageUploaded(String message);

    Integer getPatientAge();

    void showMedicalRecord(MedicalRecord medicalRecord);

    void onMedicalRecordSaved(MedicalRecord medicalRecord);

    void onImageUploaded(List<ImagesUploadBean> images, String key);
}
