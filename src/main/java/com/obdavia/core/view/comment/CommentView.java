/*
 * Holds a comment's fields as strings, score and create time included, plus image files. It
 * receives a CommentDetail, an EvaluationId, or uploaded images with a hint string.
 */
package com.obdavia.core.view.comment;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.CommentDetail;
import com.obdavia.core.bean.EvaluationId;
import com.obdavia.core.bean.ImagesUploadBean;

import java.io.File;
import java.util.List;

public interface CommentView extends BaseView {
    String getAvatar();

    String getCommentId();

    String getContent();

    /**
     * Content and score are the only fields here that can also be set.
     */
    void setContent(String value);

    String getCreateTime();

    String getDoctorId();

    String getImageUrl();

    List<File> getImageFiles();

    String getOrderId();

    String getScore();

    void setScore(String value);

    String getTags();

    String getUserName();

    void onPageExit();

    void showCommentDetail(CommentDetail data);

    void showEvaluationId(EvaluationId data);

    void showUploadedImages(List<ImagesUploadBean> data, String hint);
}
