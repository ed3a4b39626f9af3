/*
 * Builds request maps from the fields of a MedicalRecordEditView, sends them through an
 * AppRepository, and routes each asynchronous result back to that view. Every public method reads
 * the view when it is called, so the view's fields must be filled first; results come back later
 * in BaseSubscriber callbacks that write into the same view. uploadImages sends one request per
 * file, image files first and then video files, and each callback keeps its own file index.
 * submitUploadResult takes its ids and base URL as arguments instead of reading the view.
 */
package com.obdavia.core.presenter3;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.ImagesUploadBean;
import com.obdavia.core.bean.MedicalRecord;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.order.MedicalRecordEditView;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The view given to the constructor goes to BasePresenter, and every method reads and writes
 * through the inherited view field.
 */
public class MedicalRecordPresenter extends BasePresenter<MedicalRecordEditView> {

    /**
     * Created once in the constructor and shared by every request method.
     */
    private AppRepository apiService;

    public MedicalRecordPresenter(MedicalRecordEditView view){
        super(view);
        apiService = new AppRepository();
    }

    /**
     * Looks up a record by consult, using the patient name as userId. When getPatientName is null
     * or empty, no request is sent and the view gets no callback at all.
     */
    public void fetchMedicalRecord(){
        if(view.getPatientName()!=null && !view.getPatientName().equals("")) {
            Map<String, Object> params = new HashMap<>();
            params.put("userId", view.getPatientName());
            apiService.getMedicalRecordByConsult(params)
                    .subscribe(new BaseSubscriber<MedicalRecord>() {
                        @Override
                        protected void handleData(MedicalRecord medicalRecord) {
                            // A successful lookup is shown through showSubmitResult.
                            view.showSubmitResult(medicalRecord);
                        }

                        @Override
                        protected void showError(String msg) {
                            view.showError(msg);
                        }
                    });
        }
    }

    /**
     * Requests a draft and always sends every key. getPatientName must not be null here, because
     * Hashtable.put throws NullPointerException on a null value. The other fields fall back to
     * empty strings for the same reason.
     */
    public void createMedicalRecord(){
        Map<String, Object> params = new Hashtable<String, Object>();
        params.put("userId", view.getPatientName());
        // Getters map to keys by position, not by name: getRecordId fills doctorId, getStatus
        // fills name, getHistory fills mobile and getAddress fills primaryDiagnosis. Keep this
        // mapping when editing.
        params.put("doctorId", view.getRecordId() != null ? view.getRecordId() : "");
        params.put("name", view.getStatus() != null ? view.getStatus() : "");
        params.put("age", view.getAge() != null ? view.getAge() : "");
        params.put("gender", view.getGender() != null ? view.getGender() : "");
        params.put("mobile", view.getHistory() != null ? view.getHistory() : "");
        params.put("symptoms", view.getSymptoms() != null ? view.getSymptoms() : "");
        params.put("primaryDiagnosis", view.getAddress() != null ? view.getAddress() : "");
        apiService.getMedicalRecordDraft(params)
                .subscribe(new BaseSubscriber<MedicalRecord>() {
                    @Override
                    protected void handleData(MedicalRecord medicalRecord) {
                        view.showDraft(medicalRecord);
                    }

                    @Override
                    protected void showError(String msg) {
                        view.showError(msg);
                    }
                });
    }

    /**
     * Fetches the saved record for the patient. Unlike createMedicalRecord, a null patient name
     * goes into this HashMap as a null value without throwing.
     */
    public void loadUserRecord(){
        Map<String, Object> params = new HashMap<>();
        params.put("userId",view.getPatientName());
        apiService.getMedicalRecord(params)
                .subscribe(new BaseSubscriber<MedicalRecord>() {
                    @Override
                    protected void handleData(MedicalRecord medicalRecord) {
                        // Guards the case where view has become null by the time the response is
                        // handled.
                        if(view!=null) {
                            view.showSaveResult(medicalRecord);
                        }
                    }

                    @Override
                    protected void showError(String msg) {
                        if(view!=null) {
                            // Null or empty failure messages are dropped, so a failure with no
                            // text shows nothing.
                            if (msg != null && !msg.equals("")) {
                                view.showError(msg);
                            }
                        }
                    }
                });
    }

