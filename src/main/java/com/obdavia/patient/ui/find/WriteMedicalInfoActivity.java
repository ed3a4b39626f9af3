/*
 * Lets a patient fill in or edit a medical record: dialogs write the name, gender, age and mobile
 * into medicalRecord, two text fields hold symptoms and diagnosis, and two four-column grids hold
 * medical and auxiliary images. The BUNDLE_IF_FROM_ME_CENTER extra picks between two modes. In
 * that mode, saving starts from the title bar, and images are split into already-uploaded and
 * pending lists. uploadedImageInfo maps each local file path to its server upload, and deleted
 * uploads are reported through submitUploadResult. In the other mode, the sure button validates
 * and creates the record, and the presenter callbacks lead on to the payment pages. Several upload
 * callbacks count results against the sizes of the file lists, so those lists must not change
 * while a batch is in flight.
 */
package com.obdavia.patient.ui.find;

import android.content.DialogInterface;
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
import com.obdavia.core.bean.ImagesUploadBean;
import com.obdavia.core.bean.MedicalRecord;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.presenter3.MedicalRecordPresenter;
import com.obdavia.core.view.order.MedicalRecordEditView;
import com.obdavia.patient.R;
import com.obdavia.patient.eventbus.OrderEvent;
import com.obdavia.patient.ui.consult.WaitPayOrderActivity;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.ImagePrevWithDelActivity;
import com.obdavia.uicore.adapter.ImageGridAdapter;
import com.obdavia.uicore.widget.EditDialog;
import com.obdavia.uicore.widget.ListDialog;
import com.obdavia.uicore.widget.LoadingDialog;
import com.obdavia.uicore.widget.MyScrollview;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZebraLayout;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WriteMedicalInfoActivity extends AppActivity implements MedicalRecordEditView, ZebraLayout.ZebraListener {

    /**
     * Read from the extras; it picks the right title text in onCreate and the diagnosisType (2
     * instead of 1) in goToPayment.
     */
    private boolean isReConsult = false;
    // 已加载完成的病历图片数
    private int uploadedCount = 0;
    // 以文件绝对路径为key，保存已上传图片的信息
    private Map<String, ImagesUploadBean> uploadedImageInfo = new HashMap<>();
    private Map<String, Boolean> uploadedFlags = new HashMap<>();
    // 病历图片文件：已上传过的和新加的
    private List<File> medicalFiles = new ArrayList<>();
    /**
     * Images picked in the me-center mode that have not been uploaded yet; in that mode
     * getImageFiles hands out this very list, and setSymptoms moves its files into medicalFiles
     * once a batch settles.
     */
    private List<File> newMedicalFiles = new ArrayList<>();
    // 辅助检查图片文件：已上传过的和新加的
    private List<File> auxFiles = new ArrayList<>();
    /**
     * Auxiliary counterpart of newMedicalFiles, returned as-is by getVideoFiles in the me-center
     * mode.
     */
    private List<File> newAuxFiles = new ArrayList<>();
    private MedicalRecordPresenter presenter;
    /**
     * Filled from the BUNDEL_DOCTOR_ID extra and handed out only through getRecordId; it stays
     * null when there are no extras.
     */
    private String doctorId;
    private Patient patient;
    /**
     * Starts empty so the dialogs can write into it before anything loads; showSaveResult and
     * showDraft replace it with the record they receive.
     */
    private MedicalRecord medicalRecord;
    private Titlebar titleBar;
    private MyScrollview scrollView;
    private ZebraLayout nameLayout, ageLayout, sexLayout, mobileLayout;
    private Button sureButton;
    private EditText symptomsEdit, diagnosisEdit;
    private RecyclerView imageRecyclerView;
    private ImageGridAdapter imageAdapter;
    /**
     * Backing list of imageAdapter, so every change to it is followed by notifyDataSetChanged.
     */
    private ArrayList<ImageItem> imageList;
    private RecyclerView auxRecyclerView;
    private ImageGridAdapter auxAdapter;
    private ArrayList<ImageItem> auxImageList;
    private LoadingDialog loadingDialog;
    /**
     * Chooses the edit mode throughout the class: title-bar save, the pending and uploaded split
     * of files, and which lists the upload counters are compared against.
     */
    private boolean fromMeCenter;
    /**
     * Incremented by setSymptoms; setSymptoms resets both this and completedUploadCount once their
     * sum reaches the number of pending files.
     */
    private int failedUploadCount;
    /**
     * Incremented by setAllergy for each successful upload.
     */
    private int completedUploadCount;
    /**
     * Incremented by setHistory and reset to 0 when it reaches the combined size of medicalFiles
     * and auxFiles.
     */
    private int submitFailureCount;

    /**
     * Any OrderEvent posted on the default EventBus closes this screen; it can be received between
     * the register call in onCreate and the unregister call in onDestroy.
     */
    @Subscribe
    public void onEvent(OrderEvent event) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_medical_info);
        EventBus.getDefault().register(this);
        initViews();
        presenter = new MedicalRecordPresenter(this);
        // getPatientName reads patient.userId, so it throws if no Patient is cached here.
        patient = UserCache.getInstance().getObject(Patient.class);
        medicalRecord = new MedicalRecord();
        Bundle bundle = getIntent().getExtras();
        // Without extras all flags stay false and doctorId stays null, which gives the consult
        // mode with the default title.
        if (bundle != null) {
            doctorId = bundle.getString("BUNDEL_DOCTOR_ID");
            isReConsult = bundle.getBoolean("BUNDLE_IS_RE_CONSULT");
            fromMeCenter = bundle.getBoolean("BUNDLE_IF_FROM_ME_CENTER");
            // The me-center mode hides the sure button, so saving is only possible from the title
            // bar's right text, handled in onRightClick.
            if (fromMeCenter) {
                titleBar.setRightInfo("保存");
                titleBar.setTitle("病历资料");
                sureButton.setVisibility(View.GONE);
            } else if (isReConsult) {
                titleBar.setRightInfo("会诊记录");
            } else {
                titleBar.setRightInfo("");
            }
        }
        // The dialog stays up until showSaveResult finds no images or the last image download
        // finishes.
        if (loadingDialog == null) loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("加载中...");
        loadingDialog.show();
        presenter.loadUserRecord();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        if (fromMeCenter) {
            presenter.updateMedicalRecord();
        } else {
            presenter.fetchMedicalRecord();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                ImagePrevWithDelActivity.ImagePrevItem item = (ImagePrevWithDelActivity.ImagePrevItem) bundle.getSerializable("BACK_RESULT_KEY");
                List<String> newImagePaths = item.imagePaths;
                if (newImagePaths == null || newImagePaths.size() < 0) return;
                // In the consult mode nothing has been uploaded yet, so the files and the grid are
                // simply rebuilt from the returned paths.
                if (!fromMeCenter) {
                    switch (requestCode) {
                        case 1:
                            medicalFiles.clear();
                            imageList.clear();
                            for (String path : newImagePaths) {
                                File imageFile = new File(path);
                                medicalFiles.add(imageFile);
                                ImageItem imageItem = new ImageItem(path, path, System.currentTimeMillis());
                                imageList.add(imageItem);
                            }
                            imageAdapter.notifyDataSetChanged();
                            break;
                        case 2:
                            auxFiles.clear();
                            auxImageList.clear();
                            for (String path : newImagePaths) {
                                File imageFile = new File(path);
                                auxFiles.add(imageFile);
                                ImageItem imageItem = new ImageItem(path, path, System.currentTimeMillis());
                                auxImageList.add(imageItem);
                            }
                            auxAdapter.notifyDataSetChanged();
                            break;
                    }
                } else {
                    switch (requestCode) {
                        case 1:
                            // Any grid image missing from the returned paths and having upload
                            // info is reported with its uploadId and basedUrl. Pending images map
                            // to null and are skipped. Example: the grid shows uploaded A and
                            // pending B, and the result is [B]; A is reported, B is not.
                            for (int i = 0; i < imageList.size(); i++) {
                                if (!newImagePaths.contains(imageList.get(i).path)) {
                                    ImagesUploadBean uploadBean = uploadedImageInfo.get(imageList.get(i).path);
                                    if (uploadBean != null) {
                                        presenter.submitUploadResult(uploadBean.uploadId + "", uploadBean.basedUrl);
                                    }
                                }
                            }
                            // Rebuilds the split from the returned order: paths with upload info
                            // go back to medicalFiles, the others to newMedicalFiles. With A
                            // uploaded, B pending and result [A, B], medicalFiles becomes [A] and
                            // newMedicalFiles becomes [B].
                            medicalFiles.clear();
                            newMedicalFiles.clear();
                            imageList.clear();
                            for (String path : newImagePaths) {
                                if (uploadedImageInfo.get(path) != null) {
                                    medicalFiles.add(new File(path));
                                } else {
                                    newMedicalFiles.add(new File(path));
                                }
                                ImageItem imageItem = new ImageItem(path, path, System.currentTimeMillis());
                                imageList.add(imageItem);
                            }
                            imageAdapter.notifyDataSetChanged();
                            break;
                        case 2:
                            // Same reporting of removed uploads as the medical branch, for the
                            // auxiliary grid.
                            for (int i = 0; i < auxImageList.size(); i++) {
                                if (!newImagePaths.contains(auxImageList.get(i).path)) {
                                    ImagesUploadBean uploadBean = uploadedImageInfo.get(auxImageList.get(i).path);
                                    if (uploadBean != null) {
                                        presenter.submitUploadResult(uploadBean.uploadId + "", uploadBean.basedUrl);
                                    }
                                }
                            }
                            // Same rebuild as the medical branch, splitting the auxiliary paths
                            // into auxFiles and newAuxFiles.
                            auxFiles.clear();
                            newAuxFiles.clear();
                            auxImageList.clear();
                            for (String path : newImagePaths) {
                                if (uploadedImageInfo.get(path) != null) {
                                    auxFiles.add(new File(path));
                                } else {
                                    newAuxFiles.add(new File(path));
                                }
                                ImageItem imageItem = new ImageItem(path, path, System.currentTimeMillis());
                                auxImageList.add(imageItem);
                            }
                            auxAdapter.notifyDataSetChanged();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Binds the views and wires the listeners. It also builds both image grids, and each grid's
     * add, delete and preview callbacks update its own file and item lists.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        scrollView = (MyScrollview) findViewById(R.id.sv);
        nameLayout = (ZebraLayout) findViewById(R.id.zl_name);
        ageLayout = (ZebraLayout) findViewById(R.id.zl_age);
        sexLayout = (ZebraLayout) findViewById(R.id.zl_sex);
        mobileLayout = (ZebraLayout) findViewById(R.id.zl_mobile);
        symptomsEdit = (EditText) findViewById(R.id.et_bz);
        diagnosisEdit = (EditText) findViewById(R.id.et_cbhz);
        sureButton = (Button) findViewById(R.id.bt_sure);
        // The record is created only after validateInput passes, which includes having at least
        // one auxiliary image.
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    presenter.createMedicalRecord();
                }
            }
        });
        // The activity itself is the title bar listener, which routes the right-text clicks to
        // onRightClick and onRightInfoClick.
        titleBar.setOnTitleBarListener(this);
        nameLayout.setOnZebraListener(this);
        ageLayout.setOnZebraListener(this);
        sexLayout.setOnZebraListener(this);
        mobileLayout.setOnZebraListener(this);
        imageRecyclerView = (RecyclerView) findViewById(R.id.rv_bl);
        imageRecyclerView.setLayoutManager(new GridLayoutManager(WriteMedicalInfoActivity.this, 4, GridLayoutManager.VERTICAL, false));
        imageList = new ArrayList<>();
        imageAdapter = new ImageGridAdapter(imageList, WriteMedicalInfoActivity.this);
        imageRecyclerView.setAdapter(imageAdapter);
        imageAdapter.setListener(new ImageGridAdapter.ImageGridListener() {
            @Override
            public void onAddClick() {
                // Multi-select picker; the callback receives the picked items, and the grid is
                // extended from the picker's selection.
                AndroidImagePicker.getInstance().pickMulti(WriteMedicalInfoActivity.this, true, new AndroidImagePicker.OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(List<ImageItem> list) {
                        List<ImageItem> imageItems = AndroidImagePicker.getInstance().getSelectedImages();
                        if (imageItems.size() > 0) {
                            // In the me-center mode picked files are pending. Each path is put
                            // into uploadedImageInfo with a null value, so get() returns null for
                            // it and onActivityResult sorts it as not uploaded.
                            if (fromMeCenter) {
                                for (int i = 0; i < list.size(); i++) {
                                    newMedicalFiles.add(new File(list.get(i).path));
                                }
                                imageList.addAll(imageItems);
                                imageAdapter.notifyDataSetChanged();
                                // Walks the whole pending list, so paths from earlier picks are
                                // also set to null again.
                                for (int i = 0; i < newMedicalFiles.size(); i++) {
                                    uploadedImageInfo.put(newMedicalFiles.get(i).getAbsolutePath(), null);
                                }
                            } else {
                                // In the consult mode every picked file goes straight into
                                // medicalFiles, since uploads happen later for the whole list.
                                for (int i = 0; i < list.size(); i++) {
                                    medicalFiles.add(new File(list.get(i).path));
                                }
                                imageList.addAll(imageItems);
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
                // Builds the preview list from existing files first and then pending ones. The
                // grid position is used as an index into this list, so it assumes the grid lists
                // images in that same order.
                Bundle bundle = new Bundle();
                ImagePrevWithDelActivity.ImagePrevItem item = new ImagePrevWithDelActivity.ImagePrevItem();
                List<String> paths = new ArrayList<>();
                for (File file : medicalFiles) {
                    paths.add(file.getAbsolutePath());
                }
                for (File file : newMedicalFiles) {
                    paths.add(file.getAbsolutePath());
                }
                item.imagePaths = paths;
                item.showDelete = true;
                item.position = position;
                bundle.putSerializable("BUNDLE_IMGPREITEM", item);
                // Request code 1 marks the medical grid in onActivityResult.
                startPageForResult(ImagePrevWithDelActivity.class, 1, bundle);
            }
        });
        // Auxiliary grid, set up the same way as the medical one but backed by auxImageList and
        // the aux file lists.
        auxRecyclerView = (RecyclerView) findViewById(R.id.rv_fz);
        auxRecyclerView.setLayoutManager(new GridLayoutManager(WriteMedicalInfoActivity.this, 4, GridLayoutManager.VERTICAL, false));
        auxImageList = new ArrayList<>();
        auxAdapter = new ImageGridAdapter(auxImageList, WriteMedicalInfoActivity.this);
        auxRecyclerView.setAdapter(auxAdapter);
        auxAdapter.setListener(new ImageGridAdapter.ImageGridListener() {
            @Override
            public void onAddClick() {
                // Same picker flow as the medical grid; the files go to newAuxFiles or auxFiles
                // depending on the mode.
                AndroidImagePicker.getInstance().pickMulti(WriteMedicalInfoActivity.this, true, new AndroidImagePicker.OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(List<ImageItem> list) {
                        List<ImageItem> imageItems = AndroidImagePicker.getInstance().getSelectedImages();
                        if (imageItems.size() > 0) {
                            if (fromMeCenter) {
                                for (int i = 0; i < list.size(); i++) {
                                    newAuxFiles.add(new File(list.get(i).path));
                                }
                                auxImageList.addAll(imageItems);
                                auxAdapter.notifyDataSetChanged();
                                for (int i = 0; i < newAuxFiles.size(); i++) {
                                    uploadedImageInfo.put(newAuxFiles.get(i).getAbsolutePath(), null);
                                }
                            } else {
                                for (int i = 0; i < list.size(); i++) {
                                    auxFiles.add(new File(list.get(i).path));
                                }
                                auxImageList.addAll(imageItems);
                                auxAdapter.notifyDataSetChanged();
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
                // Preview list for the auxiliary grid: auxFiles first, then newAuxFiles.
                Bundle bundle = new Bundle();
                ImagePrevWithDelActivity.ImagePrevItem item = new ImagePrevWithDelActivity.ImagePrevItem();
                List<String> paths = new ArrayList<>();
                for (File file : auxFiles) {
                    paths.add(file.getAbsolutePath());
                }
                for (File file : newAuxFiles) {
                    paths.add(file.getAbsolutePath());
                }
                item.imagePaths = paths;
                item.showDelete = true;
                item.position = position;
                bundle.putSerializable("BUNDLE_IMGPREITEM", item);
                // Request code 2 marks the auxiliary grid in onActivityResult.
                startPageForResult(ImagePrevWithDelActivity.class, 2, bundle);
            }
        });
    }

    /**
     * Shows the message for the first missing field and returns false; returns true only when
     * every check passes. getStatus returns the name and getHistory the mobile, so each check
     * matches its message.
     */
    private boolean validateInput() {
        if (getStatus() == null || getStatus().equals("")) {
            showMessage2("未填写名字！");
        } else if (getGender() == null || getGender().equals("")) {
            showMessage2("未填写性别！");
        } else if (getAge() == null || getAge().equals("")) {
            showMessage2("未填写年龄！");
        } else if (getHistory() == null || getHistory().equals("")) {
            showMessage2("未填写手机号码！");
        } else if (getSymptoms() == null || getSymptoms().equals("")) {
            showMessage2("未填写病状和病史！");
        } else if (auxImageList.size() <= 0) {
            showMessage2("未添加辅助检查图片！");
        } else {
            return true;
        }
        return false;
    }

    @Override
    public String getRecordId() {
        // Hands the doctor id from the extras to the presenter under this interface name.
        return doctorId;
    }

    @Override
    public String getPatientName() {
        // Concatenating with an empty string turns the numeric user id into text, for example 1024
        // becomes "1024".
        return "" + patient.userId;
    }

    @Override
    public Integer getConsultSessionId() {
        return medicalRecord.singleId;
    }

    @Override
    public String getStatus() {
        return medicalRecord.name;
    }

    @Override
    public Integer getAge() {
        return medicalRecord.age;
    }

    @Override
    public String getHistory() {
        return medicalRecord.mobile;
    }

    @Override
    public String getGender() {
        return medicalRecord.gender;
    }

    @Override
    public String getMedicalRecordSessionId() {
        // A null medicalRecordsId gives an empty string rather than the text "null".
        return medicalRecord.medicalRecordsId != null ? medicalRecord.medicalRecordsId + "" : "";
    }

    @Override
    public String getDoctorNote() {
        // Unlike getMedicalRecordSessionId, a null id turns into the four-letter text "null" here,
        // through string concatenation.
        return medicalRecord.medicalRecordsId + "";
    }

    @Override
    public void showMedicalRecord(MedicalRecord record) {

        if (newMedicalFiles.size() > 0 || newAuxFiles.size() > 0) {
            if (loadingDialog == null) loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage("保存病例资料...");
            loadingDialog.show();
            presenter.uploadImages(true);
        } else {
            showMessage2("保存成功");
        }
    }

    /**
     * 把病历信息填到各个控件中
     */
    private void fillFields(MedicalRecord record) {
        nameLayout.setRightInfo(record.name != null ? record.name : "");
        sexLayout.setRightInfo(record.gender != null ? record.gender : "");
        // Age is an Integer, so it is turned into text, and null gives an empty label.
        ageLayout.setRightInfo(record.age != null ? record.age + "" : "");
        mobileLayout.setRightInfo(record.mobile != null ? record.mobile : "");
        symptomsEdit.setText(record.symptoms != null ? record.symptoms : "");
        diagnosisEdit.setText(record.primaryDiagnosis != null ? record.primaryDiagnosis : "");
    }

    @Override
    public void showSaveResult(MedicalRecord record) {
        //1、保存信息
        this.medicalRecord = record;
        //2、显示结果
        fillFields(medicalRecord);
        //图片
        List<ImagesUploadBean> imageUploadBeans = record.medicalImagess;
        List<ImagesUploadBean> videoUploadBeans = record.auxiliaryImages;
        // With no images there will be no download to close the loading dialog, so it is closed
        // here.
        if (imageUploadBeans.size() == 0 && videoUploadBeans.size() == 0) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
        if (imageUploadBeans.size() > 0) {
            // Only the grid list is cleared before the refill; the downloaded files are appended
            // to medicalFiles.
            imageList.clear();
            for (ImagesUploadBean imageUploadBean : imageUploadBeans) {
                final ImagesUploadBean upload = imageUploadBean;
                // Each image gets its own task: doInBackground fetches the file off the main
                // thread, and onPostExecute updates the lists on the main thread.
                AsyncTask<String, Integer, File> loadImage = new AsyncTask<String, Integer, File>() {
                    @Override
                    protected File doInBackground(String... params) {
                        try {//根据imgUrl从磁盘取或从服务器取到硬盘
                            // Glide downloads or reuses a cached copy of the URL and blocks until
                            // the File is ready; get() is only allowed off the main thread, which
                            // is why this runs in doInBackground.
                            File file = Glide.with(WriteMedicalInfoActivity.this).load(params[0]).downloadOnly(600, 600).get();
                            return file;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(File file) {
                        // onPostExecute runs on the main thread, so the lists and counter are
                        // updated here without locking. A failed download returns null but is still
                        // counted, so the dialog is dismissed once every download has finished.
                        if (file != null) {
                            super.onPostExecute(file);
                            // Only the id and base URL are copied. The copy is keyed by the cached
                            // file's absolute path, which is the same path that onActivityResult
                            // later looks up when an image is deleted.
                            ImagesUploadBean upload1 = new ImagesUploadBean();
                            upload1.uploadId = upload.uploadId;
                            upload1.basedUrl = upload.basedUrl;
                            uploadedImageInfo.put(file.getAbsolutePath() + "", upload1);

                            //照片墙的照片保存
                            medicalFiles.add(file);
                            // 把图片保存到相册列表(用于显示)
                            ImageItem item = new ImageItem(file.getAbsolutePath(), file.getName(), System.currentTimeMillis());
                            imageList.add(item);
                            imageAdapter.notifyDataSetChanged();
                        }
                        uploadedCount++;
                        // Both grids share one counter. With 2 medical and 3 auxiliary images,
                        // the dialog closes after the fifth finished download, and the
                        // counter is reset for the next load.
                        if (uploadedCount == imageUploadBeans.size() + videoUploadBeans.size()) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            uploadedCount = 0;
                        }
                    }
                };
                // The image's access URL becomes params[0] of doInBackground.
                loadImage.execute(upload.accessUrl);

            }
        }
        if (videoUploadBeans.size() > 0) {
            // The auxiliary grid list is cleared and refilled the same way; the downloaded files
            // are appended to auxFiles.
            auxImageList.clear();
            for (ImagesUploadBean videoUploadBean : videoUploadBeans) {
                final ImagesUploadBean upload = videoUploadBean;
                // Same download flow as the medical images, sharing uploadedCount so that either
                // kind of task can close the dialog.
                new AsyncTask<String, Integer, File>() {
                    @Override
                    protected File doInBackground(String... params) {
                        try {//根据imgUrl从磁盘取或从服务器取到硬盘
                            File file = Glide.with(WriteMedicalInfoActivity.this).load(params[0]).downloadOnly(600, 600).get();
                            return file;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(File file) {
                        if (file != null) {
                            super.onPostExecute(file);
                            ImagesUploadBean upload1 = new ImagesUploadBean();
                            upload1.uploadId = upload.uploadId;
                            upload1.basedUrl = upload.basedUrl;
                            uploadedImageInfo.put(file.getAbsolutePath() + "", upload1);

                            //照片墙的照片保存
                            auxFiles.add(file);
                            // 把图片保存到相册列表(用于显示)
                            ImageItem item = new ImageItem(file.getAbsolutePath(), file.getName(), System.currentTimeMillis());
                            auxImageList.add(item);
                            auxAdapter.notifyDataSetChanged();
                        }
                        uploadedCount++;
                        // The total is the combined size of both image lists, the same check as in
                        // the medical task.
                        if (uploadedCount == imageUploadBeans.size() + videoUploadBeans.size()) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            uploadedCount = 0;
                        }
                    }
                }.execute(upload.accessUrl);

            }
        }
    }

    @Override
    public void showUploadedImages(List<ImagesUploadBean> uploadBeans, String imgUrl) {
        if (uploadBeans == null || imgUrl == null || uploadBeans.size() == 0) return;
        uploadedImageInfo.put(imgUrl, uploadBeans.get(0));
    }

    @Override
    public String getSymptoms() {
        // The symptoms text is not trimmed, unlike the diagnosis in getAddress, so whitespace-only
        // symptoms pass validateInput.
        return "" + symptomsEdit.getText().toString();
    }

    @Override
    public String getAddress() {
        // Returns the diagnosis text, trimmed of leading and trailing whitespace.
        return "" + diagnosisEdit.getText().toString().trim();
    }

    @Override
    public List<File> getImageFiles() {
        List<File> files;
        if (fromMeCenter) {
            files = newMedicalFiles;
        } else {
            files = new ArrayList<>();
            for (int i = 0; i < newMedicalFiles.size(); i++) {
                files.add(newMedicalFiles.get(i));
            }
            for (int i = 0; i < medicalFiles.size(); i++) {
                files.add(medicalFiles.get(i));
            }
        }
        return files;
    }

    @Override
    public List<File> getVideoFiles() {
        List<File> files;
        if (fromMeCenter) {
            files = new ArrayList<>();
            files = newAuxFiles;
        } else {
            files = new ArrayList<>();
            for (int i = 0; i < auxFiles.size(); i++) {
                files.add(auxFiles.get(i));
            }
            for (int i = 0; i < newAuxFiles.size(); i++) {
                files.add(newAuxFiles.get(i));
            }
        }
        return files;
    }


    /**
     * 根据是否复诊设置诊断类型，并跳转到支付页面
     */
    public void goToPayment() {
        Bundle bundle = new Bundle();
        if (!isReConsult) {
            medicalRecord.diagnosisType = 1;
        } else {
            medicalRecord.diagnosisType = 2;
        }
        // The record travels as a Serializable extra, so the payment page receives it with
        // diagnosisType already set.
        bundle.putSerializable("BUNDLE_MEDICAL_RECORD", medicalRecord);
        startPage(OrderPayingActivity.class, bundle);
    }

    @Override
    public void showSubmitResult(MedicalRecord medicalRecord) {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDEL_STATE", 4);
        bundle.putSerializable("BUNDEL_MEDICAL_RECORD", medicalRecord);
        startPage(WaitPayOrderActivity.class, bundle);
    }

    @Override
    public void setPatientName(String s) {

    }

    @Override
    public void setDiagnosis(String s) {
        showMessage2(s);
    }

    @Override
    public synchronized void setSymptoms(String s) {
        failedUploadCount++;
        if (fromMeCenter && completedUploadCount + failedUploadCount == newMedicalFiles.size() + newAuxFiles.size()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (completedUploadCount == 0) {
                showMessage2(s + "");
            }
            // Pending files become existing ones, so they are not sent again on the next save.
            // Both counters are reset for the next batch.
            medicalFiles.addAll(newMedicalFiles);
            newMedicalFiles.clear();
            auxFiles.addAll(newAuxFiles);
            newAuxFiles.clear();
            failedUploadCount = 0;
            completedUploadCount = 0;
        }
    }

    @Override
    public void setAllergy(String s) {
        completedUploadCount++;
        showMessage2(s + "");
        if (fromMeCenter) {
            if (completedUploadCount + failedUploadCount == newMedicalFiles.size() + newAuxFiles.size()) {
                onPageExit();
            }
        } else {
            if (completedUploadCount + failedUploadCount == medicalFiles.size() + auxFiles.size()) {
                onPageExit();
            }
        }
    }

    @Override
    public synchronized void setHistory(String s) {
        submitFailureCount++;
        if (submitFailureCount == medicalFiles.size() + auxFiles.size()) {
            submitFailureCount = 0;
            if (loadingDialog != null) loadingDialog.dismiss();
            goToPayment();
        }
    }

    @Override
    public void showError(String msg) {
        showMessage2(msg);
    }

    @Override
    public void showDraft(MedicalRecord record) {
        if (record == null) return;
        medicalRecord = record;
        if (imageList.size() > 0 || auxImageList.size() > 0) {
            if (loadingDialog == null) loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage("上传病例资料...");
            loadingDialog.show();

            presenter.uploadImages(false);
        } else {
            goToPayment();
        }
    }

    @Override
    public void onZebraClick(ZebraLayout layout) {
        switch (layout.getId()) {
            case R.id.zl_name:
                showNameDialog();
                break;
            case R.id.zl_sex:
                showSexDialog();
                break;
            case R.id.zl_age:
                showAgeDialog();
                break;
            case R.id.zl_mobile:
                showMobileDialog();
                break;
        }
    }

    private boolean isMobileInputValid() {
        boolean valid = true;
        //TODO 手机合法性验证
        return valid;
    }

    /**
     * Shows a dialog for the mobile number. medicalRecord.mobile changes only when the input
     * parses as a long: "13800000000" is stored, while "12a", or a value past Long.MAX_VALUE,
     * shows the digits message and closes the dialog.
     */
    private void showMobileDialog() {
        final EditDialog dialog = new EditDialog(this) {
            @Override
            public String getTitle() {
                return "手机号码";
            }

            @Override
            public boolean validate(String phoneNumber) {
                boolean valid = isMobileInputValid();
                return valid;
            }
        };
        dialog.setListener(new EditDialog.EditListener() {
            @Override
            public void onInput(String result) {
                if (isMobileInputValid()) {
                    try {
                        Long.parseLong(result);
                        medicalRecord.mobile = result;
                        mobileLayout.setRightInfo(result);
                    } catch (NumberFormatException e) {
                        showMessage2("请填写数字!");
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
        // Each input dialog scrolls back to the top of the form when it closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * The selected position indexes the fixed two-entry array, so it must be 0 or 1; the chosen
     * text goes to both the record and the row label.
     */
    private void showSexDialog() {
        final String[] genders = {"男", "女"};
        ListDialog dialog = new ListDialog(this) {
            @Override
            public List<String> getItems() {
                return Arrays.asList(genders);
            }
        };
        dialog.setListener(new ListDialog.ItemSelectListener() {
            @Override
            public void onSelect(int position) {
                medicalRecord.gender = genders[position];
                sexLayout.setRightInfo(genders[position]);
            }
        });
    }

    /**
     * validate accepts any integer from 0 up. For example, "-1" gets the below-zero message and
     * "abc" gets the enter-a-number message, and both return false.
     */
    private void showAgeDialog() {
        EditDialog dialog = new EditDialog(this) {
            @Override
            public String getTitle() {
                return "年龄";
            }

            @Override
            public boolean validate(String str) {
                boolean valid = false;
                try {
                    int inputAge = Integer.parseInt(str);
                    if (inputAge < 0) {
                        showMessage2("不能小于0");
                        return valid;
                    }
                    valid = true;
                } catch (NumberFormatException e) {
                    showMessage2("请输入数字");
                }
                return valid;
            }
        };
        dialog.setListener(new EditDialog.EditListener() {
            @Override
            public void onInput(String result) {
                // The accepted text is parsed again to store a number, while the original text is
                // shown on the row.
                int age = Integer.parseInt(result);
                medicalRecord.age = age;
                ageLayout.setRightInfo(result);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * validate accepts any text, including an empty one, so a missing name is only caught later by
     * validateInput.
     */
    private void showNameDialog() {
        EditDialog dialog = new EditDialog(this) {
            @Override
            public String getTitle() {
                return "姓名";
            }

            @Override
            public boolean validate(String str) {
                return true;
            }
        };
        dialog.setListener(new EditDialog.EditListener() {
            @Override
            public void onInput(String result) {
                medicalRecord.name = result;
                nameLayout.setRightInfo(result);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    @Override
    public void onRightInfoClick(TextView infoText) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        AndroidImagePicker.getInstance().onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
