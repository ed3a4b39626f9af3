/*
 * Collects feedback text, a phone entry and images, then submits them in two steps:
 * FeedbackPresenter.submitFeedback first, and, once showFeedback receives the created FadeBack,
 * uploadFeedbackImages for the picked files. Images come from AndroidImagePicker, with large files
 * compressed, and can be pruned through ImagePrevWithDelActivity, whose result rebuilds the file
 * list. imageFiles feeds the upload and selectedImages feeds the grid, in the same order.
 * Per-image outcomes arrive in showUploadedImages and setContactInfo, which count against
 * imageFiles.size() to tell when the round is over. loadingDialog is shared by compression and
 * upload and is rebuilt whenever an upload round has nulled it.
 */
package com.obdavia.patient.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.FadeBack;
import com.obdavia.core.bean.ImagesUploadBean;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.contract.FeedbackView;
import com.obdavia.core.presenter5.FeedbackPresenter;
import com.obdavia.patient.R;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.ImagePrevWithDelActivity;
import com.obdavia.uicore.adapter.ImageGridAdapter;
import com.obdavia.uicore.compress.ImageCompressListener;
import com.obdavia.uicore.compress.ImageCompressor;
import com.obdavia.uicore.widget.LoadingDialog;
import com.obdavia.uicore.widget.Titlebar;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Describe 用户反馈意见
 */