    /**
     * Sends a partial update. Each optional key is added only when its getter returns non-empty
     * text. For example, if only getAge returns "35", the map holds just userId and age.
     */
    public void updateMedicalRecord(){
        Map<String, Object> params = new HashMap<>();
        params.put("userId",view.getPatientName());
        // The value of getDoctorNote is sent as medicalRecordsId.
        if(view.getDoctorNote()!=null && !view.getDoctorNote().equals("")) {
            params.put("medicalRecordsId", view.getDoctorNote());
        }
        if(view.getGender()!=null && !view.getGender().equals("")) {
            params.put("gender", view.getGender());
        }
        if(view.getStatus()!=null && !view.getStatus().equals("")) {
            params.put("name", view.getStatus());
        }
        if(view.getHistory()!=null && !view.getHistory().equals("")) {
            params.put("mobile", view.getHistory());
        }
        if(view.getAge()!=null && !view.getAge().equals("")) {
            params.put("age", view.getAge());
        }
        if(view.getSymptoms()!=null && !view.getSymptoms().equals("")) {
            params.put("symptoms", view.getSymptoms());
        }
        if(view.getAddress()!=null && !view.getAddress().equals("")) {
            params.put("primaryDiagnosis", view.getAddress());
        }
        // The result goes to showMedicalRecord. Failures are passed on even when msg is null or
        // empty, unlike loadUserRecord.
        apiService.getMedicalRecordSummary(params)
                .subscribe(new BaseSubscriber<MedicalRecord>() {
                @Override
                protected void handleData(MedicalRecord medicalRecord) {
                    view.showMedicalRecord(medicalRecord);
                }

                @Override
                protected void showError(String msg) {
                    view.showError(msg);
                }
            });
    }

