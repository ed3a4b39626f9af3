package com.obdavia.core.presenter5;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.api.MedicalListItemRepository;
import com.obdavia.core.bean.ImagesUploadBean;
import com.obdavia.core.bean.MedicalListItem;
import com.obdavia.core.bean.MedicalRecord;
import com.obdavia.core.contract.MedicalRecordView;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Presenter for one medical record. It loads, saves and drafts the record, uploads its images and
 * keeps the local record list in step.
 */
public class MedicalRecordPresenter extends BasePresenter<MedicalRecordView> {
    private AppRepository api;
    private MedicalListItemRepository medicalListRepo;

    public MedicalRecordPresenter(MedicalRecordView view) {
        super(view);
        api = new AppRepository();
        medicalListRepo = new MedicalListItemRepository();
    }

    /**
     * userId and medicalRecordsId are each sent only when non-empty.
     */
    public void loadMedicalRecord() {
        Map<String, Object> params = new HashMap<>();
        if (view.getDiagnosis() != null && !view.getDiagnosis().equals("")) {
            params.put("userId", view.getDiagnosis());
        }
        if (view.getComplaint() != null && !view.getComplaint().equals("")) {
            params.put("medicalRecordsId", view.getComplaint());
        }


        api.getMedicalRecordDetail(params).b(new BaseSubscriber<MedicalRecord>() {
            @Override
            protected void handleData(MedicalRecord data) {
                if (view != null) {
                    view.showMedicalRecord(data);
                }
            }

            @Override
            protected void showError(String message) {
                if (view != null) {
                    view.showError(message);
                }
            }
        });
    }

    /**
     * Sends the upload id, plus basedUrl when non-empty, through saveMedicalRecord. A null item
     * does nothing.
     */
    public void deleteUploadedImage(ImagesUploadBean item) {
        if (item != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("uploadId", item.uploadId);
            if (item.basedUrl != null && !item.basedUrl.equals("")) {
                params.put("basedUrl", item.basedUrl);
            }
            api.saveMedicalRecord(params).b(new BaseSubscriber<Void>() {
                // The response body is ignored; only errors reach the view.
                @Override
                protected void handleData(Void data) {

                }

                @Override
                protected void showError(String message) {
                    // Only non-blank error messages are passed on, and they go to
                    // view.setComplaint.
                    if (view != null && message != null && !message.equals("")) {
                        view.setComplaint(message);
                    }
                }
            });
        }
    }