public class FadeBackActivity extends AppActivity
        implements View.OnClickListener, FeedbackView,ImageGridAdapter.ImageGridListener {
    private Titlebar titleBar;
    private TextInputEditText contentInput;
    private EditText phoneInput;
    private Button commitButton;
    private RecyclerView imageList;
    private ImageGridAdapter imageAdapter;
    private ArrayList<ImageItem> selectedImages;
    private FeedbackPresenter feedbackPresenter;
    /**
     * Replaced in showFeedback by the submission result, so getFeedbackContent reports the new
     * feedbackId during the image upload.
     */
    private FadeBack feedback=new FadeBack();
    /**
     * Files for upload; its size is the total the two upload counters must reach.
     */
    private List<File> imageFiles=new ArrayList<>();
    private RelativeLayout successLayout;
    private LoadingDialog loadingDialog;
    /**
     * Successful and failed image uploads in the current round; both are reset in showFeedback
     * before uploading starts.
     */
    private int uploadedCount;
    private int failedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fade_back);
        feedbackPresenter = new FeedbackPresenter(this);
        loadingDialog=new LoadingDialog(this);
        loadingDialog.setMessage("提交反馈意见...");
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        contentInput = (TextInputEditText) findViewById(R.id.et_info);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        commitButton = (Button) findViewById(R.id.bt_commit);
        commitButton.setOnClickListener(this);
        successLayout = (RelativeLayout) findViewById(R.id.ll_success);
        imageList = (RecyclerView) findViewById(R.id.rv);
        // Four-column grid of the picked images.
        imageList.setLayoutManager(new GridLayoutManager(this,4,GridLayoutManager.VERTICAL,false));
        selectedImages = new ArrayList<>();
        imageAdapter = new ImageGridAdapter(selectedImages,this);
        imageList.setAdapter(imageAdapter);
        imageAdapter.setListener(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the preview started in onPreviewClick; its result replaces both
        // lists with the paths the preview kept.
        if (resultCode == RESULT_OK && requestCode == 1){
            Bundle bundle = data.getExtras();
            if (bundle != null){
                // The preview result must be an ImagePrevItem under BACK_RESULT_KEY; its paths are
                // all the images the user kept.
                ImagePrevWithDelActivity.ImagePrevItem prevItem = (ImagePrevWithDelActivity.ImagePrevItem) bundle.getSerializable("BACK_RESULT_KEY");
                List<String> images = prevItem.imagePaths;
                // An empty path list clears both lists, removing every image.
                if (images != null && images.size() >= 0){
                    imageFiles.clear();
                    selectedImages.clear();
                    for (String path : images) {
                        imageFiles.add(new File(path));
                        // Rebuilt grid items use the path for both path arguments and the current
                        // time as the third argument.
                        ImageItem imageItem = new ImageItem(path, path, System.currentTimeMillis());
                        selectedImages.add(imageItem);
                    }
                    imageAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    @Override
    public String getFeedbackContent() {
        // Reports, as text, the id of the FadeBack stored by showFeedback.
        return feedback.feedbackId + "";
    }
    @Override
    public String getContactInfo() {
        // Text of the et_info field; onClick refuses to submit when it is empty.
        return contentInput.getText().toString();
    }
    @Override
    public String getFeedbackType() {
        // The cached patient's userId as text; a patient must be in UserCache.
        return UserCache.getInstance().getObject(Patient.class).userId + "";
    }
    @Override
    public String getFeedbackTitle() {
        // Text of the et_phone field.
        return phoneInput.getText().toString();
    }
    @Override
    public List<File> getImageFiles() {
        return imageFiles;
    }
    @Override
    public void showFeedback(FadeBack feedbackData) {
       this.feedback=feedbackData;
        // Without images the feedback is finished at once; otherwise the upload round starts with
        // fresh counters and the dialog shown.
        if (imageFiles.size()==0){
            showSuccess();
        }else {
            if (loadingDialog==null)loadingDialog=new LoadingDialog(this);
            loadingDialog.setMessage("反馈中...");
            loadingDialog.show();
            uploadedCount=0;
            failedCount=0;
            feedbackPresenter.uploadFeedbackImages();
        }
    }
    /**
     * Shows the success layout, clears the title bar's right text and locks the content field.
     */
    private void showSuccess() {
        successLayout.setVisibility(View.VISIBLE);
        titleBar.setRightInfo("");
        contentInput.setEnabled(false);
    }
    @Override
    public void showUploadedImages(List<ImagesUploadBean> filePath) {
        uploadedCount++;
        // Also checked in setContactInfo when an upload fails. For example, 3 files with 3 successes close the
        // dialog and show success; a failure counted earlier still closes it but skips success.
        if (uploadedCount+failedCount==imageFiles.size()){
            loadingDialog.dismiss();
            // Nulled so the next use builds a new dialog, as done in showFeedback and in the
            // compression onStart.
            loadingDialog=null;
            if (failedCount==0){
                showSuccess();
           }
        }
    }
    @Override
    public void setContactInfo(String msg) {
        // Failure callback: counts the failure, closes the dialog once all files are accounted
        // for, and shows the message for each failure; showSuccess is never reached in a round
        // that had a failure.
        failedCount++;
        if (uploadedCount+failedCount==imageFiles.size()){
            loadingDialog.dismiss();
            loadingDialog=null;
        }
        if (failedCount!=0){
            showMessage2(msg);
        }
    }
    @Override
    public void showError(String error) {
        showMessage2(error);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_commit:
                // Only the content text is required; the phone field may be empty.
                if (getContactInfo().equals("")){
                    showMessage2("请填写反馈意见");
                }else feedbackPresenter.submitFeedback();
                break;
        }
    }

    @Override
    public void onAddClick() {
        AndroidImagePicker.getInstance().pickMulti(this, true, new AndroidImagePicker.OnImagePickCompleteListener() {
            @Override
            public void onImagePickComplete(List<ImageItem> images) {
                // Reads the picker's selection from its singleton rather than from the callback
                // argument.
                List<ImageItem> items = AndroidImagePicker.getInstance().getSelectedImages();
                if (items.size() > 0) {
                    //压缩图片
                    for (final ImageItem imageItem:items){
                        // Kept final so onSuccess can find this exact File in imageFiles.
                        final File imageFile = new File(imageItem.path);
                        // Files over 512 KB (524,288 bytes) are compressed with ratio 3; the
                        // original is added at once and replaced by the result in onSuccess, and
                        // on a compression error the original stays. Smaller files are added as they are.
                        if (imageFile.length() > 512 * 1024){
                            imageFiles.add(imageFile);
                            ImageCompressor.with(FadeBackActivity.this).load(imageFile)
                                    .setLevel(3).setCompressListener(new ImageCompressListener() {
                                @Override
                                public void onStart() {
                                    // Rebuilt when needed, because a finished upload round leaves
                                    // loadingDialog null.
                                    if (loadingDialog==null)loadingDialog=new LoadingDialog(FadeBackActivity.this);
                                    loadingDialog.setMessage("请稍后..");
                                    loadingDialog.show();
                                }
                                @Override
                                public void onSuccess(File file) {
                                    int index = imageFiles.indexOf(imageFile);
                                    // If the original left imageFiles before compression finished,
                                    // for example by removal in the preview, index is -1 and the
                                    // compressed file is dropped.
                                    if (index >= 0) imageFiles.set(index, file);
                                    loadingDialog.dismiss();
                                }
                                @Override
                                public void onError(Throwable e) {
                                    loadingDialog.dismiss();
                                }
                            }).launch();
                        }else imageFiles.add(imageFile);
                    }
                    // Grid items are added in the same order as imageFiles, so both lists keep the
                    // same order and length.
                    selectedImages.addAll(items);
                    imageAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    @Override
    public void onDeleteClick(int position) {

    }
    @Override
    public void onPreviewClick(int position) {
        // Paths come from imageFiles, so the preview shows any compressed replacements; position
        // selects the image to open first.
        Bundle bundle = new Bundle();
        ImagePrevWithDelActivity.ImagePrevItem prevItem = new ImagePrevWithDelActivity.ImagePrevItem();
        prevItem.imagePaths = new ArrayList<>();
        for (File imageFile : imageFiles) {
            prevItem.imagePaths.add(imageFile.getAbsolutePath());
        }
        prevItem.showDelete = true;
        prevItem.position = position;
        bundle.putSerializable("BUNDLE_IMGPREITEM", prevItem);
        // Request code 1 is the one onActivityResult checks.
        startPageForResult(ImagePrevWithDelActivity.class, 1, bundle);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        feedbackPresenter.detachView();

    }
}
