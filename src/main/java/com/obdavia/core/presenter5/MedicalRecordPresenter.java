/*
 * Handles one medical record screen: loading its details, saving it, submitting an interrogation
 * draft, and uploading or removing its images. Every request goes through AppRepository, with
 * field values read from MedicalRecordView. Most optional fields are sent only when non-null and
 * non-empty, so a blank form field leaves its key out of the request. A record saved with an id is
 * also written into MedicalListItemRepository and marked current. Image uploads send one multipart
 * request per file and report each result to the view along with that file's path or 1-based
 * position.
 */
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

public class MedicalRecordPresenter extends BasePresenter<MedicalRecordView> {
    /**
     * Handles all network requests in this presenter.
     */
    private AppRepository api;
    /**
     * Local record list store, written to only by saveMedicalRecord's success path.
     */
    private MedicalListItemRepository medicalListRepo;

    public MedicalRecordPresenter(MedicalRecordView view) {
        super(view);
        api = new AppRepository();
        medicalListRepo = new MedicalListItemRepository();
    }

    /**
     * Each id is left out when blank. With both blank, the request still goes out with an empty
     * map.
     */
    public void loadMedicalRecord() {
        Map<String, Object> params = new HashMap<>();
        if (view.getUserId() != null && !view.getUserId().equals("")) {
            params.put("userId", view.getUserId());
        }
        if (view.getMedicalRecordId() != null && !view.getMedicalRecordId().equals("")) {
            params.put("medicalRecordsId", view.getMedicalRecordId());
        }


        // The detail response goes straight to showMedicalRecord, and the local list is not
        // touched.
        api.getMedicalRecordDetail(params).subscribe(new BaseSubscriber<MedicalRecord>() {
            @Override
            protected void handleData(MedicalRecord data) {
                if (view != null) {
                    view.showMedicalRecord(data);
                }
            }

            @Override
            protected void showError(String message) {
                // Errors here are forwarded without a blank check, unlike deleteUploadedImage.
                if (view != null) {
                    view.showError(message);
                }
            }
        });
    }

    /**
     * Removal is requested through api.saveMedicalRecord, always with uploadId and with basedUrl
     * only when non-blank. A null item sends no request.
     */
    public void deleteUploadedImage(ImagesUploadBean item) {
        if (item != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("uploadId", item.uploadId);
            if (item.basedUrl != null && !item.basedUrl.equals("")) {
                params.put("basedUrl", item.basedUrl);
            }
            api.saveMedicalRecord(params).subscribe(new BaseSubscriber<Void>() {
                // The response body is ignored and showSuccess is not overridden, so a removal
                // that succeeds sends nothing to the view from this method.
                @Override
                protected void handleData(Void data) {

                }

                @Override
                protected void showError(String message) {
                    // Only non-blank error messages are passed on, and they go to
                    // view.showMessage.
                    if (view != null && message != null && !message.equals("")) {
                        view.showMessage(message);
                    }
                }
            });
        }
    }