    /**
     * Sends one upload request per file. isMedicalRecord chooses the feature value, which session
     * id getter is read, and which setter receives success messages. A null or empty file list
     * skips that group entirely.
     */
    public void uploadImages(final boolean isMedicalRecord){
        // Kept final so the callbacks can find the file path by index. The list must not change
        // while uploads are pending, or position could point at a different file.
        final List<File> imageFiles = view.getImageFiles();
        if(imageFiles!=null && imageFiles.size()>0) {
            for (int i = 0; i < imageFiles.size(); i++) {
                // A fresh LinkedHashMap for each file, so each request carries exactly one part.
                Map<String, RequestBody> fileMap = new LinkedHashMap<>();
                File file = imageFiles.get(i);
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // The part key embeds quote characters around a generated file name. For the third
                // image (i = 2) it reads file";fileName="<millis>_BL2.png, where millis is the
                // current time. Names made in the same millisecond are told apart only by the
                // index.
                fileMap.put("file\";fileName=\"" + System.currentTimeMillis() + "_BL" + i + ".png", requestBody);//进行拼接
                Map<String ,Object> params = new HashMap<>();
                if(view.getPatientName()!=null && !view.getPatientName().equals("")) {
                    params.put("userId", view.getPatientName());
                }
                // medicalRecords pairs with getMedicalRecordSessionId, and interrogationSingle
                // pairs with getConsultSessionId. sessionId is left out when the chosen id is null
                // or empty.
                if (isMedicalRecord) {
                    params.put("feature", "medicalRecords");
                    if(view.getMedicalRecordSessionId()!=null && !view.getMedicalRecordSessionId().equals("")) {
                        params.put("sessionId", view.getMedicalRecordSessionId());
                    }
                } else {
                    params.put("feature", "interrogationSingle");
                    if(view.getConsultSessionId()!=null && !view.getConsultSessionId().equals("")) {
                        params.put("sessionId", view.getConsultSessionId());
                    }
                }
                // Copied into a final local because the anonymous subscriber cannot capture the
                // changing loop variable i.
                final int position = i;
                apiService.uploadImages(fileMap,params)
                        .subscribe(new BaseSubscriber<List<ImagesUploadBean>>() {
                            @Override
                            protected void handleData(List<ImagesUploadBean> resultList) {
                                if(view!=null) {
                                    view.showUploadedImages(resultList,imageFiles.get(position).getAbsolutePath());
                                }
                            }

                            @Override
                            protected void showError(String msg) {
                                if(view!=null) {
                                    if (msg != null && !msg.equals("")) {
                                        // The failure text embeds position + 1, so the first file
                                        // is reported as number 1. It goes to setAllergy rather
                                        // than showError, and failures with no message are
                                        // ignored.
                                        view.setAllergy("第" + (position + 1) + "张病历图片上传失败");
                                    }
                                }
                            }

                            @Override
                            protected void showSuccess(String msg) {
                                // After the base handling, a non-empty success message goes to
                                // setSymptoms for medical records or to setHistory otherwise. Each
                                // file's success overwrites the previous message.
                                super.showSuccess(msg);
                                if(view!=null) {
                                    if (msg != null && !msg.equals("")) {
                                        if(isMedicalRecord) {
                                            view.setSymptoms(msg);
                                        }else{
                                            view.setHistory(msg);
                                        }
                                    }
                                }
                            }
                        });
            }
        }
        // Video files follow the same path as images, with three differences: _FZ in the generated
        // name (still ending .png), a separate failure text, and medicalRecordsId added from
        // getDoctorNote when present.
        final List<File> videoFiles = view.getVideoFiles();
        if(videoFiles!=null && videoFiles.size()>0) {

            for (int i = 0; i < videoFiles.size(); i++) {
                Map<String, RequestBody> fileMap = new LinkedHashMap<>();
                File file = videoFiles.get(i);
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                fileMap.put("file\";fileName=\"" + System.currentTimeMillis() + "_FZ" + i + ".png", requestBody);//进行拼接
                Map<String ,Object> params = new HashMap<>();
                if(view.getPatientName()!=null && !view.getPatientName().equals("")) {
                    params.put("userId", view.getPatientName());
                }
                if (isMedicalRecord) {
                    params.put("feature", "medicalRecords");
                    if(view.getMedicalRecordSessionId()!=null && !view.getMedicalRecordSessionId().equals("")) {
                        params.put("sessionId", view.getMedicalRecordSessionId());
                    }
                } else {
                    params.put("feature", "interrogationSingle");
                    if(view.getConsultSessionId()!=null && !view.getConsultSessionId().equals("")) {
                        params.put("sessionId", view.getConsultSessionId());
                    }
                }
                if(view.getDoctorNote()!=null && !view.getDoctorNote().equals("")) {
                    params.put("medicalRecordsId", view.getDoctorNote());
                }
                final int position = i;
                apiService.uploadImages(fileMap,params)
                        .subscribe(new BaseSubscriber<List<ImagesUploadBean>>() {
                            @Override
                            protected void handleData(List<ImagesUploadBean> resultList) {
                                if(view!=null) {
                                    view.showUploadedImages(resultList,videoFiles.get(position).getAbsolutePath());
                                }
                            }

                            @Override
                            protected void showError(String msg) {
                                if(view!=null) {
                                    if (msg != null && !msg.equals("")) {
                                        // Same 1-based numbering as the image branch, but with its
                                        // own text.
                                        view.setAllergy("第" + (position + 1) + "张检查图片上传失败");
                                    }
                                }
                            }

                            @Override
                            protected void showSuccess(String msg) {
                                super.showSuccess(msg);
                                if(view!=null) {
                                    if (msg != null && !msg.equals("")) {
                                        if(isMedicalRecord) {
                                            view.setSymptoms(msg);
                                        }else{
                                            view.setHistory(msg);
                                        }
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Posts the upload ids and base URL to saveMedicalRecord, leaving out either one when it is
     * null or empty; if both are, an empty map is sent. handleData does nothing. The view hears
     * back only through setDiagnosis on failure and setPatientName on success.
     */
    public void submitUploadResult(String resultIds,String basedUrl){
        Map<String, Object> params = new HashMap<>();
        if(resultIds!=null && !resultIds.equals("")) {
            params.put("uploadId",resultIds);
        }
        if(basedUrl!=null && !basedUrl.equals("")) {
            params.put("basedUrl", basedUrl);
        }
        apiService.saveMedicalRecord(params)
                .subscribe(new BaseSubscriber<Void>() {
                    @Override
                    protected void handleData(Void aVoid) {

                    }

                    @Override
                    protected void showError(String msg) {
                        if(view!=null) {
                            if (msg != null && !msg.equals("")) {
                                view.setDiagnosis(msg);
                            }
                        }
                    }

                    @Override
                    protected void showSuccess(String msg) {
                        super.showSuccess(msg);
                        if(view!=null) {
                            if (msg != null && !msg.equals("")) {
                                view.setPatientName(msg);
                            }
                        }
                    }
                });
    }
}
