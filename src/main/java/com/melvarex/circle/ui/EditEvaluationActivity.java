/*
 * Compose page for either a new comment on a post or a reply to a comment, chosen by the "type"
 * extra: 0 for comment, 1 for reply. onCreate reads the extras and getCreateTime builds the views;
 * text is typed in EditContentActivity and comes back through onActivityResult, while picked
 * images go into imageFiles and imageItems, which are kept in the same order. The submit button
 * and the title bar's right button run the same checks and then call submitComment,
 * uploadAndComment or submitReply. A comment with images is posted first, and its new id is then
 * used to upload the images.
 */
package com.melvarex.circle.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdavia.core.api.CircleRepository;
import com.obdavia.core.bean.CircleCommentBean;
import com.obdavia.core.bean.CommentsIdBean;
import com.obdavia.core.bean.ImagesUploadBean;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.TextBbsBean;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.ImagePrevWithDelActivity;
import com.obdavia.uicore.adapter.ImageGridAdapter;
import com.obdavia.uicore.upload.ImageUploader;
import com.obdavia.uicore.util.PhoneValidator;
import com.obdavia.uicore.widget.LoadingDialog;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZebraLayout;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.bean.ImageItem;
import com.suke.widget.SwitchButton;
import com.melvarex.circle.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Observable;
import rx.functions.Func1;

public class EditEvaluationActivity extends AppActivity {
    /**
     * 0 writes a comment on bbsBean, 1 a reply to commentBean; set once from the "type" extra, and
     * 0 when that extra or the whole bundle is absent.
     */
    private int mode;

    private Titlebar titleBar;
    private ZebraLayout zebraLayout;
    /**
     * Holds the comment text in mode 0 but only the @ hint in mode 1; etContent is hidden in mode
     * 0 and holds the reply text in mode 1.
     */
    private TextView tvContent;
    private EditText etContent;
    private SwitchButton switchButton;
    private Button btSubmit;
    private RecyclerView imageList;
    private ImageGridAdapter imageAdapter;
    private ArrayList<ImageItem> imageItems;
    private CircleRepository api;

    private Patient patient;
    private CircleCommentBean commentBean;
    private TextBbsBean bbsBean;

    /**
     * Follows the switch, which starts unchecked; sent as isAnonymous "1" when true, otherwise
     * "0".
     */
    private boolean anonymous;
    private LoadingDialog loadingDialog;

