/*
 * Provides a form for viewing and editing a patient's medical details: name, age, gender, mobile,
 * symptoms and primary diagnosis, plus two image grids for medical-record and auxiliary-exam
 * pictures. The `type` read from the arguments (1, 2 or 3) decides which presenter call loads the
 * data and which save call the submit button makes. Images already on the server are downloaded
 * into local files and recorded in `uploadedImages` with their server bean. Newly picked images go
 * into the `new*` lists with a null entry in that map. After a save, the presenter reports an id
 * through `showRsId`, `showRsIdSaved` or `showSsId`, which starts the image upload.
 * `finishedCount` and `failedCount` then decide when the dialog closes and `finishEdit` notifies
 * the host activity.
 */
package com.obdavia.patient.ui.index;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdavia.core.UserCache;
import com.obdavia.core.bean.ImagesUploadBean;
import com.obdavia.core.bean.ImproveMedicalInfo;
import com.obdavia.core.bean.MyShiftConsult;
import com.obdavia.core.bean.MyYyssDetail;
import com.obdavia.core.bean.MyYyzzOrder;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.RsId;
import com.obdavia.core.bean.SsId;
import com.obdavia.core.presenter4.ImproveMedicalPresenter;
import com.obdavia.core.view.mine.ImproveMedicalInfoView;
import com.obdavia.patient.R;
import com.obdavia.uicore.AppFragment;
import com.obdavia.uicore.ImagePrevWithDelActivity;
import com.obdavia.uicore.adapter.ImageGridAdapter;
import com.obdavia.uicore.compress.ImageCompressListener;
import com.obdavia.uicore.compress.ImageCompressor;
import com.obdavia.uicore.util.PhoneValidator;
import com.obdavia.uicore.widget.EditDialog;
import com.obdavia.uicore.widget.ListDialog;
import com.obdavia.uicore.widget.LoadingDialog;
import com.obdavia.uicore.widget.MyScrollview;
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

/**
 * Improve medical information page.
 * 完善资料界面
 */
public class ImproveMedicalInfoFragment extends AppFragment implements ImproveMedicalInfoView, ZebraLayout.ZebraListener {

    /* medical record files: already uploaded / newly picked */
    private List<File> medicalFiles;
    /**
     * Entries are added through `compressAndAdd`, so each one is either the picked file or its
     * compressed output. Each is also registered in `uploadedImages` with a null value, which
     * marks it as not yet on the server.
     */
    private List<File> newMedicalFiles;
    /* auxiliary exam files: already uploaded / newly picked */
    private List<File> auxFiles;
    /**
     * Filled the same way as `newMedicalFiles`, but for the auxiliary-exam grid.
     */
    private List<File> newAuxFiles;
    /**
     * Created in `onCreate` with this fragment as its view, and detached in `onDestroy`.
     */
    private ImproveMedicalPresenter presenter;
    /**
     * Stays null until `showImproveInfo` runs. The edit dialogs, `getImageFiles`, `getFiles` and
     * both upload callbacks read or write its fields.
     */
    private ImproveMedicalInfo medicalInfo;
    private LinearLayout wrapper;
    private MyScrollview scrollView;

    /**
     * A single dialog is shared by compression, server-image loading and submission, and is
     * created lazily wherever it is needed. The upload callbacks dismiss it and set it to null, so
     * the next `onPageEnter` builds a fresh one.
     */
    private LoadingDialog loadingDialog;
    /**
     * These two count upload results reported by `onUploadFailed` and `setCoverUrl`. Together they
     * are compared against the number of files being sent.
     */
    private int failedCount;
    private int finishedCount;
    /* four edit item */
    private ZebraLayout nameLayout;
    private ZebraLayout ageLayout;
    private ZebraLayout sexLayout;
    private ZebraLayout mobileLayout;
    /* symptoms, primary diagnosis */
    private EditText symptomsEdit;
    private EditText diagnosisEdit;

