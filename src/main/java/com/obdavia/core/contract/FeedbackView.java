/*
 * Feedback form contract. Getters supply the text fields and the local image files to send. The
 * view is then handed the uploaded image list and the resulting FadeBack, and setContactInfo can
 * prefill the contact field.
 */
package com.obdavia.core.contract;

import com.obdavia.core.bean.FadeBack;
import com.obdavia.core.bean.ImagesUploadBean;

import com.obdavia.core.presenter.BaseView;

import java.io.File;
import java.util.List;

public interface FeedbackView extends BaseView {

    String getFeedbackContent();

    String getFeedbackTitle();

    String getFeedbackType();

    String getContactInfo();

    void setContactInfo(String contactInfo);

    List<File> getImageFiles();

    void showUploadedImages(List<ImagesUploadBean> list);

    void showFeedback(FadeBack fadeBack);
}
