package com.obdavia.core.contract;

import com.obdavia.core.bean.ImagesUploadBean;
import com.obdavia.core.bean.MedicalRecord;

import com.obdavia.core.presenter.BaseView;

import java.io.File;
import java.util.List;

/**
 * Form for one medical record. getPageCount and getVisitCount return Integer, so either may be
 * null. showRecordImages receives the uploaded images together with collapseImagesStr.
 */
public interface MedicalRecordView extends BaseView {

    List<File> getRecordFiles();

    List<File> getPhotoFiles();

    Integer getPageCount();

    String getVisitDate();

    String getDepartment();

    String getDoctorName();

    String getTreatment();

    String getDiagnosis();

    String getHistory();

    String getAllergy();

    String getExamination();

    String getComplaint();

    void setComplaint(String complaint);

    void setHistory(String history);

    void setExamination(String examination);

    void setDiagnosis(String diagnosis);

    Integer getVisitCount();

    void showMedicalRecord(MedicalRecord medicalRecord);

    void saveMedicalRecord(MedicalRecord medicalRecord);

    void showRecordImages(List<ImagesUploadBean> images, String collapseImagesStr);
}