    /* submit button */
    private Button submitButton;
    /* medical record image */
    private ImageGridAdapter imageAdapter;
    private ArrayList<ImageItem> imagePaths;
    /* auxiliary image */
    private ImageGridAdapter auxAdapter;
    private ArrayList<ImageItem> auxPaths;
    /**
     * The three argument objects each back one `type`. `yyzzOrder` supplies `getPhone`, `consult`
     * supplies `getIdCard`, and `yyssDetail` supplies `getSurgeryId`.
     */
    private MyShiftConsult consult;
    private MyYyzzOrder yyzzOrder;
    private MyYyssDetail yyssDetail;
    /**
     * This default only applies when there are no arguments. With arguments but no `BUNDLE_TYPE`
     * key, `getInt` returns 0, and then neither switch in `onViewCreated` matches anything.
     */
    private int type = 1;
    private RecyclerView imageRecycler;
    private RecyclerView auxRecycler;

    /* number of server images still loading; local path -> uploaded image */
    private int imageCount = 0;
    /**
     * A non-null value is the server bean for a downloaded image. A null value marks a locally
     * picked file. `onActivityResult` uses this difference to sort returned paths into the
     * existing and new lists.
     */
    private Map<String, ImagesUploadBean> uploadedImages = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are created here, before any view or async callback can add to them.
        medicalFiles = new ArrayList<>();
        newMedicalFiles = new ArrayList<>();
        auxFiles = new ArrayList<>();
        newAuxFiles = new ArrayList<>();
        presenter = new ImproveMedicalPresenter(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            consult = (MyShiftConsult) bundle.getSerializable("BUNDLE_MyShiftConsult");
            yyzzOrder = (MyYyzzOrder) bundle.getSerializable("BUNDLE_MyYyzzOrder");
            yyssDetail = (MyYyssDetail) bundle.getSerializable("BUNDLE_MyYyss_DETAIL");
            type = bundle.getInt("BUNDLE_TYPE");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_improve_medical_info;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // `wrapper` is hidden by `showInfo` when the record is locked.
        wrapper = (LinearLayout) view.findViewById(R.id.ll_wrapper);
        scrollView = (MyScrollview) view.findViewById(R.id.sv);

        /* four edit item */
        nameLayout = (ZebraLayout) view.findViewById(R.id.zl_name);
        ageLayout = (ZebraLayout) view.findViewById(R.id.zl_age);
        sexLayout = (ZebraLayout) view.findViewById(R.id.zl_sex);
        mobileLayout = (ZebraLayout) view.findViewById(R.id.zl_mobile);

        /* symptoms, primary diagnosis */
        symptomsEdit = (EditText) view.findViewById(R.id.et_bz);
        diagnosisEdit = (EditText) view.findViewById(R.id.et_cbhz);
        /* submit button */
        submitButton = (Button) view.findViewById(R.id.bt_sure);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission dispatches on `type`. Any other value makes the button do nothing.
                switch (type) {
                    case 1:
                        presenter.saveReferralInfo(medicalInfo);
                        break;
                    case 2:
                        presenter.saveReservationInfo(medicalInfo);
                        break;
                    case 3:
                        presenter.saveSurgeryInfo(medicalInfo);
                        break;
                }
            }
        });
        /* medical records */
        initMedicalImages(view);
        /* auxiliary exam */
        initAuxImages(view);

        /* add listener */
        nameLayout.setOnZebraListener(this);
        ageLayout.setOnZebraListener(this);
        sexLayout.setOnZebraListener(this);
        mobileLayout.setOnZebraListener(this);

        // Each load runs only when the argument object for its type is present. Otherwise
        // `medicalInfo` stays null and the form stays blank.
        switch (type) {
            case 1:
                if (yyzzOrder != null) {
                    presenter.loadMedicalInfoByRduId();
                }
                break;
            case 2:
                if (consult != null) {
                    presenter.loadMedicalInfoByRsId();
                }
                break;
            case 3:
                if (yyssDetail != null) {
                    presenter.loadMedicalInfoBySurgeryId();
                }
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled preview leaves both grids unchanged.
        if (resultCode != activity.RESULT_OK) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }

        // The preview screen returns the paths still kept after the user deleted images.
        ImagePrevWithDelActivity.ImagePrevItem item = (ImagePrevWithDelActivity
                .ImagePrevItem) bundle.getSerializable("BACK_RESULT_KEY");
        List<String> paths = item.imagePaths;

        // An empty list passes this check, so the code below then clears the whole grid.
        if (paths == null || paths.size() < 0) {
            return;
        }

        // Request codes 1 and 2 match the `startPageForResult` calls in the medical and auxiliary
        // preview listeners.
        switch (requestCode) {
            case 1: {
                // For each removed image that has a server bean, `submitUploadResult` is called.
                // For example, if the grid held server image A and new image B and the preview
                // returns [B], only A's bean is submitted, because B maps to null.
                for (int i = 0; i < imagePaths.size(); ++i) {
                    if (!paths.contains(imagePaths.get(i).path)) {
                        ImagesUploadBean bean = uploadedImages.get(imagePaths.get(i).path);
                        if (bean != null) {
                            presenter.submitUploadResult(bean);
                        }
                    }
                }

                // The lists are rebuilt from the returned paths in their returned order. A path
                // with a bean goes to `medicalFiles`, and any other path goes to
                // `newMedicalFiles`.
                medicalFiles.clear();
                newMedicalFiles.clear();
                imagePaths.clear();
                for (String path : paths) {
                    if (uploadedImages.get(path) != null) {
                        medicalFiles.add(new File(path));
                    } else {
                        newMedicalFiles.add(new File(path));
                    }
                    ImageItem imageItem =
                            new ImageItem(path, path, System.currentTimeMillis());
                    imagePaths.add(imageItem);
                }
                imageAdapter.notifyDataSetChanged();
                break;
            }
            case 2: {
                // This is the same removal and rebuild as case 1, applied to the auxiliary grid
                // and its lists.
                for (int i = 0; i < auxPaths.size(); ++i) {
                    if (!paths.contains(auxPaths.get(i).path)) {
                        ImagesUploadBean bean = uploadedImages.get(auxPaths.get(i).path);
                        if (bean != null) {
                            presenter.submitUploadResult(bean);
                        }
                    }
                }

                auxFiles.clear();
                newAuxFiles.clear();
                auxPaths.clear();
                for (String path : paths) {
                    if (uploadedImages.get(path) != null) {
                        auxFiles.add(new File(path));
                    } else {
                        newAuxFiles.add(new File(path));
                    }
                    ImageItem imageItem =
                            new ImageItem(path, path, System.currentTimeMillis());
                    auxPaths.add(imageItem);
                }
                auxAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Files above 512 KiB (524288 bytes) are compressed asynchronously at level 3, and the result
     * is appended in a callback. It may therefore land in `files` after this method has returned.
     * On error the original file is appended instead. For example, a 600000-byte photo goes
     * through the compressor, while a 400000-byte one is added at once.
     */
    private void compressAndAdd(final List<File> files, final File file) {
        if (file.length() > 512 * 1024.) {
            ImageCompressor.with(activity)
                    .load(file)
                    .setLevel(3)
                    .setCompressListener(new ImageCompressListener() {
                        @Override
                        public void onStart() {
                            // Compression can start before any other path has created the dialog,
                            // so it is created here if needed.
                            if (loadingDialog == null) {
                                loadingDialog = new LoadingDialog(activity);
                            }
                            loadingDialog.setMessage("请稍后..");
                            loadingDialog.show();
                        }

                        @Override
                        public void onSuccess(File output) {
                            files.add(output);
                            loadingDialog.hide();
                        }

                        @Override
                        public void onError(Throwable e) {
                            logInfo(e.getMessage());
                            files.add(file);
                            loadingDialog.hide();
                        }
                    })
                    .launch();
        } else {
            files.add(file);
        }
    }

    private void initMedicalImages(View view) {
        // Both grids use four columns.
        imageRecycler = (RecyclerView) view.findViewById(R.id.rv_bl);
        imageRecycler.setLayoutManager(new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false));
        imagePaths = new ArrayList<>();
        imageAdapter = new ImageGridAdapter(imagePaths, activity);
        imageRecycler.setAdapter(imageAdapter);
        imageAdapter.setListener(new ImageGridAdapter.ImageGridListener() {
            @Override
            public void onAddClick() {
                AndroidImagePicker.getInstance().pickMulti(activity, true, new AndroidImagePicker.OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(List<ImageItem> imageItems) {
                        // The file paths come from `imageItems`, while the grid shows the picker's
                        // selected list. The grid can therefore point at originals while
                        // `newMedicalFiles` holds compressed copies.
                        List<ImageItem> selImageList = AndroidImagePicker.getInstance().getSelectedImages();
                        if (selImageList.size() > 0) {
                            for (int i = 0; i < imageItems.size(); ++i) {
                                File file = new File(imageItems.get(i).path);
                                compressAndAdd(newMedicalFiles, file);
                            }

                            imagePaths.addAll(selImageList);
                            imageAdapter.notifyDataSetChanged();
                            // Every current entry of `newMedicalFiles`, including ones from
                            // earlier picks, is put with null, marking it as not uploaded.
                            for (int i = 0; i < newMedicalFiles.size(); ++i) {
                                uploadedImages.put(newMedicalFiles.get(i).getAbsolutePath(), null);
                            }
                        }
                    }

                });
            }

            @Override
            public void onDeleteClick(int position) {
                //nothing to do
            }

            @Override
            public void onPreviewClick(int position) {
                // The preview list is `medicalFiles` first, then `newMedicalFiles`, and the tapped
                // grid position is passed with it.
                Bundle bundle = new Bundle();
                ImagePrevWithDelActivity.ImagePrevItem item = new ImagePrevWithDelActivity.ImagePrevItem();
                item.imagePaths = new ArrayList<>();
                for (File file : medicalFiles) {
                    item.imagePaths.add(file.getAbsolutePath());
                }
                for (File file : newMedicalFiles) {
                    item.imagePaths.add(file.getAbsolutePath());
                }
                // Deletion is allowed everywhere except type 1 with a non-null `allow` other than
                // "1". For example, `allow` "0" with type 1 hides delete, while the same record
                // with type 2 still shows it.
                if (type == 1 && medicalInfo != null) {
                    if (medicalInfo.allow == null || medicalInfo.allow.equals("1")) {
                        item.showDelete = true;
                    } else {
                        item.showDelete = false;
                    }
                } else {
                    item.showDelete = true;
                }
                item.position = position;
                bundle.putSerializable("BUNDLE_IMGPREITEM", item);
                // Request code 1 routes the result to the medical-record branch of
                // `onActivityResult`.
                startPageForResult(ImagePrevWithDelActivity.class, 1, bundle);
            }
        });
    }

    private void initAuxImages(View view) {
        // This mirrors `initMedicalImages`, but uses `newAuxFiles`, the auxiliary lists and
        // request code 2.
        auxRecycler = (RecyclerView) view.findViewById(R.id.rv_fz);
        auxRecycler.setLayoutManager(new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false));
        auxPaths = new ArrayList<>();
        auxAdapter = new ImageGridAdapter(auxPaths, activity);
        auxRecycler.setAdapter(auxAdapter);
        auxAdapter.setListener(new ImageGridAdapter.ImageGridListener() {
            @Override
            public void onAddClick() {
                AndroidImagePicker.getInstance().pickMulti(activity, true, new AndroidImagePicker.OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(List<ImageItem> imageItems) {
                        List<ImageItem> selImageList = AndroidImagePicker.getInstance().getSelectedImages();
                        if (selImageList.size() > 0) {
                            for (int i = 0; i < imageItems.size(); ++i) {
                                File file = new File(imageItems.get(i).path);
                                compressAndAdd(newAuxFiles, file);
                            }

                            auxPaths.addAll(selImageList);
                            auxAdapter.notifyDataSetChanged();
                            for (int i = 0; i < newAuxFiles.size(); ++i) {
                                uploadedImages.put(newAuxFiles.get(i).getAbsolutePath(), null);
                            }
                        }
                    }

                });
            }

            @Override
            public void onDeleteClick(int position) {
                //nothing to do
            }

            @Override
            public void onPreviewClick(int position) {
                Bundle bundle = new Bundle();
                ImagePrevWithDelActivity.ImagePrevItem item = new ImagePrevWithDelActivity.ImagePrevItem();
                item.imagePaths = new ArrayList<>();
                for (File file : auxFiles) {
                    item.imagePaths.add(file.getAbsolutePath());
                }
                for (File file : newAuxFiles) {
                    item.imagePaths.add(file.getAbsolutePath());
                }
                if (type == 1 && medicalInfo != null) {
                    if (medicalInfo.allow == null || medicalInfo.allow.equals("1")) {
                        item.showDelete = true;
                    } else {
                        item.showDelete = false;
                    }
                } else {
                    item.showDelete = true;
                }
                item.position = position;
                bundle.putSerializable("BUNDLE_IMGPREITEM", item);
                // Request code 2 routes the result to the auxiliary branch of `onActivityResult`.
                startPageForResult(ImagePrevWithDelActivity.class, 2, bundle);
            }
        });
    }

    @Override
    public String getSubmitHint() {
        // Returns the cached patient's `userId`, turned into a string by concatenation.
        return "" + UserCache.getInstance().getObject(Patient.class).userId;
    }

    @Override
    public String getPatientName() {
        // Returns the text of the symptoms field (`et_bz`).
        return symptomsEdit.getText().toString();
    }

    @Override
    public String getAddress() {
        // Returns the text of the primary-diagnosis field (`et_cbhz`).
        return diagnosisEdit.getText().toString();
    }

    @Override
    public String getPhone() {
        // Reads `yyzzOrder`, which is only set when the arguments carried it.
        return "" + yyzzOrder.rduId;
    }

    @Override
    public String getIdCard() {
        // Reads `consult`, which is only set when the arguments carried it.
        return "" + consult.rpId;
    }

    @Override
    public void showRsId(RsId data) {
        // Adds up the counts from `getImageFiles` and `getFiles`. With nothing to send it shows
        // the success toast and finishes. Otherwise it opens the submit dialog and uploads under
        // the returned `rsId`. For example, with `approve` "1" and no new picks, the size is 0, so
        // it finishes even if server images exist.
        List<File> imageFiles = getImageFiles();
        List<File> files = getFiles();
        int size = imageFiles == null ? 0 : imageFiles.size();
        size += files == null ? 0 : files.size();
        if (size == 0) {
            showToast("上传成功");
            finishEdit();
        } else {
            onPageEnter();
            presenter.uploadRecordImages(type, data.rsId);
        }
    }

    @Override
    public void setPatientName(String new_name) {
        showToast(new_name);
    }

    @Override
    public void showRsIdSaved(RsId data) {
        // Uses the same count-then-upload logic as `showRsId`.
        List<File> imageFiles = getImageFiles();
        List<File> files = getFiles();
        int size = imageFiles == null ? 0 : imageFiles.size();
        size += files == null ? 0 : files.size();
        if (size == 0) {
            showToast("上传成功");
            finishEdit();
        } else {
            onPageEnter();
            presenter.uploadRecordImages(type, data.rsId);
        }
    }

    @Override
    public void setAddress(String new_address) {
        showToast(new_address);
    }

    @Override
    public String getSurgeryId() {
        return "" + yyssDetail.surgeryId;
    }

    /**
     * 手术预约
     */
    @Override
    public void showSsId(SsId data) {
        // Uses the same count-then-upload logic, but passes the returned `ssId` to the upload.
        List<File> imageFiles = getImageFiles();
        List<File> files = getFiles();
        int size = imageFiles == null ? 0 : imageFiles.size();
        size += files == null ? 0 : files.size();
        if (size == 0) {
            showToast("上传成功");
            finishEdit();
        } else {
            onPageEnter();
            presenter.uploadRecordImages(type, data.ssId);
        }
    }

    @Override
    public void setPhone(String phone) {
        showToast(phone);
    }

    @Override
    public void showImproveInfo(ImproveMedicalInfo improveMedicalInfo) {
        // Normalises gender to "2" for "女" or "2", and to "1" for anything else, including null. A
        // missing gender therefore displays as 男.
        if (improveMedicalInfo.gender != null && (improveMedicalInfo.gender.equals("女") || improveMedicalInfo.gender.equals("2"))) {
            improveMedicalInfo.gender = "2";
        } else {
            improveMedicalInfo.gender = "1";
        }
        // Stored before display so that the edit dialogs and the upload callbacks work on this
        // same object.
        medicalInfo = improveMedicalInfo;
        showInfo(medicalInfo);
    }

    @Override
    public void onPageExit() {
        super.onPageExit();
        // The dialog is dismissed but kept, so `onPageEnter` can show it again.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onPageEnter() {
        super.onPageEnter();
        // Called before an upload starts and switches the shared dialog to the submit message.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setMessage("提交病历资料中..");
        loadingDialog.show();
    }

    private void showInfo(ImproveMedicalInfo medicalInfo) {
        // Null fields show the placeholder "未填写". For the two text fields that placeholder becomes
        // real content, so `getPatientName` and `getAddress` return it unless the user edits it.
        nameLayout.setRightInfo(medicalInfo.name != null ? medicalInfo.name : "未填写");
        sexLayout.setRightInfo(medicalInfo.gender != null ? medicalInfo.gender.equals("2") ? "女" : "男" : "未填写");
        // Because `+` binds tighter than `!=`, this compares a freshly built string with null. The
        // age's string form is therefore always shown.
        ageLayout.setRightInfo("" + medicalInfo.age != null ? "" + medicalInfo.age : "未填写");
        mobileLayout.setRightInfo(medicalInfo.mobile != null ? medicalInfo.mobile : "未填写");
        diagnosisEdit.setText(medicalInfo.primaryDiagnosis != null ? medicalInfo.primaryDiagnosis : "未填写");
        symptomsEdit.setText(medicalInfo.symptoms != null ? medicalInfo.symptoms : "未填写");

        // Locking applies only to type 1 with a non-null `allow` other than "1". In that case it
        // disables the four rows, both text fields and both grids, and hides `wrapper`. A null
        // `allow` leaves the form editable.
        if (type == 1 && medicalInfo.allow != null && !medicalInfo.allow.equals("1")) {
            nameLayout.setCanGo(false);
            sexLayout.setCanGo(false);
            ageLayout.setCanGo(false);
            mobileLayout.setCanGo(false);
            diagnosisEdit.setEnabled(false);
            symptomsEdit.setEnabled(false);
            wrapper.setVisibility(View.GONE);
            imageAdapter.disableEdit();
            auxAdapter.disableEdit();
        }

        List<ImagesUploadBean> imagesUploadBeanList = medicalInfo.medicalImagess;
        List<ImagesUploadBean> imagesUploadBeanList_aux = medicalInfo.auxiliaryImages;
        int size1 = imagesUploadBeanList == null ? 0 : imagesUploadBeanList.size();
        int size2 = imagesUploadBeanList_aux == null ? 0 : imagesUploadBeanList_aux.size();
        // The total is set before any download starts, so each completion can tell when it is the
        // last. For example, 2 medical and 3 auxiliary images give 5, and the dialog closes on the
        // fifth completion.
        imageCount = size1 + size2;
        if (imagesUploadBeanList != null) {
            for (int i = 0; i < imagesUploadBeanList.size(); ++i) {
                // List type 1 targets the medical-record grid, and 2 targets the auxiliary grid.
                loadImage(1, imagesUploadBeanList.get(i));
            }
        }
        if (imagesUploadBeanList_aux != null) {
            for (int i = 0; i < imagesUploadBeanList_aux.size(); ++i) {
                loadImage(2, imagesUploadBeanList_aux.get(i));
            }
        }

    }

    private void loadImage(final int listType, final ImagesUploadBean image) {
        // Each server image gets its own `AsyncTask`, which is handed the bean's `accessUrl`. The
        // download runs off the main thread, and the result is applied in `onPostExecute` on the
        // main thread.
        new AsyncTask<String, String, File>() {
            @Override
            protected File doInBackground(String... params) {
                return loadFile(params);
            }

            @Override
            protected void onPostExecute(File file) {
                onImageLoaded(file);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity);
                }
                loadingDialog.setMessage("加载中..");
                loadingDialog.show();
            }

            protected File loadFile(String... params) {
                try {
                    // `get()` blocks until Glide has cached the download, which is why this runs
                    // in `doInBackground`. An interruption or failure returns null.
                    return Glide.with(activity).load(params[0]).downloadOnly(600, 600).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void onImageLoaded(File file) {
                super.onPostExecute(file);
                // Every download, successful or not, decrements imageCount. The loading dialog is
                // therefore closed here once every image from showInfo has finished.
                --imageCount;
                if (imageCount == 0) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
                if (file != null) {

                    // The key is the path of the downloaded file. This lets `onActivityResult`
                    // recognise the image as already uploaded and submit its bean if it is later
                    // removed.
                    uploadedImages.put("" + file.getAbsolutePath(), image);
                    ImageItem imageItem = new ImageItem(
                            file.getAbsolutePath(), file.getName(), System.currentTimeMillis());
                    // `listType` picks the file list, the path list and the adapter to update. Any
                    // other value skips adding the image.
                    switch (listType) {
                        case 1: {
                            medicalFiles.add(file);
                            imagePaths.add(imageItem);
                            imageAdapter.notifyDataSetChanged();
                            break;
                        }
                        case 2: {
                            auxFiles.add(file);
                            auxPaths.add(imageItem);
                            auxAdapter.notifyDataSetChanged();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
        }.execute(image.accessUrl);
    }

    @Override
    public void onRightInfoClick(TextView view) {
        //nothing to do
    }

    @Override
    public void onZebraClick(ZebraLayout zebraLayout) {
        // Dispatches on the clicked row's view id to the matching editor.
        switch (zebraLayout.getId()) {
            case R.id.zl_name: { /* 姓名 */
                editName();
                break;
            }
            case R.id.zl_sex: { /* 性别 */
                editGender();
                break;
            }
            case R.id.zl_age: { /* 年龄 */
                editAge();
                break;
            }
            case R.id.zl_mobile: { /* 手机号 */
                editMobile();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void setImageUrl(String coverImgUrl) {
        showToast(coverImgUrl);
    }

    @Override
    public List<File> getImageFiles() {
        // A null `approve` is written back as "0" here, so later reads see "0". With "0", a new
        // list of existing then new files is returned. Otherwise the live `newMedicalFiles` list
        // itself is returned. For example, `approve` "1" with 2 existing and 1 new image returns 1
        // file.
        if (medicalInfo.approve == null) {
            medicalInfo.approve = "0";
        }
        if (medicalInfo.approve.equals("0")) {
            List<File> list = new ArrayList<>();
            list.addAll(medicalFiles);
            list.addAll(newMedicalFiles);
            return list;
        } else {
            return newMedicalFiles;
        }
    }

    @Override
    public List<File> getFiles() {
        if (medicalInfo.approve == null) {
            medicalInfo.approve = "0";
        }
        // Follows the same `approve` rule as `getImageFiles`, except that new auxiliary files come
        // before existing ones in the combined list.
        if (medicalInfo.approve.equals("0")) {
            List<File> list = new ArrayList<>();
            list.addAll(newAuxFiles);
            list.addAll(auxFiles);
            return list;
        } else {
            return newAuxFiles;
        }
    }

    @Override
    public void showUploadedImages(List<ImagesUploadBean> imagesUploadBeanList, String accessUrl) {
        // Records the first returned bean under `accessUrl`. A null or empty list is ignored.
        if (imagesUploadBeanList != null && accessUrl != null && imagesUploadBeanList.size() != 0) {
            uploadedImages.put(accessUrl, imagesUploadBeanList.get(0));
        }
    }

    @Override
    public void onUploadFailed(String msg) {
        // The expected total follows the same rule as `getImageFiles` and `getFiles`: all four
        // lists when `approve` is "0", otherwise only the two new lists. For example, with
        // `approve` "0" and lists of 2, 1, 1 and 0, three successes plus this failure reach 4, so
        // the error is shown and the page finishes.
        ++failedCount;
        if (medicalInfo.approve.equals("0")) {
            if (finishedCount + failedCount == newMedicalFiles.size() + medicalFiles.size()
                    + auxFiles.size() + newAuxFiles.size()) {
                showToast(msg);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    // Nulling the dialog makes the next use create a new one.
                    loadingDialog = null;
                }
                finishEdit();
            }
        } else {
            if (finishedCount + failedCount == newMedicalFiles.size() + newAuxFiles.size()) {
                showToast(msg);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                finishEdit();
            }
        }

    }

    @Override
    public void setCoverUrl(String msg) {
        // Counts one success and ends with the same total check as `onUploadFailed`, but without
        // an error toast.
        showToast(msg);
        ++finishedCount;
        if (medicalInfo.approve.equals("0")) {
            if (finishedCount + failedCount == newMedicalFiles.size() + medicalFiles.size()
                    + auxFiles.size() + newAuxFiles.size()) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                finishEdit();
            }
        } else {
            if (finishedCount + failedCount == newMedicalFiles.size() + newAuxFiles.size()) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                finishEdit();
            }
        }
    }

    @Override
    public void setIdCard(String idcard) {
        showToast(idcard);
    }

    private void finishEdit() {
        // The cast requires the host to be `ImproveMedicalInfoActivity`. Any other host throws
        // `ClassCastException`.
        ImproveMedicalInfoActivity improveMedicalInfoActivity = (ImproveMedicalInfoActivity) getActivity();
        improveMedicalInfoActivity.onMedicalInfoSaved();
    }

    @Override
    public void showError(String error) {
        showToast(error);
    }

    /* edit name */
    private void editName() {
        // `validate` accepts any input. The listener writes the name into `medicalInfo` and the
        // row, and dismissing the dialog scrolls the form back to the top.
        final EditDialog nameDialog = new EditDialog(activity) {
            @Override
            public String getTitle() {
                return "姓名";
            }

            @Override
            public boolean validate(String input) {
                return true;
            }
        };
        nameDialog.setListener(new EditDialog.EditListener() {
            @Override
            public void onInput(String input) {
                medicalInfo.name = input;
                nameLayout.setRightInfo(input);
            }
        });
        nameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /* edit mobile */
    private void editMobile() {
        final EditDialog mobileDialog = new EditDialog(activity) {
            @Override
            public String getTitle() {
                return "手机号码";
            }

            @Override
            public boolean validate(String input) {
                // Rejects input that `PhoneValidator` does not accept as a mobile number, and
                // shows a toast.
                boolean valid = PhoneValidator.isValidMobile(input);
                if (!valid) {
                    showToast("手机号格式错误");
                }
                return valid;

            }
        };
        mobileDialog.setListener(new EditDialog.EditListener() {
            @Override
            public void onInput(String input) {
                try {
                    // The `Long.parseLong` call acts as a numeric check. Input that does not parse
                    // is not stored, and the dialog is dismissed after a toast.
                    Long.parseLong(input);
                    medicalInfo.mobile = input;
                    mobileLayout.setRightInfo(input);
                } catch (NumberFormatException e) {
                    showToast("手机号格式错误!");
                    mobileDialog.dismiss();
                }
            }
        });
        mobileDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /* edit sex */
    private void editGender() {
        // Position 0 stores "1" (男) and position 1 stores "2" (女), matching the normalisation in
        // `showImproveInfo`.
        final String[] genders = {"男", "女"};
        ListDialog listDialog = new ListDialog(activity) {
            @Override
            public List<String> getItems() {
                return Arrays.asList(genders);
            }
        };
        listDialog.setListener(new ListDialog.ItemSelectListener() {
            @Override
            public void onSelect(int position) {
                medicalInfo.gender = "" + (position + 1);
                sexLayout.setRightInfo(genders[position]);
            }
        });
    }

    /* edit age */
    private void editAge() {
        EditDialog ageDialog = new EditDialog(activity) {
            @Override
            public String getTitle() {
                return "年龄";
            }

            @Override
            public boolean validate(String input) {
                // Age validity is left to `PhoneValidator.isValidAge`, which is given the
                // activity.
                boolean valid = PhoneValidator.isValidAge(activity, input);
                if (!valid) {
                    showToast("年龄输入错误");
                }
                return valid;
            }
        };
        ageDialog.setListener(new EditDialog.EditListener() {
            @Override
            public void onInput(String input) {
                // The parse relies on the validation above having already accepted the input as a
                // number.
                int age = Integer.parseInt(input);
                medicalInfo.age = age;
                ageLayout.setRightInfo(input);
            }
        });
        ageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the fragment is destroyed, and the presenter drops its
        // reference to this view afterwards.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        presenter.detachView();
    }
}
