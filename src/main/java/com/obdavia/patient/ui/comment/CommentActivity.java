/*
 * Screen where the patient rates an order and writes a review with up to four photos. onCreate
 * reads the order extras and builds the views. It then asks the presenter for any earlier review,
 * which comes back through showCommentDetail: that fills the stars and text, downloads the stored
 * photos, and locks the form once audited. Commit sends the form to the presenter, which reads it
 * through the view getters. It answers with showEvaluationId, then reports each photo upload
 * through showUploadedImages or setScore, and the screen finishes once every file is counted.
 * imageFiles and imageItems hold the files to upload and the grid entries, and every code path
 * changes both.
 */
package com.obdavia.patient.ui.comment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdavia.core.UserCache;
import com.obdavia.core.bean.CommentDetail;
import com.obdavia.core.bean.EvaluationId;
import com.obdavia.core.bean.ImagesUploadBean;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.presenter.comment.CommentPresenter;
import com.obdavia.core.view.comment.CommentView;
import com.obdavia.patient.R;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.ImagePrevWithDelActivity;
import com.obdavia.uicore.adapter.ImageGridAdapter;
import com.obdavia.uicore.compress.ImageCompressListener;
import com.obdavia.uicore.compress.ImageCompressor;
import com.obdavia.uicore.widget.LoadingDialog;
import com.obdavia.uicore.widget.Titlebar;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 评价界面
 */
