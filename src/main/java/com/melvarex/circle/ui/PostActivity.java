/*
 * Lets the user compose a post to a chosen circle, with a title, body text, optional images and an
 * anonymous flag. Circle types are fetched when the screen opens, and picking one goes through a
 * wheel dialog. Body text is edited in EditContentActivity (request code 2), and image preview or
 * deletion comes back through request code 1. On submit, from the button or the title bar's right
 * action, getCreateTime validates the input. Then publishPost sends text only, or
 * publishWithImages compresses the images, creates the post and uploads the images under the
 * returned caId. postedCaId lets a later image submit reuse a post that was already created.
 */
package com.melvarex.circle.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import rx.Observable;
import rx.functions.Func1;

import com.obdavia.core.api.CircleRepository;
import com.obdavia.core.bean.CaIdBean;
import com.obdavia.core.bean.CircleType;
import com.obdavia.core.bean.ImagesUploadBean;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.PostEvent;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.ImagePrevWithDelActivity;
import com.obdavia.uicore.adapter.ImageGridAdapter;
import com.obdavia.uicore.upload.ImageUploader;
import com.obdavia.uicore.widget.LoadingDialog;
import com.obdavia.uicore.widget.SingleWheelDialog;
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

import org.greenrobot.eventbus.EventBus;

public class PostActivity extends AppActivity implements ImageGridAdapter.ImageGridListener {
    private Button submitButton;
    private Titlebar titleBar;
    private Patient patient;
    private CircleRepository circleApi;

    private RecyclerView recyclerView;
    private ImageGridAdapter imageAdapter;
    /**
     * Backing list handed to the adapter; it is changed in place and followed by
     * notifyDataSetChanged, so it must keep the same instance.
     */
    private ArrayList<ImageItem> selectedImages;
    /**
     * Kept in step with selectedImages; whether it is empty decides which publish path a submit
     * takes.
     */
    private List<File> imageFiles = new ArrayList<>();

    private TextView contentView;
    private EditText titleEdit;
    private ZebraLayout zebraLayout;
    private SwitchButton anonymousSwitch;

