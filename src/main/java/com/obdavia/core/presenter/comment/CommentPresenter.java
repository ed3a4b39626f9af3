/*
 * Reads values from a CommentView, puts them into request maps under fixed keys, and calls
 * AppRepository, sending each result or error back to the view. loadCommentDetail fetches one
 * CommentDetail, submitComment posts an evaluation and gets an EvaluationId back, and uploadImages
 * sends each image file as its own request. The getImageUrl() value links the calls: submitComment
 * sends it as evaluationId and uploadImages sends it as sessionId. Every callback checks view
 * again before using it, because it runs only after the request completes.
 */
package com.obdavia.core.presenter.comment;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.CommentDetail;
import com.obdavia.core.bean.EvaluationId;
import com.obdavia.core.bean.ImagesUploadBean;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.comment.CommentView;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CommentPresenter extends BasePresenter<CommentView> {
    private AppRepository repository = new AppRepository();

    public CommentPresenter(CommentView view) {
        super(view);
    }

    /**
     * Only non-null values are added, so if both getters return null an empty map is sent.
     * getAvatar() goes under orderNumber and getUserName() under experienceProject.
     */
    public void loadCommentDetail() {
        if (view != null) {
            Map<String, Object> map = new HashMap<>();
            if (view.getAvatar() != null) {
                map.put("orderNumber", view.getAvatar());
            }
            if (view.getUserName() != null) {
                map.put("experienceProject", view.getUserName());
            }
            repository.getCommentDetail(map).subscribe(new BaseSubscriber<CommentDetail>() {
                @Override
                protected void handleData(CommentDetail commentDetail) {
                    if (view != null) {

                        view.showCommentDetail(commentDetail);
                    }
                }

                @Override
                protected void showError(String s) {
                    if (view != null) {
                        view.showError(s);

                    }
                }
            });
        }
    }

    /**
     * Each value is copied only when non-null, so missing fields are left out of the request
     * rather than sent as null. Each getter's value goes under the key written beside it.
     */
    public void submitComment() {
        if (view != null) {
            Map<String, Object> map = new HashMap<>();
            if (view.getTags() != null) {
                map.put("userId", view.getTags());
            }
            if (view.getContent() != null) {
                map.put("doctorId", view.getContent());
            }
            if (view.getOrderId() != null) {
                map.put("hospitalId", view.getOrderId());
            }
            // Unlike the other fields, info is also skipped for an empty string.
            if (view.getCommentId() != null && !view.getCommentId().equals("")) {
                map.put("info", view.getCommentId());      //评价内容
            }

            if (view.getScore() != null) {
                map.put("doctorStarLevel", view.getScore());
            }
            if (view.getDoctorId() != null) {
                map.put("dxyyStarLevel", view.getDoctorId());
            }
            if (view.getCreateTime() != null) {
                map.put("hospitalStarLevel", view.getCreateTime());
            }
            if (view.getUserName() != null) {
                map.put("experienceProject", view.getUserName());
            }
            if (view.getAvatar() != null) {
                map.put("orderNumber", view.getAvatar());
            }
            if (view.getImageUrl() != null) {
                map.put("evaluationId", view.getImageUrl());
            }
            repository.getEvaluationId(map).subscribe(new BaseSubscriber<EvaluationId>() {
                @Override
                protected void handleData(EvaluationId evaluationId) {
                    if (view != null) {
                        view.showEvaluationId(evaluationId);
                    }
                }

                @Override
                protected void showError(String s) {
                    // The error text is passed to setContent, not to showError.
                    if (view != null) {
                        view.setContent(s);

                    }
                }
            });
        }
    }

    /**
     * Returns without doing anything when there is no view or getImageUrl() is null. Otherwise it
     * starts one upload per file, and each callback reports on its own file.
     */
    public void uploadImages() {
        if (view == null) return;
        if (view.getImageUrl() == null) return;
        // getImageFiles() must not return null, because size() is called on the result directly.
        final List<File> imageFiles = ((CommentView) view).getImageFiles();
        if (imageFiles.size() != 0 || (imageFiles.size() != 0)) {
            for (int i = 0; i < imageFiles.size(); i++) {
                Map<String, RequestBody> map = new LinkedHashMap<>();
                RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFiles.get(i));
                // The map key ends the quoted part name early and adds a fileName attribute. For i
                // = 0 the name is the current millisecond time followed by _pj0.jpeg. The index
                // keeps names distinct when two files are sent in the same millisecond.
                map.put("file\";fileName=\"" + System.currentTimeMillis() + "_pj" + i + ".jpeg", fileBody);

                Map<String, Object> params = new HashMap<>();
                params.put("userId", view.getTags());
                params.put("sessionId", view.getImageUrl());
                params.put("feature", "evaluation");
                // A final copy of i lets the anonymous callback capture it, since the loop
                // variable changes and so cannot be captured.
                final int index = i;
                repository.uploadImages(map, params).subscribe(new BaseSubscriber<List<ImagesUploadBean>>() {
                    @Override
                    protected void handleData(List<ImagesUploadBean> resp1) {
                        if (view != null) {
                            if (view != null) {
                                view.showUploadedImages(resp1, imageFiles.get(index).getAbsolutePath());
                            }
                        }
                    }

                    @Override
                    protected void showError(String s) {
                        if (view != null) {
                            // The message counts images from one, so index 0 reports image 1. A
                            // failure does not stop the other uploads.
                            view.setScore("第" + (index + 1) + "张图片上传失败");
                            view.onPageExit();

                        }
                    }
                });
            }
        }

    }

}
