/*
 * Loads and saves the patient medical form for three flows keyed by rsId, rduId and surgeryId, and
 * uploads the images attached to it. Each load method sends userId from getSubmitHint plus its
 * flow id read from a view getter, then passes the result to showImproveInfo. Each save method
 * copies the form's name, gender, mobile and age, together with view fields, into a request and
 * returns the created id to the view. Failure messages are routed to view setters rather than to
 * showError. uploadRecordImages sends one request per image file, and submitUploadResult reports
 * an upload id with an optional basedUrl.
 */
package com.obdavia.core.presenter4;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.ImagesUploadBean;
import com.obdavia.core.bean.ImproveMedicalInfo;
import com.obdavia.core.bean.RsId;
import com.obdavia.core.bean.SsId;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.mine.ImproveMedicalInfoView;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ImproveMedicalPresenter extends BasePresenter<ImproveMedicalInfoView> {
    /**
     * Shared client for every request in this presenter, created once in the constructor.
     */
    private AppRepository api;

    public ImproveMedicalPresenter(ImproveMedicalInfoView improveMedicalInfoView) {
        super(improveMedicalInfoView);
        this.api = new AppRepository();
    }

    /**
     * Params hold only the non-empty view values, so with neither value set the request still goes
     * out with an empty map. The rsId comes from getIdCard, and on failure the message is passed
     * to setIdCard.
     */
    public void loadMedicalInfoByRsId() {
        Map<String,Object> params = new HashMap<>();
        if (view.getSubmitHint() != null && !view.getSubmitHint().equals("")){
            params.put("userId", view.getSubmitHint());
        }
        if (view.getIdCard() != null && !view.getIdCard().equals("")){
            params.put("rsId",view.getIdCard());
        }
        api.getMedicalInfoForImprove(params).subscribe(new BaseSubscriber<ImproveMedicalInfo>() {
            @Override
            protected void handleData(ImproveMedicalInfo data) {
                if (view != null) {
                    view.showImproveInfo(data);
                }
            }

            @Override
            protected void showError(String message) {
                if (view != null){
                    view.setIdCard(message);
                }
            }
        });
    }

    /**
     * Does nothing unless getSubmitHint is non-empty. age and rpId (from getIdCard) are always
     * put, even when null or empty. name, gender, mobile, symptoms (from getPatientName) and
     * primaryDiagnosis (from getAddress) are put only when non-empty. For example, a form with a
     * name but an empty gender sends userId, age, rpId and name, plus whichever view fields are
     * filled.
     */
    public void saveReservationInfo(ImproveMedicalInfo data) {
        if (view.getSubmitHint() != null && !view.getSubmitHint().equals("")) {
            Map<String, Object> params = new HashMap<>();
            params.put("userId", view.getSubmitHint());
            params.put("age", data.age);
            params.put("rpId", view.getIdCard());

            if (data.name != null && !data.name.equals("")) {
                params.put("name", data.name);
            }

            if (data.gender != null && !data.gender.equals("")) {
                params.put("gender", data.gender);
            }

            if (data.mobile != null && !data.mobile.equals("")) {
                params.put("mobile", data.mobile);
            }

            if (view.getPatientName() != null && !view.getPatientName().equals("")) {
                params.put("symptoms", view.getPatientName());
            }

            if (view.getAddress() != null && !view.getAddress().equals("")) {
                params.put("primaryDiagnosis", view.getAddress());
            }

            // The created RsId goes to showRsIdSaved; an error message goes to setAddress.
            api.getRsIdForOrder(params).subscribe(new BaseSubscriber<RsId>() {
                @Override
                protected void handleData(RsId data) {
                    if (view != null){
                        view.showRsIdSaved(data);
                    }
                }

                @Override
                protected void showError(String message) {
                    if (view != null){
                        view.setAddress(message);
                    }
                }
            });
        }
    }

    /**
     * Same shape as loadMedicalInfoByRsId, but the rduId comes from getPhone and the request is
     * getMedicalInfoDraft; errors also go to setIdCard.
     */
    public void loadMedicalInfoByRduId() {
        Map<String,Object> params = new HashMap<>();
        if (view.getSubmitHint() != null && !view.getSubmitHint().equals("")){
            params.put("userId", view.getSubmitHint());
        }
        if (view.getPhone() != null && !view.getPhone().equals("")){
            params.put("rduId",view.getPhone());
        }
        api.getMedicalInfoDraft(params).subscribe(new BaseSubscriber<ImproveMedicalInfo>() {
            @Override
            protected void handleData(ImproveMedicalInfo data) {
                if(view != null) {
                    view.showImproveInfo(data);
                }
            }

            @Override
            protected void showError(String message) {
                if(view != null){
                    view.setIdCard(message);
                }
            }
        });
    }

    /**
     * Mirrors saveReservationInfo, with rduId from getPhone in place of rpId, and calls getRsId.
     * The result goes to showRsId and an error to setPatientName.
     */
    public void saveReferralInfo(ImproveMedicalInfo data) {
        if (view.getSubmitHint() != null && !view.getSubmitHint().equals("")) {
            Map<String, Object> params = new HashMap<>();
            params.put("userId", view.getSubmitHint());
            params.put("age", data.age);
            params.put("rduId", view.getPhone());

            if (data.name != null && !data.name.equals("")) {
                params.put("name", data.name);
            }

            if (data.gender != null && !data.gender.equals("")) {
                params.put("gender", data.gender);
            }
            if (data.mobile != null && !data.mobile.equals("")) {
                params.put("mobile", data.mobile);
            }

            if (view.getPatientName() != null && !view.getPatientName().equals("")) {
                params.put("symptoms", view.getPatientName());
            }

            if (view.getAddress() != null && !view.getAddress().equals("")) {
                params.put("primaryDiagnosis", view.getAddress());
            }

            api.getRsId(params).subscribe(new BaseSubscriber<RsId>() {
                @Override
                protected void handleData(RsId data) {
                    if (view != null){
                        view.showRsId(data);
                    }
                }

                @Override
                protected void showError(String message) {
                    if (view != null){
                        view.setPatientName(message);
                    }
                }
            });
        }
    }

    /**
     * Third load variant: surgeryId comes from getSurgeryId and the request is
     * getMedicalInfoHistory. The result goes to showImproveInfo and an error to setIdCard.
     */
    public void loadMedicalInfoBySurgeryId() {
        Map<String,Object> params = new HashMap<>();
        if (view.getSubmitHint() != null && !view.getSubmitHint().equals("")){
            params.put("userId", view.getSubmitHint());
        }
        if (view.getSurgeryId() != null && !view.getSurgeryId().equals("")){
            params.put("surgeryId",view.getSurgeryId());
        }
        api.getMedicalInfoHistory(params).subscribe(new BaseSubscriber<ImproveMedicalInfo>() {
            @Override
            protected void handleData(ImproveMedicalInfo data) {
                if(view != null) {
                    view.showImproveInfo(data);
                }
            }

            @Override
            protected void showError(String message) {
                if(view != null){
                    view.setIdCard(message);
                }
            }
        });
    }

    /**
     * Surgery save: same field rules as the other two saves, with surgeryId always put from
     * getSurgeryId. The SsId result goes to showSsId and an error to setPhone.
     */
    public void saveSurgeryInfo(ImproveMedicalInfo data) {
        if (view.getSubmitHint() != null && !view.getSubmitHint().equals("")) {
            Map<String, Object> params = new HashMap<>();
            params.put("userId", view.getSubmitHint());
            params.put("age", data.age);
            params.put("surgeryId", view.getSurgeryId());
            if (data.name != null && !data.name.equals("")) {
                params.put("name", data.name);
            }

            if (data.gender != null && !data.gender.equals("")){
                params.put("gender", data.gender);
            }

            if (data.mobile != null && !data.mobile.equals("")){
                params.put("mobile", data.mobile);
            }

            if (view.getPatientName() != null && !view.getPatientName().equals("")){
                params.put("symptoms", view.getPatientName());
            }

            if (view.getAddress() != null && !view.getAddress().equals("")){
                params.put("primaryDiagnosis", view.getAddress());
            }

            api.getSsId(params).subscribe(new BaseSubscriber<SsId>() {
                @Override
                protected void handleData(SsId data) {
                    if (view != null){
                        view.showSsId(data);
                    }
                }

                @Override
                protected void showError(String message) {
                    if (view != null){
                        view.setPhone(message);
                    }
                }
            });
        }
    }

    /**
     * A null bean sends nothing. uploadId is always sent and basedUrl only when non-empty. The
     * success data is ignored, and only a non-empty error message reaches the view, through
     * setCoverUrl.
     */
    public void submitUploadResult(ImagesUploadBean bean) {
        if (bean != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("uploadId", bean.uploadId);
            if (bean.basedUrl != null && !bean.basedUrl.equals("")){
                params.put("basedUrl", bean.basedUrl);
            }

            api.saveMedicalRecord(params).subscribe(new BaseSubscriber<Void>() {
                @Override
                protected void handleData(Void data) {

                }

                @Override
                protected void showError(String message) {
                    if(view != null && message != null && !message.equals("")){
                        view.setCoverUrl(message);
                    }
                }
            });
        }
    }

    /**
     * Precondition: getImageFiles and getFiles both return non-null lists, since their sizes are
     * read directly. Record images are uploaded first, then auxiliary files, one request per file.
     * Each request is tagged with userId, the given session id and a feature chosen by flag.
     */
    public void uploadRecordImages(int flag, String sId) {
        List<File> files = view.getImageFiles();
        List<File> attachs=view.getFiles();
        if(attachs.size()!=0||files.size()!=0){
            for(int i=0;i<files.size();i++){
                Map<String,RequestBody> params = new LinkedHashMap<>();
                // Each file gets its own map; the LinkedHashMap keeps insertion order, though it
                // only ever holds this one entry.
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"),files.get(i));
                // The quotes in the key close the part name file and add a fileName attribute,
                // such as a millisecond stamp followed by _BL0.jpeg for the first record image.
                // The stamp and the index keep the names apart between files.
                params.put("file\";fileName=\"" + System.currentTimeMillis() + "_BL"+i+".jpeg", requestBody);

                Map<String,Object> data = new HashMap<>();
                data.put("userId",view.getSubmitHint());
                data.put("sessionId",sId);
                // flag values 1, 2 and 3 select reservationSingle, referralSingle and
                // surgerySingle; any other value sends no feature key.
                switch (flag) {
                    case 1:
                        data.put("feature","reservationSingle");
                        break;
                    case 2:
                        data.put("feature","referralSingle");
                        break;
                    case 3:
                        data.put("feature","surgerySingle");
                        break;
                }
                // A final copy of the loop index lets the callbacks find this file when the
                // response arrives. handleData reads files.get(POSITION) at that later time.
                final int POSITION = i;
                api.uploadImages(params,data).subscribe(new BaseSubscriber<List<ImagesUploadBean>>() {
                    @Override
                    protected void handleData(List<ImagesUploadBean> data) {
                        // The returned beans are passed with the local file's absolute path, so
                        // the view can pair each server result with the picked image.
                        if (view != null && view != null){
                            view.showUploadedImages(data, files.get(POSITION).getAbsolutePath());
                        }
                    }

                    @Override
                    protected void showError(String message) {
                        if(view != null){
                            // POSITION + 1 makes the failure message 1-based, so the image at
                            // index 2 is reported as the third.
                            view.setImageUrl("第"+(POSITION+1)+"张病历图片上传失败");
                        }
                    }

                    @Override
                    protected void showSuccess(String message) {
                        super.showSuccess(message);
                        if(view != null) {
                            // Each record image's success calls onPageExit and passes the message
                            // to onUploadFailed. Auxiliary files below only call onUploadFailed.
                            view.onPageExit();
                            view.onUploadFailed(message);
                        }
                    }
                });
            }
            // Auxiliary files follow the same per-file upload, with _FZ in the part file name and
            // attachs.get(POSITION) supplying the path given to the view.
            for(int i=0;i<attachs.size();i++){
                Map<String,RequestBody> params = new LinkedHashMap<>();
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"),attachs.get(i));
                params.put("file\";fileName=\"" + System.currentTimeMillis() + "_FZ"+i+".jpeg", requestBody);

                Map<String,Object> data = new HashMap<>();
                data.put("userId",view.getSubmitHint());
                data.put("sessionId",sId);
                switch (flag) {
                    case 1:
                        data.put("feature","reservationSingle");
                        break;
                    case 2:
                        data.put("feature","referralSingle");
                        break;
                    case 3:
                        data.put("feature","surgerySingle");
                        break;
                }
                final int POSITION = i;
                api.uploadImages(params,data).subscribe(new BaseSubscriber<List<ImagesUploadBean>>() {
                    @Override
                    protected void handleData(List<ImagesUploadBean> data) {
                        if (view != null){
                            view.showUploadedImages(data, attachs.get(POSITION).getAbsolutePath());
                        }

                    }

                    @Override
                    protected void showError(String message) {
                        if(view != null){
                            view.setImageUrl("第"+(POSITION+1)+"张辅助检查图片上传失败");
                        }
                    }

                    @Override
                    protected void showSuccess(String message) {
                        super.showSuccess(message);
                        if(view != null) {
                            view.onUploadFailed(message);
                        }
                    }
                });
            }
        }
    }
}