public class CommentActivity extends AppActivity implements View.OnClickListener, CommentView,
        com.iarcuschin.simpleratingbar.SimpleRatingBar.OnRatingBarChangeListener {

    private Titlebar titleBar;
    private TextView tvHint;
    private com.iarcuschin.simpleratingbar.SimpleRatingBar doctorRatingBar;
    private com.iarcuschin.simpleratingbar.SimpleRatingBar dxyyRatingBar;
    private EditText etContent;
    private TextView tvRemainText;
    private Button btCommit;

    private RecyclerView recyclerView;
    private ImageGridAdapter imageAdapter;

    /**
     * These are the files the presenter uploads. Picking, the preview result and downloads of
     * stored photos all add to this list.
     */
    private List<File> imageFiles = new ArrayList<>();
    /**
     * This list backs the photo grid; the picker's four-photo limit and the preview both read it.
     */
    private List<ImageItem> imageItems;

    private int MAX_FILE_SIZE = 300;
    private LoadingDialog loadingDialog;
    private String experienceProject;//体验预约名字
    private String doctorId;//医生编号
    private String orderNumber;//订单编号
    private String hospitalId;//医院Id
    private boolean isShiftConsult;//是否转诊

    private CommentPresenter presenter;
    /**
     * The star values start at 0, meaning unrated, and change only through a rating bar or a
     * loaded review.
     */
    private int doctorStar = 0;
    private int dxyyStar = 0;
    private int hospitalStar = 0;

    /**
     * 尚未加载完成的已有评价图片数
     */
    private int uploadingCount;

    /**
     * 是否可以修改
     */
    private boolean canEdit = true;
    private String evaluationId;//评论Id
    private int uploadedCount;//已经上传图片的数目

    private int failedCount;//上传图片失败次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        presenter = new CommentPresenter(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            experienceProject = bundle.getString("BUNDLE_ExperienceProject");
            doctorId = bundle.getString("BUNDLE_DoctorId");
            orderNumber = bundle.getString("BUNDLE_ORDERNUMBER");
            hospitalId = bundle.getString("BUNDLE_HOSPITAL_ID");
            // A non-empty hospital id marks a referral; null or "" keeps the normal doctor review.
            // The flag changes the hint text and which star field rb_doctor writes.
            if (hospitalId != null && !hospitalId.equals("")) {
                isShiftConsult = true;
            }
        }
        initViews();
        // The load is started only after initViews, because showCommentDetail writes into the
        // bars, the text field and loadingDialog.
        presenter.loadCommentDetail();
    }


    private void initViews() {
        // showCommentDetail and onDestroy use this dialog without a null check, so it has to exist
        // from here on.
        loadingDialog = new LoadingDialog(this);
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        tvHint = (TextView) findViewById(R.id.tv_yy);
        if (isShiftConsult) {
            tvHint.setText("转诊医院接诊服务");
        }
        doctorRatingBar = (com.iarcuschin.simpleratingbar.SimpleRatingBar) findViewById(R.id.rb_doctor);
        dxyyRatingBar = (com.iarcuschin.simpleratingbar.SimpleRatingBar) findViewById(R.id.rb_dxyy);
        etContent = (EditText) findViewById(R.id.et_content);
        tvRemainText = (TextView) findViewById(R.id.tv_remain_text);
        btCommit = (Button) findViewById(R.id.bt_commit);
        doctorRatingBar.setOnRatingBarChangeListener(this);
        dxyyRatingBar.setOnRatingBarChangeListener(this);
        btCommit.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        // The grid has four columns, matching the four-photo limit checked when picking.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        imageItems = new ArrayList<>();
        imageAdapter = new ImageGridAdapter(imageItems, this);
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.setListener(new ImageGridAdapter.ImageGridListener() {
            @Override
            public void onDeleteClick(int position) {
            }

            @Override
            public void onAddClick() {
                AndroidImagePicker.getInstance().pickMulti(CommentActivity.this, true, new AndroidImagePicker.OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(List<ImageItem> items) {
                        // The limit counts the picker's selection against the photos already in
                        // the grid.
                        List<ImageItem> imageItems = AndroidImagePicker.getInstance().getSelectedImages();
                        if (imageItems.size() == 0) {

                        } else {
                            // For example, 3 photos in the grid plus 2 selected makes 5, so the
                            // message shows and nothing is added; 2 plus 2 makes 4, which passes.
                            if ((imageItems.size() + CommentActivity.this.imageItems.size()) <= 4) {
                                for (int i = 0; i < items.size(); i++) {
                                    File oldFile = new File(items.get(i).path);
                                    compressAndAdd(imageFiles, oldFile);
                                }
                                CommentActivity.this.imageItems.addAll(imageItems);
                                imageAdapter.notifyDataSetChanged();
                            } else {
                                showMessage2("最多只能添加4张图片");
                            }
                        }

                    }
                });
            }

            @Override
            public void onPreviewClick(int position) {
                Bundle bundle = new Bundle();
                ImagePrevWithDelActivity.ImagePrevItem item = new ImagePrevWithDelActivity.ImagePrevItem();
                item.imagePaths = new ArrayList<>();
                for (ImageItem imaeg : imageItems) {
                    item.imagePaths.add(imaeg.path);
                }
                // The preview offers delete only while the review can still be edited; after an
                // audit it is view-only.
                item.showDelete = canEdit;
                item.position = position;
                bundle.putSerializable("BUNDLE_IMGPREITEM", item);
                // Request code 1 is the code onActivityResult checks for.
                startPageForResult(ImagePrevWithDelActivity.class, 1, bundle);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // The preview returns the full list of remaining paths, so both lists are rebuilt
                // from it and deletions made there carry over. The files use those paths as they
                // are, without compressing again.
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    ImagePrevWithDelActivity.ImagePrevItem item = (ImagePrevWithDelActivity.ImagePrevItem) bundle.getSerializable("BACK_RESULT_KEY");
                    List<String> images = item.imagePaths;
                    if (images != null && images.size() >= 0) {
                        imageFiles.clear();
                        imageItems.clear();
                        for (String path : images) {
                            imageFiles.add(new File(path));
                            ImageItem imageItem = new ImageItem(path, path, System.currentTimeMillis());
                            imageItems.add(imageItem);
                        }
                        imageAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }


    /**
     * 判断图片大小，不超过512k直接添加，否则先进行压缩
     */
    private void compressAndAdd(final List<File> files, final File image) {
        // The threshold is 512 * 1024 = 524288 bytes. A 600 KiB photo goes through the compressor
        // at level 3, while a 400 KiB one is added directly.
        if (image.length() > 512 * 1024) {
            ImageCompressor.with(this).load((image)).setLevel(3).setCompressListener(new ImageCompressListener() {
                @Override
                public void onStart() {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(CommentActivity.this);
                    }
                    loadingDialog.setMessage("请稍后..");
                    loadingDialog.show();
                }

                @Override
                public void onSuccess(File file) {
                    files.add(file);
                    loadingDialog.hide();
                }

                @Override
                public void onError(Throwable e) {
                    showMessage2(e.getMessage());
                    // If compression fails, the original file is added so the picked photo is
                    // still uploaded.
                    files.add(image);
                    loadingDialog.hide();
                }
            }).launch();

        } else {
            files.add(image);
        }
    }

    /**
     * 下载已上传的评价图片并加入图片列表
     */
    private void uploadImage(ImagesUploadBean bean) {//开启异步任务，通过Glide下载图片文件
        // Glide's get() blocks, so the download runs in doInBackground; onPostExecute runs on the
        // main thread, where the lists and the adapter can be changed.
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] objects) {
                // Because the task is a raw AsyncTask, its parameters arrive as Object[]; the cast
                // holds because execute is given a String[] holding the image's accessUrl.
                return loadImage((String[]) objects);
            }

            @Override
            protected void onPostExecute(Object o) {
                addLoadedImage((File) o);
            }

            protected File loadImage(String... params) {
                try {
                    return (File) Glide.with(CommentActivity.this)
                            .load(params[0])
                            .downloadOnly(600, 600)
                            // 在当前(调用者)线程，同步去获取 Glide 执行 request 请求后的 resource
                            .get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                // Null is returned on interruption or failure. addLoadedImage then skips that
                // image but still counts it as finished.
                return null;
            }

            protected void addLoadedImage(File file) {
                super.onPostExecute(file);
                // The dialog shown in showCommentDetail closes only when this count reaches
                // zero, that is, after the last download has finished.
                uploadingCount--;
                if (uploadingCount == 0) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
                // A downloaded stored photo joins both lists, so it is shown in the grid and
                // uploaded again with the others on commit.
                if (file != null) {
                    ImageItem imageItem = new ImageItem(file.getAbsolutePath(), file.getName(), System.currentTimeMillis());
                    imageFiles.add(file);
                    imageItems.add(imageItem);
                    imageAdapter.notifyDataSetChanged();

                }
            }
        }.execute(new String[]{bean.accessUrl});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_commit:
                // The presenter collects the form through the getters below and, once the review
                // is saved, calls showEvaluationId.
                presenter.submitComment();
                break;
        }
    }

    @Override
    public void onRatingChanged(com.iarcuschin.simpleratingbar.SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
        // Both bars report here. rb_doctor writes hospitalStar for a referral and doctorStar
        // otherwise. The cast truncates, so a rating of 3.5 is stored as 3.
        switch (simpleRatingBar.getId()) {
            case R.id.rb_doctor:
                if (isShiftConsult) {
                    hospitalStar = (int) rating;
                } else {
                    doctorStar = (int) rating;
                }
                break;
            case R.id.rb_dxyy:
                dxyyStar = (int) rating;
                break;
        }
    }

    @Override
    public String getTags() {
        // The tag is the cached patient's userId turned into a string.
        UserCache instance = UserCache.getInstance();
        Patient patient = instance.getObject(Patient.class);
        return patient.userId + "";
    }

    /**
     * These getters hand the activity's fields to the presenter under the CommentView method
     * names. Each is read when the presenter calls it, so any edits made before commit are
     * included.
     */
    @Override
    public String getContent() {
        return doctorId;
    }

    @Override
    public String getOrderId() {
        return hospitalId;
    }

    @Override
    public String getCommentId() {
        return etContent.getText().toString();
    }

    @Override
    public String getScore() {
        // Star values are sent as strings, and a bar left untouched sends "0".
        return doctorStar + "";
    }

    @Override
    public String getDoctorId() {
        return dxyyStar + "";
    }

    @Override
    public String getCreateTime() {
        return hospitalStar + "";
    }

    @Override
    public String getUserName() {
        return experienceProject;
    }

    @Override
    public String getAvatar() {
        return orderNumber;
    }

    @Override
    public String getImageUrl() {
        return evaluationId;
    }

    private void disableEditing() {
        // Clearing canEdit also removes delete from the preview, and hiding the commit button
        // stops the review from being submitted again.
        canEdit = false;
        doctorRatingBar.setEnabled(false);
        dxyyRatingBar.setEnabled(false);
        imageAdapter.disableEdit();
        etContent.setEnabled(false);
        btCommit.setVisibility(View.GONE);
    }

    @Override
    public void showCommentDetail(CommentDetail detail) {
        // Only an auditInfo of "1" locks the form; any other value leaves it editable.
        if (detail.auditInfo.equals("1")) {
            disableEditing();
        }
        evaluationId = detail.evaluationId;
        // Only the star level that matches the mode is read, so a referral reads only
        // hospitalStarLevel. Integer.valueOf turns "4" into 4, which then fills the bar.
        if (isShiftConsult ? detail.hospitalStarLevel != null : detail.doctorStarLevel != null) {
            if (isShiftConsult) {
                hospitalStar = Integer.valueOf(detail.hospitalStarLevel);
                doctorRatingBar.setRating(hospitalStar);
            } else {
                doctorStar = Integer.valueOf(detail.doctorStarLevel);
                doctorRatingBar.setRating(doctorStar);
            }
        }
        if (detail.dxyyStarLevel != null) {
            dxyyStar = Integer.valueOf(detail.dxyyStarLevel);
            dxyyRatingBar.setRating(dxyyStar);
        }
        if (detail.info != null) {
            etContent.setText(detail.info);
        }
        List<ImagesUploadBean> list = detail.evaluationList;
        // The count is set before any download starts, so the dialog closes only after the last
        // one finishes. With 3 photos, for example, it is dismissed when the third completes.
        if (list.size() > 0) {
            uploadingCount = list.size();
            loadingDialog.setMessage("加载中...");
            loadingDialog.show();
            for (int a = 0; a < list.size(); a++) {
                uploadImage(list.get(a));
            }
        }
    }

    @Override
    public void showEvaluationId(EvaluationId id) {
        // The id is kept so that getImageUrl can return it to the presenter during the upload.
        evaluationId = id.evaluationId;
        // With no photos the review is already complete. Otherwise the upload starts and the
        // screen waits for one callback per file.
        if (getImageFiles().size() > 0) {
            presenter.uploadImages();
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.setMessage("提交评价中..");
            loadingDialog.show();
        } else {
            showMessage2("评论成功");
            finishWithAnimation();
        }
    }

    @Override
    public void setContent(String data) {
        showMessage2(data);
    }

    @Override
    public void showUploadedImages(List<ImagesUploadBean> imgUrlList, String size) {
        uploadedCount++;//上传成功一张图片，便加1
        // Successes and failures together must equal the number of files. With 3 files, 2
        // successes and 1 failure make 3, so the screen closes; a failure does not stop it from
        // finishing.
        if (uploadedCount + failedCount == imageFiles.size()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            finishWithAnimation();
        }
    }

    @Override
    public void setScore(String s) {
        //上传失败一张图片，便加1
        failedCount++;
        // This is the same completion check as in showUploadedImages, so whichever callback comes
        // last closes the screen.
        if (uploadedCount + failedCount == imageFiles.size()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            finishWithAnimation();
        }
    }

    /**
     * 获取需要上传的图片文件
     */
    @Override
    public List<File> getImageFiles() {
        return imageFiles;
    }

    @Override
    public void showError(String message) {
        showMessage2(message);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity. detachView stops the presenter from calling back into this screen.
        loadingDialog.dismiss();
        super.onDestroy();
        presenter.detachView();
    }
}