    private LoadingDialog progressDialog;
    /**
     * Mirrors the switch and is sent as 1 or 0 in every create request.
     */
    private boolean isAnonymous;
    /**
     * Compressed files from the upload chain; the first flatMap fills it and the second reads it
     * to build the multipart parts.
     */
    private List<File> uploadFiles = new ArrayList<>();
    /**
     * Set only after a create call returns a non-zero caId; while it is set, publishWithImages
     * skips creating the text post again and only retries the image upload.
     */
    private CaIdBean postedCaId;
    private List<CircleType> circleTypes;
    /**
     * Set when the circle row is tapped before the types have loaded; the loadCircleTypes response
     * then opens the dialog and clears it.
     */
    private boolean pendingCircleSelect = false;
    /**
     * Required by getCreateTime; it can be preset from the intent extras or chosen in the dialog.
     */
    private CircleType circleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);

        circleApi = new CircleRepository();

        // The "user" extra must supply patient, since loadCircleTypes reads patient.userId at the
        // end of onCreate.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            patient = (Patient) bundle.getSerializable("user");
            circleType = (CircleType) bundle.getSerializable("circleType");
        }

        progressDialog = new LoadingDialog(this);

        anonymousSwitch = (SwitchButton) findViewById(R.id.sb);
        anonymousSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                isAnonymous = isChecked;
            }
        });

        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        // Images are laid out in a four-column vertical grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        selectedImages = new ArrayList<>();
        imageAdapter = new ImageGridAdapter(selectedImages, this);
        recyclerView.setAdapter(imageAdapter);
        // The adapter calls back into onAddClick, onPreviewClick and onDeleteClick on this
        // activity.
        imageAdapter.setListener(this);

        zebraLayout = (ZebraLayout) findViewById(R.id.zl_publish);
        zebraLayout.setOnZebraListener(new ZebraLayout.ZebraListenerAdapter() {
            @Override
            public void onZebraClick(ZebraLayout zebraLayout) {
                super.onZebraClick(zebraLayout);
                // Uses the cached list when it has entries; otherwise it sets the pending flag and
                // fetches again, so the dialog opens once the response arrives.
                if (circleTypes != null && circleTypes.size() > 0) {
                    showCircleDialog(circleTypes);
                } else {
                    pendingCircleSelect = true;
                    loadCircleTypes();
                }
            }
        });

        submitButton = (Button) findViewById(R.id.bt);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as onRightClick: validate, then choose the publish path by whether any
                // image files are held.
                if (getCreateTime()) {
                    if (imageFiles.size() == 0) {
                        publishPost();
                    } else {
                        publishWithImages();
                    }
                }
            }
        });

        titleEdit = (EditText) findViewById(R.id.et_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The editor receives the current body text and a 5000-character limit and returns
                // the edited text under the same key with request code 2.
                Bundle bundle = new Bundle();
                EditContentActivity.ContentBean contentBean = new EditContentActivity.ContentBean();
                contentBean.title = "发帖";
                contentBean.text = contentView.getText().toString();
                contentBean.maxLength = 5000;
                bundle.putSerializable("CONTENT_BEAN", contentBean);
                startPageForResult(EditContentActivity.class, 2, bundle);
            }
        });
        // Shows a circle passed in through the extras, so the user can submit without opening the
        // dialog.
        if (this.circleType != null) {
            zebraLayout.setRightInfo(this.circleType.name);
        }
        // Prefetches the circle types so a later tap on the circle row can open the dialog at
        // once.
        loadCircleTypes();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        if (getCreateTime()) {
            if (imageFiles.size() == 0) {
                publishPost();
            } else {
                publishWithImages();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Preview results replace both image lists wholesale, because the preview screen may
            // have deleted images; each path is rebuilt into an ImageItem that uses the path for
            // both of its first two arguments.
            if (requestCode == 1) {
                Bundle resultBundle = data.getExtras();
                if (resultBundle != null) {
                    ImagePrevWithDelActivity.ImagePrevItem item =
                            (ImagePrevWithDelActivity.ImagePrevItem) resultBundle.getSerializable("BACK_RESULT_KEY");
                    List<String> filePaths = item.imagePaths;
                    if (filePaths != null && filePaths.size() >= 0) {
                        imageFiles.clear();
                        selectedImages.clear();
                        for (String filePath : filePaths) {
                            imageFiles.add(new File(filePath));
                            ImageItem imageItem = new ImageItem(filePath, filePath,
                                    System.currentTimeMillis());
                            selectedImages.add(imageItem);
                        }
                        imageAdapter.notifyDataSetChanged();
                    }
                }
            } else if (requestCode == 2) {
                // The edited body text from EditContentActivity replaces the shown content.
                EditContentActivity.ContentBean contentBean = (EditContentActivity.ContentBean) data.getExtras()
                        .getSerializable("CONTENT_BEAN");
                contentView.setText(contentBean.text);
            }
        }
    }

    @Override
    public void onAddClick() {
        AndroidImagePicker.getInstance().pickMulti(this, true, new AndroidImagePicker.OnImagePickCompleteListener() {
            @Override
            public void onImagePickComplete(List<ImageItem> images) {
                List<ImageItem> items = AndroidImagePicker.getInstance().getSelectedImages();
                // The cap of 9 counts images already held plus the new selection, and a batch over
                // the cap is rejected whole. For example, 6 held plus 4 picked gives 10, so
                // nothing is added.
                if (items.size() + imageFiles.size() > 9) {
                    showMessage2("最多只能添加9张图片");
                } else {
                    if (items.size() > 0) {
                        for (ImageItem item : items) {
                            File file = new File(item.path);
                            imageFiles.add(file);
                        }
                        selectedImages.addAll(items);
                        imageAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onDeleteClick(int position) {

    }

    @Override
    public void onPreviewClick(int position) {
        Bundle bundle = new Bundle();
        ImagePrevWithDelActivity.ImagePrevItem item = new ImagePrevWithDelActivity.ImagePrevItem();
        item.imagePaths = new ArrayList<>();
        // Sends absolute paths in imageFiles order, with the tapped index as the start position;
        // deletions return through request code 1.
        for (File file : imageFiles) {
            item.imagePaths.add(file.getAbsolutePath());
        }
        item.showDelete = true;
        item.position = position;
        bundle.putSerializable("BUNDLE_IMGPREITEM", item);
        startPageForResult(ImagePrevWithDelActivity.class, 1, bundle);
    }

    /**
     * Returns true only when a circle is chosen and at least one of title or body is non-empty;
     * otherwise it shows a message and returns false.
     */
    private boolean getCreateTime() {
        boolean valid = false;
        if (circleType == null) {
            showMessage2("请选择发布的圈子");
        } else if (TextUtils.isEmpty(titleEdit.getText().toString()) && TextUtils.isEmpty(contentView.getText().toString())) {
            showMessage2("请至少填写标题或者内容");
        } else {
            valid = true;
        }
        return valid;
    }

    private void publishPost() {
        Map<String, Object> dataMap = new HashMap<>();
        // Newlines are stripped from the title and both fields are trimmed before sending.
        String title = titleEdit.getText().toString().replace("\n", "").trim();
        String content = contentView.getText().toString().trim();
        dataMap.put("userId", patient.userId);
        dataMap.put("ccId", circleType.ccId);
        dataMap.put("title", title);
        dataMap.put("content", content);
        dataMap.put("isAnonymous", isAnonymous ? 1 : 0);
        circleApi.createPosting(dataMap).subscribe(new BaseSubscriber<CaIdBean>() {
            @Override
            protected void handleData(CaIdBean caIdBean) {
                // Posts a PostEvent on the default EventBus, then closes the screen.
                EventBus.getDefault().post(new PostEvent());
                showMessage2("发布成功");
                finishWithAnimation();
            }

            @Override
            protected void showError(String errorMsg) {
                showMessage2(errorMsg);
            }
        });
    }

    private void publishWithImages() {
        // The chain runs compress, then create the text post, then upload the images; an error at
        // any stage reaches showError.
        ImageUploader.create(this, imageFiles)
                .setLimit(3)
                .compress()
                .flatMap(new Func1<List<File>, Observable<CaIdBean>>() {
                    @Override
                    public Observable<CaIdBean> call(List<File> files) {
                        uploadFiles.clear();
                        uploadFiles.addAll(files);
                        // A post created by an earlier attempt is reused, so a retry after a
                        // failed image upload does not create a second post.
                        if (postedCaId != null) {
                            return Observable.just(postedCaId);
                        }
                        String title = titleEdit.getText().toString().replace("\n", "").trim();
                        String content = contentView.getText().toString().trim();
                        Map<String, Object> dataMap = new HashMap<>();
                        dataMap.put("userId", patient.userId);
                        dataMap.put("ccId", circleType.ccId);
                        dataMap.put("title", title);
                        dataMap.put("content", content);
                        dataMap.put("isAnonymous", isAnonymous ? 1 : 0);
                        return circleApi.createPosting(dataMap);
                    }
                })
                .flatMap(new Func1<CaIdBean, Observable<List<ImagesUploadBean>>>() {
                    @Override
                    public Observable<List<ImagesUploadBean>> call(CaIdBean caIdBean) {
                        // A caId of 0 counts as failure; it becomes an error and postedCaId stays
                        // unset, so the next submit creates the post again.
                        if (caIdBean.caId == 0) {
                            return Observable.error(new Exception("上传文本信息出错,请稍候再试"));
                        }
                        postedCaId = caIdBean;
                        Map<String, RequestBody> imageMap = new LinkedHashMap<>();
                        // Each file gets a name made from the current millis plus its index. If
                        // the clock reads 1000 for the second file, the name becomes
                        // 1000_circle1.jpeg, and the index keeps keys distinct within one
                        // millisecond. LinkedHashMap keeps the parts in file order.
                        for (int i = 0; i < uploadFiles.size(); i++) {
                            File file = uploadFiles.get(i);
                            RequestBody requestBody = RequestBody.create(
                                    MediaType.parse("multipart/form-data"), file);
                            String imgName = System.currentTimeMillis() + "_" + "circle" + i;
                            // the key carries the file name into the multipart part header
                            imageMap.put("file\";fileName=\"" + imgName + ".jpeg", requestBody);
                        }
                        Map<String, Object> dataMap = new HashMap<>();
                        // The post's caId is sent as sessionId to tie the uploaded images to that
                        // post.
                        dataMap.put("sessionId", caIdBean.caId);
                        dataMap.put("feature", "circle");
                        return circleApi.uploadImages(imageMap, dataMap);
                    }
                })
                .subscribe(new BaseSubscriber<List<ImagesUploadBean>>() {
                    @Override
                    protected void prepare() {
                        super.prepare();
                        // The loading dialog is shown when the subscription starts and is
                        // dismissed on both success and error.
                        progressDialog.show();
                        progressDialog.setMessage("发布中...");
                    }

                    @Override
                    protected void handleData(List<ImagesUploadBean> imagesUploadBeans) {
                        showMessage2("发布成功");
                        EventBus.getDefault().post(new PostEvent());
                        // uploadFiles is cleared after success; postedCaId is left set, and the
                        // activity then finishes.
                        uploadFiles.clear();
                        progressDialog.dismiss();
                        finishWithAnimation();
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        showMessage2(errorMsg);
                        // postedCaId survives an error, so the next submit skips straight to
                        // recompressing and uploading the images.
                        progressDialog.dismiss();
                    }
                });
    }

    private void loadCircleTypes() {
        Map<String, Object> dataMap = new HashMap<>();
        // The response is cached in circleTypes whether or not a dialog is pending.
        dataMap.put("userId", patient.userId);
        dataMap.put("circle", 2);
        circleApi.fetchCircleTypes(dataMap).subscribe(new BaseSubscriber<List<CircleType>>() {
            @Override
            protected void handleData(List<CircleType> circleTypes) {
                PostActivity.this.circleTypes = circleTypes;
                // The dialog opens only if the user tapped the circle row while types were
                // missing; the flag is then reset.
                if (pendingCircleSelect) {
                    showCircleDialog(circleTypes);
                    pendingCircleSelect = false;
                }
            }

            @Override
            protected void showError(String errorMsg) {
                showMessage2(errorMsg);
            }
        });
    }

    /**
     * The wheel lists names in the same order as circleTypes, so the selected position indexes
     * straight back into that list.
     */
    private void showCircleDialog(final List<CircleType> circleTypes) {
        new SingleWheelDialog(this) {
            @Override
            public String getTitle() {
                return "选择圈子";
            }

            @Override
            public List<String> getData() {
                List<String> data = new ArrayList<>();
                for (CircleType type : circleTypes) {
                    data.add(type.name);
                }
                return data;
            }
        }.setListener(new SingleWheelDialog.WheelSelectListener() {
            @Override
            public void onSelect(int position) {
                // Stores the chosen circle for validation and publishing, and shows its name on
                // the row.
                circleType = circleTypes.get(position);
                zebraLayout.setRightInfo(circleType.name);
            }
        });
    }
}
