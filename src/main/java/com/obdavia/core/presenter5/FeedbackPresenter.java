/*
 * Sends user feedback and its images through AppRepository, reading each field from FeedbackView.
 * submitFeedback posts the text fields and passes the returned FadeBack to showFeedback.
 * uploadFeedbackImages sends each image file as its own multipart request, tagged with feature
 * "feedback" and the feedback id. Its results and failures therefore reach the view once per
 * image.
 */
package com.obdavia.core.presenter5;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.FadeBack;
import com.obdavia.core.bean.ImagesUploadBean;
import com.obdavia.core.contract.FeedbackView;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FeedbackPresenter extends BasePresenter<FeedbackView> {
    private AppRepository api;

    public FeedbackPresenter(FeedbackView view) {
        super(view);
        api = new AppRepository();
    }

    public void submitFeedback() {
        Map<String, Object> params = new HashMap<>();
        // Keys and getters are paired as written: content comes from getContactInfo and userId
        // from getFeedbackType. mobile is added only when getFeedbackTitle() is non-blank.
        params.put("content", view.getContactInfo());
        params.put("userId", view.getFeedbackType());
        if (view.getFeedbackTitle() != null && !view.getFeedbackTitle().equals("")) {
            params.put("mobile", view.getFeedbackTitle());
        }

        api.submitFeedback(params).subscribe(new BaseSubscriber<FadeBack>() {
            @Override
            protected void handleData(FadeBack data) {
                if (view != null) {
                    view.showFeedback(data);
                }
            }

            @Override
            protected void showError(String message) {
                if (view != null && message != null && !message.equals("")) {
                    view.showError(message);
                }
            }
        });
    }

    public void uploadFeedbackImages() {
        // Nothing is uploaded unless getFeedbackContent() is non-blank and getFeedbackType() and
        // getImageFiles() are non-null. An empty file list sends no requests.
        if (view.getFeedbackContent() != null && !view.getFeedbackContent().equals("")
                && view.getFeedbackType() != null && view.getImageFiles() != null) {
            final List<File> list = view.getImageFiles();
            for (int i = 0; i < list.size(); i++) {
                // i is copied into a final local so the error callback can name the image that
                // failed.
                final int index = i;
                Map<String, RequestBody> pars = new LinkedHashMap<>();
                RequestBody fileBody = RequestBody.
                        create(MediaType.parse("multipart/form-data"), list.get(index));
                // The part key carries a quoted fileName fragment built from the current millis
                // and the loop index, e.g. <millis>_fadeback0.jpeg. The index keeps names distinct
                // when two files share a millisecond.
                pars.put("file\";fileName=\"" + (System.currentTimeMillis() + "_fadeback" + i) + ".jpeg", fileBody);
                Map<String, Object> params = new HashMap<>();
                params.put("userId", view.getFeedbackType());
                // feedbackId is taken from getFeedbackContent(), the same value checked non-blank
                // above.
                params.put("feedbackId", view.getFeedbackContent());
                params.put("feature", "feedback");
                api.uploadImages(pars, params).subscribe(new BaseSubscriber<List<ImagesUploadBean>>() {
                    @Override
                    protected void handleData(List<ImagesUploadBean> data) {
                        if (view != null) {
                            view.showUploadedImages(data);
                        }
                    }

                    @Override
                    protected void showError(String message) {
                       if(view!=null){
                           // The failure text numbers images from 1, so index 0 reports image 1.
                           // It is sent to setContactInfo, not showError.
                           view.setContactInfo("第"+(index+1)+"张图片上传失败");
                       }
                    }
                });
            }
        }
    }

}