    /**
     * userId and the fixed version 1.6.0 are always sent. Each other field is added only when
     * non-empty.
     */
    public void saveMedicalRecord() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", view.getDiagnosis());
        params.put("version", "1.6.0");
        if (view.getComplaint() != null && !view.getComplaint().equals("")) {
            params.put("medicalRecordsId", view.getComplaint());
        }
        if (view.getTreatment() != null && !view.getTreatment().equals("")) {
            params.put("gender", view.getTreatment());
        }
        if (view.getExamination() != null && !view.getExamination().equals("")) {
            params.put("name", view.getExamination());
        }
        if (view.getAllergy() != null && !view.getAllergy().equals("")) {
            params.put("mobile", view.getAllergy());
        }
        if (view.getVisitCount() != null && !view.getVisitCount().equals("")) {
            params.put("age", view.getVisitCount());
        }
        if (view.getDepartment() != null && !view.getDepartment().equals("")) {
            params.put("symptoms", view.getDepartment());
        }
        if (view.getVisitDate() != null && !view.getVisitDate().equals("")) {
            params.put("primaryDiagnosis", view.getVisitDate());
        }
        api.getMedicalRecordSummary(params).b(new BaseSubscriber<MedicalRecord>() {
            @Override
            protected void handleData(MedicalRecord data) {
                // The view gets the record first. Then, only if it carries medicalRecordsId, it is
                // added to the local list and made the current record.
                if (view != null) {
                    view.saveMedicalRecord(data);
                    // 保存到病历列表
                    if (data.medicalRecordsId != null) {
                        MedicalListItem item = new MedicalListItem();
                        item.setIsCurrent("1");
                        // data.age + "" turns the age into text, e.g. 35 becomes "35".
                        item.setAge(data.age + "");
                        item.setGender(data.gender);
                        item.setMedicalRecordsId(data.medicalRecordsId);
                        item.setName(data.name);
                        item.setMobile(data.mobile);
                        medicalListRepo.saveMedicalListItem(item);
                        medicalListRepo.setCurrentMedicalRecord(data.medicalRecordsId);
                    }
                }
            }

            @Override
            protected void showError(String message) {
                if (view != null) {
                    view.showError(message);
                }
            }
        });
    }

    /**
     * record picks the feature tag. When true it is medicalRecords with the complaint as
     * sessionId, otherwise interrogationSingle with the page count as sessionId. Every file gets
     * its own request.
     */
    public void uploadMedicalImages(final boolean record) {
        // A null or empty record list is skipped, and the photo files below are still processed.
        final List<File> list = view.getRecordFiles();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // A final copy of i is made per iteration so each callback names its own file,
                // since the loop variable cannot be captured.
                final int index = i;
                Map<String, RequestBody> pars = new LinkedHashMap<>();
                RequestBody fileBody = RequestBody.
                        create(MediaType.parse("multipart/form-data"), list.get(index));
                // Record files are tagged _BL and photos _FZ, e.g. <millis>_BL0.jpeg. The index
                // keeps names distinct within one call.
                pars.put("file\";fileName=\"" + (System.currentTimeMillis() + "_BL" + i) + ".jpeg", fileBody);
                Map<String, Object> params = new HashMap<>();
                if (view.getDiagnosis() != null && !view.getDiagnosis().equals("")) {
                    params.put("userId", view.getDiagnosis());
                }
                if (record) {
                    params.put("feature", "medicalRecords");
                    if (view.getComplaint() != null && !view.getComplaint().equals("")) {
                        params.put("sessionId", view.getComplaint());
                    }
                } else {
                    params.put("feature", "interrogationSingle");
                    if (view.getPageCount() != null && !view.getPageCount().equals("")) {
                        params.put("sessionId", view.getPageCount());
                    }
                }
                api.uploadImages(pars, params).b(new BaseSubscriber<List<ImagesUploadBean>>() {
                    @Override
                    protected void handleData(List<ImagesUploadBean> data) {
                        if (view != null) {
                            view.showRecordImages(data, list.get(index).getAbsolutePath());
                        }
                    }

                    @Override
                    protected void showError(String message) {
                        if (view != null && message != null && !message.equals("")) {
                            // The failure text is 1-based: index 2 is reported as image 3. Blank
                            // error messages produce no text.
                            view.setHistory("第" + (index + 1) + "张病历图片上传失败");
                        }
                    }

                    @Override
                    protected void showSuccess(String message) {
                        super.showSuccess(message);
                        if (view != null && message != null && !message.equals("")) {
                            // A non-blank success message goes to setExamination for records and
                            // to setDiagnosis otherwise.
                            if (record) {
                                view.setExamination(message);
                            } else {
                                view.setDiagnosis(message);
                            }
                        }
                    }
                });
            }
        }

        // Photos are sent with the same parameters as record files. Only the filename tag and the
        // failure text differ.
        final List<File> files = view.getPhotoFiles();
        if (files != null && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                final int index = i;
                Map<String, RequestBody> pars = new LinkedHashMap<>();
                RequestBody fileBody = RequestBody.
                        create(MediaType.parse("multipart/form-data"), files.get(index));
                pars.put("file\";fileName=\"" + (System.currentTimeMillis() + "_FZ" + i) + ".jpeg", fileBody);
                Map<String, Object> params = new HashMap<>();
                if (view.getDiagnosis() != null && !view.getDiagnosis().equals("")) {
                    params.put("userId", view.getDiagnosis());
                }
                if (record) {
                    params.put("feature", "medicalRecords");
                    if (view.getComplaint() != null && !view.getComplaint().equals("")) {
                        params.put("sessionId", view.getComplaint());
                    }
                } else {
                    params.put("feature", "interrogationSingle");
                    if (view.getPageCount() != null && !view.getPageCount().equals("")) {
                        params.put("sessionId", view.getPageCount());
                    }
                }
                api.uploadImages(pars, params).b(new BaseSubscriber<List<ImagesUploadBean>>() {
                    @Override
                    protected void handleData(List<ImagesUploadBean> data) {
                        view.showRecordImages(data, files.get(index).getAbsolutePath());
                    }

                    @Override
                    protected void showError(String message) {
                        if (view != null && message != null && !message.equals("")) {
                            view.setHistory("第" + (index + 1) + "张检查图片上传失败");
                        }
                    }

                    @Override
                    protected void showSuccess(String message) {
                        super.showSuccess(message);
                        if (view != null && message != null && !message.equals("")) {
                            if (record) {
                                view.setExamination(message);
                            } else {
                                view.setDiagnosis(message);
                            }
                        }
                    }
                });

            }
        }
    }

    /**
     * userId is always sent, and doctorId and the patient fields are added only when non-empty.
     * The returned record goes to view.saveMedicalRecord but is not added to the local list.
     */
    public void submitInterrogation() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", view.getDiagnosis());
        if (view.getHistory() != null && !view.getHistory().equals("")) {
            params.put("doctorId", view.getHistory());
        }
        if (view.getExamination() != null && !view.getExamination().equals("")) {
            params.put("name", view.getExamination());
        }
        if (view.getVisitCount() != null && !view.getVisitCount().equals("")) {
            params.put("age", view.getVisitCount());
        }
        if (view.getTreatment() != null && !view.getTreatment().equals("")) {
            params.put("gender", view.getTreatment());
        }
        if (view.getAllergy() != null && !view.getAllergy().equals("")) {
            params.put("mobile", view.getAllergy());
        }
        if (view.getDepartment() != null && !view.getDepartment().equals("")) {
            params.put("symptoms", view.getDepartment());
        }
        if (view.getVisitDate() != null && !view.getVisitDate().equals("")) {
            params.put("primaryDiagnosis", view.getVisitDate());
        }
        if (view.getDoctorName() != null && !view.getDoctorName().equals("")) {
            params.put("diagnosisType", view.getDoctorName());
        }

        api.getMedicalRecordDraft(params).b(new BaseSubscriber<MedicalRecord>() {
            @Override
            protected void handleData(MedicalRecord data) {
               if(view!=null){
                   view.saveMedicalRecord(data);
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
}