    public void saveMedicalRecord() {
        Map<String, Object> params = new HashMap<>();
        // userId is put unconditionally, even when null, and every save carries the fixed version
        // string.
        params.put("userId", view.getUserId());
        params.put("version", "1.6.0");
        // The optional fields below are each added only when non-blank, so clearing a field in the
        // form omits it instead of sending an empty value.
        if (view.getMedicalRecordId() != null && !view.getMedicalRecordId().equals("")) {
            params.put("medicalRecordsId", view.getMedicalRecordId());
        }
        if (view.getPatientGender() != null && !view.getPatientGender().equals("")) {
            params.put("gender", view.getPatientGender());
        }
        if (view.getPatientName() != null && !view.getPatientName().equals("")) {
            params.put("name", view.getPatientName());
        }
        if (view.getPatientMobile() != null && !view.getPatientMobile().equals("")) {
            params.put("mobile", view.getPatientMobile());
        }
        if (view.getPatientAge() != null && !view.getPatientAge().equals("")) {
            params.put("age", view.getPatientAge());
        }
        if (view.getSymptoms() != null && !view.getSymptoms().equals("")) {
            params.put("symptoms", view.getSymptoms());
        }
        if (view.getPrimaryDiagnosis() != null && !view.getPrimaryDiagnosis().equals("")) {
            params.put("primaryDiagnosis", view.getPrimaryDiagnosis());
        }
        // The save is sent through getMedicalRecordSummary. The values stored locally come from
        // the returned record, not from the form.
        api.getMedicalRecordSummary(params).subscribe(new BaseSubscriber<MedicalRecord>() {
            @Override
            protected void handleData(MedicalRecord data) {
                if (view != null) {
                    view.onMedicalRecordSaved(data);
                    // 保存到病历列表
                    if (data.medicalRecordsId != null) {
                        MedicalListItem item = new MedicalListItem();
                        item.setIsCurrent("1");
                        // setAge receives the String made by concatenation, and a null age object
                        // would be stored as the text "null".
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
     * record picks the feature tag. When true it is medicalRecords with the medical record id as
     * sessionId, otherwise interrogationSingle with the single id as sessionId. Every file gets
     * its own request.
     */
    public void uploadMedicalImages(final boolean record) {
        // Record files and photo files are uploaded in two loops that build the same parameters.
        // Only the filename tag (_BL or _FZ) and the fixed failure text differ.
        final List<File> list = view.getRecordFiles();
        // A null or empty record list skips this loop, and the photo loop below still runs.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // i is copied into a final local so each callback can look up its own file's path
                // and position.
                final int index = i;
                Map<String, RequestBody> pars = new LinkedHashMap<>();
                RequestBody fileBody = RequestBody.
                        create(MediaType.parse("multipart/form-data"), list.get(index));
                // The timestamp plus the index gives each part a distinct .jpeg name even within
                // one millisecond, e.g. <millis>_BL0.jpeg for the first file.
                pars.put("file\";fileName=\"" + (System.currentTimeMillis() + "_BL" + i) + ".jpeg", fileBody);
                Map<String, Object> params = new HashMap<>();
                // Whenever userId or sessionId is blank it is dropped, so an upload can go out
                // with only the feature tag.
                if (view.getUserId() != null && !view.getUserId().equals("")) {
                    params.put("userId", view.getUserId());
                }
                if (record) {
                    params.put("feature", "medicalRecords");
                    if (view.getMedicalRecordId() != null && !view.getMedicalRecordId().equals("")) {
                        params.put("sessionId", view.getMedicalRecordId());
                    }
                } else {
                    params.put("feature", "interrogationSingle");
                    if (view.getSingleId() != null && !view.getSingleId().equals("")) {
                        params.put("sessionId", view.getSingleId());
                    }
                }
                api.uploadImages(pars, params).subscribe(new BaseSubscriber<List<ImagesUploadBean>>() {
                    @Override
                    protected void handleData(List<ImagesUploadBean> data) {
                        if (view != null) {
                            // The view receives the result together with the absolute path of the
                            // file that was sent in this request.
                            view.onImageUploaded(data, list.get(index).getAbsolutePath());
                        }
                    }

                    @Override
                    protected void showError(String message) {
                        // A blank error message suppresses the report. Otherwise the server text
                        // is replaced by a fixed message numbered from 1, so index 2 reports the
                        // third record image.
                        if (view != null && message != null && !message.equals("")) {
                            view.onUploadFailed("第" + (index + 1) + "张病历图片上传失败");
                        }
                    }

                    @Override
                    protected void showSuccess(String message) {
                        super.showSuccess(message);
                        if (view != null && message != null && !message.equals("")) {
                            // A non-blank success message goes to onUploadSuccess for records and
                            // to onSubmitImageUploaded otherwise.
                            if (record) {
                                view.onUploadSuccess(message);
                            } else {
                                view.onSubmitImageUploaded(message);
                            }
                        }
                    }
                });
            }
        }

        // The photo list is processed the same way whether or not the record list had files.
        final List<File> files = view.getPhotoFiles();
        if (files != null && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                final int index = i;
                Map<String, RequestBody> pars = new LinkedHashMap<>();
                RequestBody fileBody = RequestBody.
                        create(MediaType.parse("multipart/form-data"), files.get(index));
                // Same naming scheme as the record loop, with the _FZ tag, e.g. <millis>_FZ0.jpeg.
                pars.put("file\";fileName=\"" + (System.currentTimeMillis() + "_FZ" + i) + ".jpeg", fileBody);
                Map<String, Object> params = new HashMap<>();
                if (view.getUserId() != null && !view.getUserId().equals("")) {
                    params.put("userId", view.getUserId());
                }
                // Feature and sessionId follow the same record flag as the record-file loop, so
                // both lists go to the same session.
                if (record) {
                    params.put("feature", "medicalRecords");
                    if (view.getMedicalRecordId() != null && !view.getMedicalRecordId().equals("")) {
                        params.put("sessionId", view.getMedicalRecordId());
                    }
                } else {
                    params.put("feature", "interrogationSingle");
                    if (view.getSingleId() != null && !view.getSingleId().equals("")) {
                        params.put("sessionId", view.getSingleId());
                    }
                }
                api.uploadImages(pars, params).subscribe(new BaseSubscriber<List<ImagesUploadBean>>() {
                    @Override
                    protected void handleData(List<ImagesUploadBean> data) {
                        if (view != null) {
                            // The path comes from the photo list, so a result is matched to the
                            // photo file that was sent.
                            view.onImageUploaded(data, files.get(index).getAbsolutePath());
                        }
                    }

                    @Override
                    protected void showError(String message) {
                        if (view != null && message != null && !message.equals("")) {
                            // Numbered from 1 like the record images, but with different fixed
                            // text, so photo and record-image failures give different messages.
                            view.onUploadFailed("第" + (index + 1) + "张检查图片上传失败");
                        }
                    }

                    @Override
                    protected void showSuccess(String message) {
                        super.showSuccess(message);
                        // A non-blank success message is routed by the record flag, the same as in
                        // the record-file loop.
                        if (view != null && message != null && !message.equals("")) {
                            if (record) {
                                view.onUploadSuccess(message);
                            } else {
                                view.onSubmitImageUploaded(message);
                            }
                        }
                    }
                });

            }
        }
    }

    /**
     * userId is always sent, and doctorId and the patient fields are added only when non-empty.
     * The returned record goes to view.onMedicalRecordSaved but is not added to the local list.
     */
    public void submitInterrogation() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", view.getUserId());
        // doctorId and diagnosisType are sent only by this method. Unlike saveMedicalRecord, no
        // version or medicalRecordsId key is added.
        if (view.getDoctorId() != null && !view.getDoctorId().equals("")) {
            params.put("doctorId", view.getDoctorId());
        }
        if (view.getPatientName() != null && !view.getPatientName().equals("")) {
            params.put("name", view.getPatientName());
        }
        if (view.getPatientAge() != null && !view.getPatientAge().equals("")) {
            params.put("age", view.getPatientAge());
        }
        if (view.getPatientGender() != null && !view.getPatientGender().equals("")) {
            params.put("gender", view.getPatientGender());
        }
        if (view.getPatientMobile() != null && !view.getPatientMobile().equals("")) {
            params.put("mobile", view.getPatientMobile());
        }
        if (view.getSymptoms() != null && !view.getSymptoms().equals("")) {
            params.put("symptoms", view.getSymptoms());
        }
        if (view.getPrimaryDiagnosis() != null && !view.getPrimaryDiagnosis().equals("")) {
            params.put("primaryDiagnosis", view.getPrimaryDiagnosis());
        }
        if (view.getDiagnosisType() != null && !view.getDiagnosisType().equals("")) {
            params.put("diagnosisType", view.getDiagnosisType());
        }

        // The draft goes through getMedicalRecordDraft, and its result reaches the view through
        // the same onMedicalRecordSaved callback that saveMedicalRecord uses.
        api.getMedicalRecordDraft(params).subscribe(new BaseSubscriber<MedicalRecord>() {
            @Override
            protected void handleData(MedicalRecord data) {
               if(view!=null){
                   view.onMedicalRecordSaved(data);
               }
            }

            @Override
            protected void showError(String message) {
              // The error message is forwarded without a blank check.
              if(view!=null){
                  view.showError(message);
              }
            }
        });
    }
}