    /**
     * Local files of the picked images, index for index with imageItems; the grid shows imageItems
     * while the preview and upload read imageFiles.
     */
    private List<File> imageFiles = new ArrayList<>();
    /**
     * Files emitted by the ImageUploader chain, held between the two flatMap steps of
     * uploadAndComment and cleared after success.
     */
    private List<File> uploadFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_evaluation);
        api = new CircleRepository();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mode = bundle.getInt("type");
            patient = (Patient) bundle.getSerializable("user");
            bbsBean = (TextBbsBean) bundle.getSerializable("textBbsBean");
            commentBean = (CircleCommentBean) bundle.getSerializable("circleCommentBean");
        }
        getCreateTime();

    }


    private void getCreateTime() {
        loadingDialog = new LoadingDialog(this);
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setTitle(mode == 0 ? "评论" : "回复");
        titleBar.setOnTitleBarListener(this);

        zebraLayout = (ZebraLayout) findViewById(R.id.zl_nm);
        zebraLayout.setTitle(mode == 0 ? "匿名评论" : "匿名回复");

        tvContent = (TextView) findViewById(R.id.tv_content);
        etContent = (EditText) findViewById(R.id.et_content);
        if (mode == 0) {
            etContent.setVisibility(View.GONE);
        }
        // Opens EditContentActivity with request code 2, passing the current text and a limit of
        // 1000 characters for a comment or 200 for a reply; the result lands in onActivityResult.
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                EditContentActivity.ContentBean contentBean = new EditContentActivity.ContentBean();
                if (mode == 0) {
                    contentBean.title = "评论";
                    contentBean.text = tvContent.getText().toString();
                    contentBean.maxLength = 1000;
                } else if (mode == 1) {
                    contentBean.title = "回复";
                    contentBean.text = etContent.getText().toString();
                    contentBean.maxLength = 200;
                }
                bundle.putSerializable("CONTENT_BEAN", contentBean);
                startPageForResult(EditContentActivity.class, 2, bundle);
            }
        });
        if (mode == 0) {
            tvContent.setHint("点击输入评论内容 (限1000字)");
        }

        switchButton = (SwitchButton) findViewById(R.id.sb);
        switchButton.setChecked(false);
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                anonymous = isChecked;
            }
        });

        btSubmit = (Button) findViewById(R.id.bt_submit);
        // In reply mode the hint addresses the comment's author, or the anonymous label if the
        // comment is anonymous, so commentBean must be present in this mode.
        if (mode == 1) {
            tvContent.setHint("@" + (commentBean.isAnonymous.equals("0") ?
                    PhoneValidator.getDisplayName(commentBean.trueName, commentBean.mobile) + " (限200字)"
                    : "匿名(限200字)"));
        }
        // Text is trimmed and an empty result blocks submission with a message; a comment without
        // images posts text only, one with images goes through uploadAndComment, and a reply
        // always goes to submitReply. onRightClick repeats these checks.
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = tvContent.getText().toString().trim();
                String content2 = etContent.getText().toString().trim();
                if (mode == 0) {
                    if (TextUtils.isEmpty(content)) {
                        showMessage2("请填写评论内容");
                    } else {
                        //上传图片
                        if (imageFiles.size() == 0) {
                            submitComment(content);
                        } else {
                            uploadAndComment(content);
                        }

                    }
                } else {
                    if (TextUtils.isEmpty(content2)) {
                        showMessage2("请填写回复内容");
                    } else {
                        submitReply(content2);
                    }
                }

            }
        });

        imageList = (RecyclerView) findViewById(R.id.rv);
        // Images belong to comments only, so the grid is hidden for replies, though it is still
        // set up.
        if (mode == 1) {
            imageList.setVisibility(View.GONE);
        }
        imageList.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        imageItems = new ArrayList<>();

        imageAdapter = new ImageGridAdapter(imageItems, this);
        imageList.setAdapter(imageAdapter);

        imageAdapter.setListener(new ImageGridAdapter.ImageGridListener() {
            @Override
            public void onAddClick() {
                // The callback reads the picker's selected images rather than its argument and
                // rejects the whole batch if the total would pass 9: with 4 already added, 6
                // selected gives 10 and only shows the limit message, while 5 selected adds all
                // five.
                AndroidImagePicker.getInstance().pickMulti(EditEvaluationActivity.this, true, new AndroidImagePicker.OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(List<ImageItem> images) {
                        List<ImageItem> items = AndroidImagePicker.getInstance().getSelectedImages();
                        int size = items.size() + imageFiles.size();
                        if (size > 9) {
                            showMessage2("最多只能添加9张图片");
                        } else {
                            if (items.size() > 0) {
                                for (ImageItem image : items) {
                                    // Each path becomes a File appended to imageFiles, matching
                                    // the order in which the items are appended to imageItems.
                                    File file = new File(image.path);
                                    imageFiles.add(file);
                                }
                                imageItems.addAll(items);
                                imageAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                });

            }

            @Override
            public void onDeleteClick(int position) {

            }

            // Opens the preview with deletion on and request code 1, listing imageFiles' absolute
            // paths; onActivityResult replaces both lists with the paths that come back.
            @Override
            public void onPreviewClick(int position) {
                Bundle bundle = new Bundle();
                ImagePrevWithDelActivity.ImagePrevItem imagePrevItem = new ImagePrevWithDelActivity.ImagePrevItem();
                imagePrevItem.imagePaths = new ArrayList<>();

                for (File file : imageFiles) {
                    imagePrevItem.imagePaths.add(file.getAbsolutePath());
                }
                imagePrevItem.showDelete = true;
                imagePrevItem.position = position;

                bundle.putSerializable("BUNDLE_IMGPREITEM", imagePrevItem);
                startPageForResult(ImagePrevWithDelActivity.class, 1, bundle);
            }
        });

    }

    /**
     * The title bar's right button submits the same way as btSubmit.
     */
    @Override
    public void onRightClick() {
        super.onRightClick();
        String content = tvContent.getText().toString().trim();
        String content2 = etContent.getText().toString().trim();
        if (mode == 0) {
            if (TextUtils.isEmpty(content)) {
                showMessage2("请填写评论内容");
            } else {
                if (imageFiles.size() == 0) {
                    submitComment(content);
                } else {
                    //上传图片
                    uploadAndComment(content);
                }
            }
        } else {
            if (TextUtils.isEmpty(content2)) {
                showMessage2("请填写回复内容");
            } else {
                submitReply(content2);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a page closed by back, leave the text and images
        // unchanged.
        if (resultCode == RESULT_OK) {
            // Request 1 is the image preview: both lists are rebuilt from the returned paths, so
            // images removed there disappear here; each new ImageItem gets the path for its first
            // two arguments and the current time for the third.
            if (requestCode == 1) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    ImagePrevWithDelActivity.ImagePrevItem imagePrevItem = (ImagePrevWithDelActivity.ImagePrevItem) bundle.getSerializable("BACK_RESULT_KEY");
                    List<String> urls = imagePrevItem.imagePaths;
                    // A null path list leaves both lists as they were, while an empty one clears
                    // them.
                    if (urls != null && urls.size() >= 0) {
                        imageFiles.clear();
                        imageItems.clear();
                        for (String url : urls) {
                            File file = new File(url);
                            imageFiles.add(file);
                            ImageItem item = new ImageItem(url, url, System.currentTimeMillis());
                            imageItems.add(item);
                        }
                        imageAdapter.notifyDataSetChanged();
                    }
                }
            } else if (requestCode == 2) {
                // Request 2 is the text editor: its text goes to etContent in reply mode and
                // tvContent in comment mode, the same views the click handler read from.
                Bundle bundle = data.getExtras();
                EditContentActivity.ContentBean contentBean = (EditContentActivity.ContentBean) bundle.getSerializable("CONTENT_BEAN");
                (mode == 1 ? etContent : tvContent).setText(contentBean.text);

            }
        }

    }


    /**
     * 提交评论
     */
    private void submitComment(String s) {
        // Posts a text-only comment with userId, content, caId and the anonymity flag; on data it
        // closes the page and shows a success message, on error it only shows the message so the
        // user can submit again.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", patient.userId);
        map.put("content", s);
        map.put("caId", bbsBean.caId);
        map.put("isAnonymous", anonymous ? "1" : "0");
        api.addComment(map)
                .subscribe(new BaseSubscriber<CommentsIdBean>() {
                    @Override
                    protected void handleData(CommentsIdBean data) {
                        finishWithAnimation();
                        showMessage2("评论成功");

                    }

                    @Override
                    protected void showError(String msg) {
                        showMessage2(msg);

                    }
                });
    }

    /**
     * 提交 回复
     */
    private void submitReply(String s) {
        // Sends the reply for commentsId through addReply. The page closes only in the
        // success callback.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", patient.userId);
        map.put("content", s);
        map.put("commentsId", commentBean.commentsId);
        map.put("isAnonymous", anonymous ? "1" : "0");
        api.addReply(map)
                .subscribe(new BaseSubscriber<Void>() {
                    @Override
                    protected void handleData(Void data) {
                    }

                    @Override
                    protected void showError(String msg) {
                        showMessage2(msg);
                    }

                    @Override
                    protected void showSuccess(String msg) {
                        super.showSuccess(msg);
                        finishWithAnimation();
                        showMessage2("回复成功");
                    }
                });
    }

    /**
     * 上传图片和评论
     */
    private void uploadAndComment(final String content) {
        // Runs in order: ImageUploader, with setLimit(3) and compress, emits the files to send;
        // the comment text is posted through addComment; then the files are uploaded under the
        // returned commentsId. The comment therefore exists on the server before the image upload
        // starts. The loading dialog opens in prepare and closes on success or error.
        ImageUploader.create(this, imageFiles)
                .setLimit(3)
                .compress()
                .flatMap(new Func1<List<File>, Observable<CommentsIdBean>>() {
                    @Override
                    public Observable<CommentsIdBean> call(List<File> files) {
                        uploadFiles.clear();
                        uploadFiles.addAll(files);

                        Map<String, Object> map = new HashMap<>();
                        map.put("userId", patient.userId);
                        map.put("content", content);
                        map.put("caId", bbsBean.caId);
                        map.put("isAnonymous", anonymous ? "1" : "0");
                        return api.addComment(map);
                    }
                })
                .flatMap(new Func1<CommentsIdBean, Observable<List<ImagesUploadBean>>>() {
                    @Override
                    public Observable<List<ImagesUploadBean>> call(CommentsIdBean commentsIdBean) {
                        // commentsId is turned into a string first, so a null id reads "null"; an
                        // empty or "null" id ends the chain with an error that reaches showError.
                        if (TextUtils.isEmpty(commentsIdBean.commentsId + "") || "null".equals(commentsIdBean.commentsId + "")) {
                            return Observable.error(new Exception("上传文本信息出错,请稍候再试"));
                        }
                        Map<String, RequestBody> params = new LinkedHashMap<>();
                        for (int i = 0; i < uploadFiles.size(); i++) {
                            File file = uploadFiles.get(i);
                            // Each file becomes a multipart body whose map key holds the part name
                            // file and a fileName made of the current time, _circle and the index,
                            // e.g. index 0 gives <millis>_circle0.jpeg; LinkedHashMap keeps the
                            // parts in file order.
                            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                            params.put("file\";fileName=\"" + System.currentTimeMillis() + "_circle" + i + ".jpeg", requestBody);
                        }
                        Map<String, Object> params2 = new HashMap<>();
                        // The new comment's id is sent as sessionId, with feature set to
                        // "comments".
                        params2.put("sessionId", commentsIdBean.commentsId);
                        params2.put("feature", "comments");
                        return api.uploadImages(params, params2);
                    }
                })
                .subscribe(new BaseSubscriber<List<ImagesUploadBean>>() {
                    @Override
                    protected void prepare() {
                        super.prepare();
                        loadingDialog.show();
                        loadingDialog.setMessage("评论中..");
                    }

                    @Override
                    protected void handleData(List<ImagesUploadBean> data) {
                        // Success clears uploadFiles, closes the dialog, then closes the page.
                        showMessage2("评论成功");
                        uploadFiles.clear();
                        loadingDialog.dismiss();
                        finishWithAnimation();

                    }

                    @Override
                    protected void showError(String msg) {
                        showMessage2(msg);
                        loadingDialog.dismiss();
                    }
                });


    }


}
