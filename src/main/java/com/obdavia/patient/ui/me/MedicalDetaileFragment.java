/*
 * Collects a patient's medical record: name, gender, age and mobile through dialogs, symptoms and
 * a first diagnosis through text boxes, and two grids of images (record images and auxiliary check
 * sheets). The fragment is the MedicalRecordView for MedicalRecordPresenter. The confirm button
 * validates the form and calls the presenter, which reads values through the getters here and
 * reports back through callbacks such as showMedicalRecord, onMedicalRecordSaved, onImageUploaded
 * and the upload-count callbacks. The BUNDLE_IS_FROM_ME argument picks between two modes. Save
 * mode uploads only newly picked images and then returns to the host activity; submit mode uploads
 * every image and then opens payment. The uploadedUrls map ties each local image path to its
 * server bean, which lets preview edits tell uploaded images from new ones.
 */
package com.obdavia.patient.ui.me;

import android.app.Activity;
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
import com.obdavia.core.bean.MedicalListItem;
import com.obdavia.core.bean.MedicalRecord;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.presenter5.MedicalRecordPresenter;
import com.obdavia.core.contract.MedicalRecordView;
import com.obdavia.patient.R;
import com.obdavia.patient.ui.find.OrderPayingActivity;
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
 * The fragment also handles clicks on the four ZebraLayout rows. Form values live in medicalRecord
 * and in the two edit boxes, and the presenter reads them only through the overridden getters
 * below.
 */
public class MedicalDetaileFragment extends AppFragment implements MedicalRecordView, ZebraLayout.ZebraListener {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_medical_detail;
    }

    private MyScrollview scrollView;
    private ZebraLayout nameLayout;//姓名
    private ZebraLayout sexLayout;//性别
    private ZebraLayout ageLayout;//年龄
    private ZebraLayout mobileLayout;//手机号

    private EditText symptomsEdit;//症状
    private EditText diagnosisEdit;//初步诊断
    private Button confirmButton;//确认按钮
    //图片
    private RecyclerView medicalRecyclerView;//病历
    private ImageGridAdapter medicalAdapter;
    /**
     * Passed to medicalAdapter when the adapter is created; every change to this list below is
     * followed by notifyDataSetChanged so the grid redraws.
     */
    private ArrayList<ImageItem> medicalImageItems;

    private RecyclerView auxiliaryRecyclerView;//辅助检查单
    private ImageGridAdapter auxiliaryAdapter;
    private ArrayList<ImageItem> auxiliaryImageItems;

    private MedicalListItem medicalListItem;
    /**
     * True selects save mode: confirm saves the record and only new images upload. False selects
     * submit mode: confirm submits an interrogation, all images upload, then payment opens.
     */
    private boolean isFromMe;

    private MedicalRecordPresenter presenter;

    /**
     * Model that the dialogs write into; showMedicalRecord replaces it with the loaded record, so
     * later dialog input edits that object.
     */
    private MedicalRecord medicalRecord = new MedicalRecord();
    private int pendingImageCount = 0;
    /**
     * Keyed by a local file's absolute path. A non-null bean marks an image that exists on the
     * server, either downloaded in loadImage or reported by onImageUploaded. A null value marks a
     * picked image that has not been uploaded yet.
     */
    private Map<String, ImagesUploadBean> uploadedUrls = new HashMap<>();
    /**
     * medicalFiles and auxiliaryFiles hold existing images (downloaded ones, or every pick in
     * submit mode). The new* lists hold save-mode picks. The *UploadFiles lists are rebuilt by
     * getRecordFiles and getPhotoFiles for submit uploads.
     */
    private List<File> medicalFiles = new ArrayList<>();
    private List<File> newMedicalFiles = new ArrayList<>();
    private List<File> medicalUploadFiles = new ArrayList<>();
    private List<File> auxiliaryFiles = new ArrayList<>();
    private List<File> newAuxiliaryFiles = new ArrayList<>();
    private List<File> auxiliaryUploadFiles = new ArrayList<>();

    private String medicalRecordId;
    private String doctorId;
    private boolean isReconsult;

    /**
     * Counts onSubmitImageUploaded calls and is reset to 0 once it reaches the number of existing
     * files.
     */
    private int completedUploadCount;//完成的上传数量
    /**
     * Stays 0 until onMedicalRecordSaved copies a value from the saved record; it is then passed
     * to the payment screen.
     */
    private int singleId;//单据号
    /**
     * Added to failedUploadCount, the sum is compared with the number of files to upload, which
     * tells when every upload has answered.
     */
    private int successUploadCount;//成功上传的数量

    /**
     * Shared by compression, image download and save/upload progress. Some paths create it lazily
     * and the upload callbacks null it after dismissing it, so each user checks it or creates a
     * new one.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must return a bundle here; the keys read below are the fragment's whole
        // input.
        Bundle args = getArguments();
        medicalListItem = (MedicalListItem) args.getSerializable("BUNDLE_MEDICAL_ITEM");
        // Without a list item the form starts empty, onViewCreated loads nothing, and
        // medicalRecordId stays null until a save returns one.
        if (medicalListItem != null) {
            medicalRecordId = medicalListItem.getMedicalRecordsId() + "";
        }
        isFromMe = args.getBoolean("BUNDLE_IS_FROM_ME");
        isReconsult = args.getBoolean("BUNDLE_IS_RECONSULT");
        doctorId = args.getString("BUNDEL_DOCTOR_ID");
        // The presenter gets this fragment as its view and reads every input through the
        // MedicalRecordView getters.
        presenter = new MedicalRecordPresenter(this);
    }

    /**
     * Adds file to files, compressing it first when it is larger than 0.2 MB. Small files are
     * added at once. Large ones are added only when the compressor calls back, so a caller that
     * reads files right after this returns does not see them yet. If compression fails, the
     * original file is added instead, so the image still lands in the list.
     */
    private void addFileWithCompression(final List<File> files, final File file) {
        // 0.2 MB
        if (file.length() > 209715.2) {
            // Example: 0.2 × 1,048,576 = 209,715.2 bytes, so a 307,200-byte picture is compressed
            // and a 153,600-byte one is added unchanged.
            ImageCompressor.with(activity)
                    .load(file)
                    .setLevel(3)
                    .setCompressListener(new ImageCompressListener() {
                        @Override
                        public void onStart() {
                            // One dialog is reused, so several large picks in a row share it
                            // rather than stacking windows.
                            if (loadingDialog == null) {
                                loadingDialog = new LoadingDialog(activity);
                            }
                            loadingDialog.setMessage("请稍后..");
                            loadingDialog.show();
                        }

                        @Override
                        public void onSuccess(File compressed) {
                            files.add(compressed);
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollView = (MyScrollview) view.findViewById(R.id.sv);
        nameLayout = (ZebraLayout) view.findViewById(R.id.zl_name);
        ageLayout = (ZebraLayout) view.findViewById(R.id.zl_age);
        sexLayout = (ZebraLayout) view.findViewById(R.id.zl_sex);
        mobileLayout = (ZebraLayout) view.findViewById(R.id.zl_mobile);
        symptomsEdit = (EditText) view.findViewById(R.id.et_bz);
        diagnosisEdit = (EditText) view.findViewById(R.id.et_cbhz);
        confirmButton = (Button) view.findViewById(R.id.bt_sure);
        nameLayout.setOnZebraListener(this);
        ageLayout.setOnZebraListener(this);
        sexLayout.setOnZebraListener(this);
        mobileLayout.setOnZebraListener(this);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both modes run the same field checks. Save mode then asks the presenter to save
                // and submit mode to submit an interrogation. onMedicalRecordSaved is the callback
                // that then decides between image upload and navigation.
                if (isFromMe) {
                    if (validateForSave()) presenter.saveMedicalRecord();
                } else {
                    if (validateForSubmit()) {
                        presenter.submitInterrogation();
                    }
                }
            }
        });
        if (isFromMe) {
            confirmButton.setText("保存病历");
        }
        // 图片
        medicalRecyclerView = (RecyclerView) view.findViewById(R.id.rv_bl);
        // Four columns, scrolling vertically, with no reversed layout.
        medicalRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false));
        medicalImageItems = new ArrayList<>();
        medicalAdapter = new ImageGridAdapter(medicalImageItems, activity);
        medicalRecyclerView.setAdapter(medicalAdapter);
        medicalAdapter.setListener(new ImageGridAdapter.ImageGridListener() {
            @Override
            public void onAddClick() {
                // Multi-select picker; the completion callback receives the chosen items.
                AndroidImagePicker.getInstance().pickMulti(activity, true, new AndroidImagePicker.OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(List<ImageItem> items) {
                        List<ImageItem> imageItems = AndroidImagePicker.getInstance().getSelectedImages();
                        // Nothing changes unless the picker reports at least one selected image.
                        // Grid entries come from the picker's selected list, while files come from
                        // items.
                        if (imageItems.size() > 0) {
                            // Save mode keeps picks apart in newMedicalFiles so that only they
                            // upload. Submit mode adds them to medicalFiles, which uploads with
                            // everything else.
                            if (isFromMe) {
                                for (int i = 0; i < items.size(); i++) {
                                    File file = new File(items.get(i).path);
                                    addFileWithCompression(newMedicalFiles, file);
                                }
                                medicalImageItems.addAll(imageItems);
                                medicalAdapter.notifyDataSetChanged();
                                // Marks each new file as not yet uploaded (null bean), so
                                // onActivityResult files it back under new. A file still being
                                // compressed joins newMedicalFiles only when the compressor calls
                                // back, after this loop has run.
                                for (int i = 0; i < newMedicalFiles.size(); i++) {
                                    uploadedUrls.put(newMedicalFiles.get(i).getAbsolutePath(), null);
                                }
                            } else {
                                for (int i = 0; i < items.size(); i++) {
                                    File file = new File(items.get(i).path);
                                    addFileWithCompression(medicalFiles, file);
                                }
                                medicalImageItems.addAll(imageItems);
                                medicalAdapter.notifyDataSetChanged();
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
                Bundle args = new Bundle();
                // The preview gets existing paths first, then new ones, with delete enabled. The
                // list it returns replaces this grid in onActivityResult.
                ImagePrevWithDelActivity.ImagePrevItem prevItem = new ImagePrevWithDelActivity.ImagePrevItem();
                prevItem.imagePaths = new ArrayList<>();
                for (File file : medicalFiles) {
                    prevItem.imagePaths.add(file.getAbsolutePath());
                }
                for (File file : newMedicalFiles) {
                    prevItem.imagePaths.add(file.getAbsolutePath());
                }
                prevItem.showDelete = true;
                prevItem.position = position;
                args.putSerializable("BUNDLE_IMGPREITEM", prevItem);
                // Request code 1 routes the returned list to the record-image branch of
                // onActivityResult.
                startPageForResult(ImagePrevWithDelActivity.class, 1, args);
            }
        });

        // The auxiliary check-sheet grid follows the same flow as the record grid above, using the
        // auxiliary lists and request code 2.
        auxiliaryRecyclerView = (RecyclerView) view.findViewById(R.id.rv_fz);
        auxiliaryRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false));
        auxiliaryImageItems = new ArrayList<>();
        auxiliaryAdapter = new ImageGridAdapter(auxiliaryImageItems, activity);
        auxiliaryRecyclerView.setAdapter(auxiliaryAdapter);
        auxiliaryAdapter.setListener(new ImageGridAdapter.ImageGridListener() {
            @Override
            public void onAddClick() {

                AndroidImagePicker.getInstance().pickMulti(activity, true, new AndroidImagePicker.OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(List<ImageItem> items) {
                        List<ImageItem> imageItems = AndroidImagePicker.getInstance().getSelectedImages();
                        if (imageItems.size() > 0) {
                            // Same split as for record images: save-mode picks go to
                            // newAuxiliaryFiles and are marked null in uploadedUrls, while
                            // submit-mode picks join auxiliaryFiles.
                            if (isFromMe) {
                                for (int i = 0; i < items.size(); i++) {
                                    File file = new File(items.get(i).path);
                                    addFileWithCompression(newAuxiliaryFiles, file);
                                }
                                auxiliaryImageItems.addAll(imageItems);
                                auxiliaryAdapter.notifyDataSetChanged();
                                for (int i = 0; i < newAuxiliaryFiles.size(); i++) {
                                    uploadedUrls.put(newAuxiliaryFiles.get(i).getAbsolutePath(), null);
                                }

                            } else {
                                for (int i = 0; i < items.size(); i++) {
                                    File file = new File(items.get(i).path);
                                    addFileWithCompression(auxiliaryFiles, file);
                                }
                                auxiliaryImageItems.addAll(imageItems);
                                auxiliaryAdapter.notifyDataSetChanged();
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
                Bundle args = new Bundle();
                ImagePrevWithDelActivity.ImagePrevItem prevItem = new ImagePrevWithDelActivity.ImagePrevItem();
                prevItem.imagePaths = new ArrayList<>();
                for (File file : auxiliaryFiles) {
                    prevItem.imagePaths.add(file.getAbsolutePath());
                }
                for (File file : newAuxiliaryFiles) {
                    prevItem.imagePaths.add(file.getAbsolutePath());
                }
                prevItem.showDelete = true;
                prevItem.position = position;
                args.putSerializable("BUNDLE_IMGPREITEM", prevItem);
                // Request code 2 selects the auxiliary branch in onActivityResult.
                startPageForResult(ImagePrevWithDelActivity.class, 2, args);
            }
        });
        if (medicalListItem != null) {
            // Only an opened record is loaded; showMedicalRecord is the view callback that fills
            // the form.
            presenter.loadMedicalRecord();
        }
    }

    @Override
    public void onZebraClick(ZebraLayout zebraLayout) {
        // Dispatches by view id to the matching input dialog; a click on any other ZebraLayout
        // does nothing.
        switch (zebraLayout.getId()) {
            case R.id.zl_name:
                showNameDialog();
                break;
            case R.id.zl_sex:
                showGenderDialog();
                break;
            case R.id.zl_age:
                showAgeDialog();
                break;
            case R.id.zl_mobile:
                showMobileDialog();
                break;
        }
    }

    private void showNameDialog() {
        // Any input passes validate, including empty text; a missing name is caught later by
        // validateForSave or validateForSubmit.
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
                // The value goes into the model that the getters read and is echoed on the row.
                medicalRecord.name = input;
                nameLayout.setRightInfo(input);
            }
        });
        nameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Scrolls the form back to the top once the dialog closes.
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    private void showMobileDialog() {
        final EditDialog dialog = new EditDialog(activity) {
            @Override
            public String getTitle() {
                return "手机号码";
            }

            @Override
            public boolean validate(String input) {
                // A malformed number shows a toast and makes validate return false.
                boolean isVaild = PhoneValidator.isValidMobile(input);
                if (!isVaild) {
                    showToast("手机号格式错误");
                }
                return isVaild;
            }
        };
        dialog.setListener(new EditDialog.EditListener() {
            @Override
            public void onInput(String input) {
                try {
                    // A second check: input that does not parse as a long shows a toast and closes
                    // the dialog without storing anything.
                    Long.parseLong(input);
                    medicalRecord.mobile = input;
                    mobileLayout.setRightInfo(input);
                } catch (NumberFormatException e) {
                    showToast("手机号格式错误!");
                    dialog.dismiss();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    private void showGenderDialog() {
        // Gender is stored as display text; showMedicalRecord also maps a stored code 2 to 女.
        final String[] genders = {"男", "女"};
        new ListDialog(activity) {

            @Override
            public List<String> getItems() {
                return Arrays.asList(genders);
            }
        }.setListener(new ListDialog.ItemSelectListener() {
            @Override
            public void onSelect(int index) {
                // index selects from the same array that getItems showed, so it maps straight to
                // the text.
                medicalRecord.gender = genders[index];
                sexLayout.setRightInfo(genders[index]);
            }
        });
    }

    private void showAgeDialog() {
        final EditDialog ageDialog = new EditDialog(activity) {
            @Override
            public String getTitle() {
                return "年龄";
            }

            @Override
            public boolean validate(String input) {
                // The age check takes the host context as well as the text.
                boolean isValidAge = PhoneValidator.isValidAge(MedicalDetaileFragment.this.activity, input);
                if (!isValidAge) {
                    showToast("年龄输入错误");
                }
                return isValidAge;
            }
        };
        ageDialog.setListener(new EditDialog.EditListener() {
            @Override
            public void onInput(String input) {
                // parseInt throws NumberFormatException on non-numeric text, and nothing in this
                // method catches it.
                int age = Integer.parseInt(input);
                medicalRecord.age = age;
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
    public void onRightInfoClick(TextView view) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the edited path list returned by the preview screen. Submit mode simply rebuilds
        // the files and grid from the returned paths. Save mode first deletes from the server each
        // removed image that had been uploaded, then rebuilds the lists.
        if (resultCode == Activity.RESULT_OK) {
            // data is read without a null check once the result is RESULT_OK.
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                ImagePrevWithDelActivity.ImagePrevItem imagePrevItem = (ImagePrevWithDelActivity.ImagePrevItem) bundle.getSerializable("BACK_RESULT_KEY");
                List<String> uris = imagePrevItem.imagePaths;
                if (uris != null && uris.size() >= 0) {
                    if (!isFromMe) {
                        switch (requestCode) {
                            case 1:
                                // The returned list is the full set that survived deletion in the
                                // preview, so the lists are cleared and rebuilt rather than
                                // diffed. Each ImageItem uses the path as both path and name.
                                medicalFiles.clear();
                                medicalImageItems.clear();
                                for (String uri : uris) {
                                    medicalFiles.add(new File(uri));
                                    ImageItem item = new ImageItem(uri, uri, System.currentTimeMillis());
                                    medicalImageItems.add(item);
                                }
                                medicalAdapter.notifyDataSetChanged();
                                break;
                            case 2:
                                auxiliaryFiles.clear();
                                auxiliaryImageItems.clear();
                                for (String uri : uris) {
                                    auxiliaryFiles.add(new File(uri));
                                    ImageItem item = new ImageItem(uri, uri, System.currentTimeMillis());
                                    auxiliaryImageItems.add(item);
                                }
                                auxiliaryAdapter.notifyDataSetChanged();
                                break;
                        }
                    } else {
                        switch (requestCode) {
                            case 1:
                                // Example: the grid holds a, b and c with only b uploaded, and the
                                // preview returns a and c. b is missing and has a bean, so
                                // deleteUploadedImage removes it from the server. A removed image
                                // with no bean needs no server call.
                                for (int i = 0; i < medicalImageItems.size(); i++) {
                                    if (!uris.contains(medicalImageItems.get(i).path)) {
                                        ImagesUploadBean bean = uploadedUrls.get(medicalImageItems.get(i).path);
                                        if (bean != null) {
                                            presenter.deleteUploadedImage(bean);
                                        }
                                    }
                                }
                                medicalFiles.clear();
                                newMedicalFiles.clear();
                                medicalImageItems.clear();
                                // A path with a bean stays with the existing files. A path mapped
                                // to null, or not in the map at all, becomes new and uploads on
                                // the next save.
                                for (String uri : uris) {
                                    if (uploadedUrls.get(uri) != null) {
                                        medicalFiles.add(new File(uri));
                                    } else {
                                        newMedicalFiles.add(new File(uri));
                                    }
                                    ImageItem item = new ImageItem(uri, uri, System.currentTimeMillis());
                                    medicalImageItems.add(item);
                                }
                                medicalAdapter.notifyDataSetChanged();
                                break;
                            case 2:
                                for (int i = 0; i < auxiliaryImageItems.size(); i++) {
                                    if (!uris.contains(auxiliaryImageItems.get(i).path)) {
                                        ImagesUploadBean bean = uploadedUrls.get(auxiliaryImageItems.get(i).path);
                                        if (bean != null) {
                                            presenter.deleteUploadedImage(bean);
                                        }
                                    }
                                }
                                auxiliaryFiles.clear();
                                newAuxiliaryFiles.clear();
                                auxiliaryImageItems.clear();
                                for (String uri : uris) {
                                    if (uploadedUrls.get(uri) != null) {
                                        auxiliaryFiles.add(new File(uri));
                                    } else {
                                        newAuxiliaryFiles.add(new File(uri));
                                    }
                                    ImageItem item = new ImageItem(uri, uri, System.currentTimeMillis());
                                    auxiliaryImageItems.add(item);
                                }
                                auxiliaryAdapter.notifyDataSetChanged();
                                break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public String getUserId() {
        // Reads the cached Patient; string concatenation turns the numeric id into text.
        return UserCache.getInstance().getObject(Patient.class).userId + "";
    }

    @Override
    public String getMedicalRecordId() {
        return medicalRecordId;

    }

    @Override
    public String getDoctorId() {
        return doctorId;
    }

    @Override
    public String getPatientName() {
        return medicalRecord.name;
    }

    @Override
    public Integer getPatientAge() {
        return medicalRecord.age;
    }

    @Override
    public String getPatientMobile() {
        return medicalRecord.mobile;
    }

    @Override
    public String getPatientGender() {
        return medicalRecord.gender;
    }

    @Override
    public String getDiagnosisType() {
        // Text code for the request: 2 for a follow-up visit, 1 for a first visit. goToPayment
        // stores the same numbers on the record as integers.
        if (isReconsult) {
            return "2";
        }
        return "1";
    }

    @Override
    public String getSymptoms() {
        // Symptoms are returned untrimmed, unlike the diagnosis below.
        return symptomsEdit.getText().toString();
    }

    @Override
    public String getPrimaryDiagnosis() {
        return diagnosisEdit.getText().toString().trim();
    }

    @Override
    public void showMedicalRecord(MedicalRecord medicalRecord) {
        // The whole model is replaced with the loaded record, and the record id is taken from it
        // so that later saves carry it.
        this.medicalRecord = medicalRecord;
        medicalRecordId = medicalRecord.medicalRecordsId + "";
        nameLayout.setRightInfo(medicalRecord.name);
        // Example: 女 or 2 shows 女, 1 or 男 shows 男, and null or empty shows 未填写.
        sexLayout.setRightInfo((medicalRecord.gender == null || medicalRecord.gender.equals("")) ? "未填写" : (medicalRecord.gender.equals("女") || medicalRecord.gender.equals("2") ? "女" : "男"));
        ageLayout.setRightInfo(medicalRecord.age + "");
        mobileLayout.setRightInfo(medicalRecord.mobile);
        diagnosisEdit.setText(medicalRecord.primaryDiagnosis);
        symptomsEdit.setText(medicalRecord.symptoms);

        // Both image lists are read without null checks. Each image downloads in its own task, and
        // the type 1 or 2 chooses the grid it joins.
        List<ImagesUploadBean> medicalImages = medicalRecord.medicalImagess;
        List<ImagesUploadBean> auxiliaryImages = medicalRecord.auxiliaryImages;
        // pendingImageCount starts at the number of server images. The loading dialog is dismissed
        // once every download has finished, whether it succeeded or failed.
        if (medicalImages.size() != 0 || auxiliaryImages.size() != 0) {
            pendingImageCount = medicalImages.size() + auxiliaryImages.size();
            // A new dialog replaces any earlier one, so the downloads report progress on this
            // instance.
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setMessage("加载中...");
            loadingDialog.show();
            for (ImagesUploadBean bean : medicalImages) {
                loadImage(1, bean);
            }
            for (ImagesUploadBean bean : auxiliaryImages) {
                loadImage(2, bean);
            }
        }
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void onMedicalRecordSaved(MedicalRecord medicalRecord) {
        // The server id is adopted when the response carries one; otherwise the current id stays.
        if (medicalRecord.medicalRecordsId != null) {
            medicalRecordId = medicalRecord.medicalRecordsId + "";
        }
        if (medicalRecord.singleId != null && !medicalRecord.singleId.equals("")) {
            singleId = medicalRecord.singleId;
        }
        // Save mode uploads only when new images exist, otherwise it reports success and returns
        // at once. Submit mode uploads all images before payment, or goes straight to payment when
        // there are none.
        if (isFromMe) {
            if (newMedicalFiles.size() > 0 || newAuxiliaryFiles.size() > 0) {
                // The upload outcome arrives through onImageUploaded, onUploadSuccess,
                // onUploadFailed and onSubmitImageUploaded; the dialog stays up until the counts
                // show the upload is finished.
                presenter.uploadMedicalImages(isFromMe);
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity);
                }
                loadingDialog.setMessage("保存中...");
                loadingDialog.show();
            } else {
                showToast("保存成功");
                goBack();
            }
        } else {
            if (medicalFiles.size() > 0 || auxiliaryFiles.size() > 0) {
                presenter.uploadMedicalImages(isFromMe);
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity);
                }
                loadingDialog.setMessage("上传中...");
                loadingDialog.show();
            } else {
                goToPayment();
            }
        }
    }

    /**
     * The host must be MedicalDetailActivity; the cast fails in any other activity.
     */
    private void goBack() {
        ((MedicalDetailActivity) getActivity()).onRecordSaved();
    }

    @Override
    public Integer getSingleId() {
        // Returns 0 until onMedicalRecordSaved stores a singleId.
        return singleId;
    }

    /**
     * Save mode returns only the new record images. Submit mode rebuilds medicalUploadFiles from new
     * then existing files on every call. The size of that list is the total onUploadSuccess waits
     * for.
     */
    @Override
    public List<File> getRecordFiles() {
        if (isFromMe) {
            return newMedicalFiles;
        } else {
            medicalUploadFiles.clear();
            for (int i = 0; i < newMedicalFiles.size(); i++) {
                medicalUploadFiles.add(newMedicalFiles.get(i));
            }
            for (int i = 0; i < medicalFiles.size(); i++) {
                medicalUploadFiles.add(medicalFiles.get(i));
            }
            return medicalUploadFiles;
        }
    }

    @Override
    public List<File> getPhotoFiles() {
        // Mirrors getRecordFiles for auxiliary images, except that submit mode puts existing files
        // before new ones.
        if (isFromMe) {
            return newAuxiliaryFiles;
        } else {
            auxiliaryUploadFiles.clear();
            for (int i = 0; i < auxiliaryFiles.size(); i++) {
                auxiliaryUploadFiles.add(auxiliaryFiles.get(i));
            }
            for (int i = 0; i < newAuxiliaryFiles.size(); i++) {
                auxiliaryUploadFiles.add(newAuxiliaryFiles.get(i));
            }
            return auxiliaryUploadFiles;
        }
    }

    @Override
    public void onImageUploaded(List<ImagesUploadBean> uploadBeanList, String key) {
        // key is the local path of the uploaded file. Recording the first returned bean marks the
        // image as uploaded, so a later removal in the preview deletes it from the server. An
        // empty list leaves the entry null, so the image still counts as new.
        if (uploadBeanList != null && key != null) {
            if (uploadBeanList.size() != 0) {
                uploadedUrls.put(key, uploadBeanList.get(0));
            }
        }
    }

    @Override
    public void onUploadSuccess(String message) {
        // Example: in save mode with two new record images and one new auxiliary image, two
        // successes plus one failure give 2 + 1 == 3, so the dialog closes and goBack runs. In
        // submit mode the total is the size of the lists that getRecordFiles and getPhotoFiles
        // last built.
        successUploadCount++;
        showToast(message + "");
        if (isFromMe) {
            if (successUploadCount + failedUploadCount == newMedicalFiles.size() + newAuxiliaryFiles.size()) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                goBack();
            }
        } else {
            if (successUploadCount + failedUploadCount == medicalUploadFiles.size() + auxiliaryUploadFiles.size()) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                goBack();
            }
        }
    }

    @Override
    public void onUploadFailed(String message) {
        // Only save mode checks for completion here. A failure counts toward the same total as a
        // success, so one failed image does not keep the dialog up.
        failedUploadCount++;
        if (isFromMe) {
            if (successUploadCount + failedUploadCount == newMedicalFiles.size() + newAuxiliaryFiles.size()) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                goBack();
            }
        }
    }

    /**
     * Paired with successUploadCount; their sum is compared with the number of files to upload.
     */
    private int failedUploadCount;

    @Override
    public void onSubmitImageUploaded(String message) {
        // Counts completions of the submit-mode upload. When the count equals the existing record
        // and auxiliary files, it resets and payment opens.
        completedUploadCount++;
        if (completedUploadCount == medicalFiles.size() + auxiliaryFiles.size()) {
            completedUploadCount = 0;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            goToPayment();
        }

    }

    public void goToPayment() {
        Bundle bundle = new Bundle();
        // diagnosisType is set on the model just before it is passed on, using the same
        // first-visit and follow-up numbers as getDiagnosisType.
        if (!isReconsult) {
            medicalRecord.diagnosisType = 1;//初诊
        } else {
            medicalRecord.diagnosisType = 2;//复诊
        }
        // The payment screen receives the form model, the doctor id and singleId.
        bundle.putSerializable("BUNDLE_MEDICAL_RECORD", medicalRecord);
        bundle.putString("BUNDLE_MEDICAL_DOCTOR_ID", doctorId);
        bundle.putInt("BUNDLE_MEDICAL_SINGLED_ID", singleId);
        startPage(OrderPayingActivity.class, bundle);
    }

    private void loadImage(final int type, final ImagesUploadBean bean) {
        // Glide's get() blocks until the file is on disk, so the download runs in doInBackground
        // and the result is applied on the main thread in onPostExecute.
        new AsyncTask<String, Void, File>() {
            @Override
            protected File doInBackground(String... params) {
                return loadImageFile(params);
            }

            @Override
            protected void onPostExecute(File s) {
                handleLoadedImage(s);
            }

            protected File loadImageFile(String... urls) {
                try {
                    // downloadOnly(600, 600) fetches the image into Glide's disk cache and get()
                    // returns that cached File. An interrupt or a failed download is logged and
                    // yields null.
                    return (File) Glide.with(activity)
                            .load(urls[0])
                            .downloadOnly(600, 600)
                            .get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void handleLoadedImage(File result) {
                super.onPostExecute(result);
                // Decrementing before the null check lets a failed download still count toward
                // closing the dialog.
                pendingImageCount--;
                if (pendingImageCount == 0 && loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (result != null) {
                    // The cached file's path becomes the uploadedUrls key for the server bean.
                    // That marks the image as existing, so a removal in the preview deletes it on
                    // the server and a save does not upload it again.
                    uploadedUrls.put(result.getAbsolutePath() + "", bean);
                    ImageItem imageItem = new ImageItem(result.getAbsolutePath(), result.getName(), System.currentTimeMillis());
                    // type 1 feeds the record grid and type 2 the auxiliary grid; any other value
                    // records the bean but shows nothing.
                    switch (type) {
                        case 1:
                            medicalFiles.add(result);
                            medicalImageItems.add(imageItem);
                            medicalAdapter.notifyDataSetChanged();
                            break;
                        case 2:
                            auxiliaryFiles.add(result);
                            auxiliaryImageItems.add(imageItem);
                            auxiliaryAdapter.notifyDataSetChanged();
                            break;
                    }
                }

            }
        }.execute(bean.accessUrl);
    }

    @Override
    public void showError(String error) {
        showToast(error);
    }

    /**
     * Checks in order and stops at the first failure with a toast: name, gender, age present, age
     * valid, mobile present, mobile valid. The age is passed to isValidAge as text, so a stored 0
     * is judged there.
     */
    private boolean validateForSave() {
        if (getPatientName() == null || getPatientName().equals("")) {
            showToast("未填写名字！");
        } else if (getPatientGender() == null || getPatientGender().equals("")) {
            showToast("未选择性别！");
        } else if (getPatientAge() == null || getPatientAge().equals("")) {
            showToast("未填写年龄！");
        } else if (!PhoneValidator.isValidAge(activity, getPatientAge() + "")) {
            showToast("年龄输入错误");
        } else if (getPatientMobile() == null || getPatientMobile().equals("")) {
            showToast("未填写手机号码！");
        } else if (!PhoneValidator.isValidMobile(getPatientMobile())) {
            showToast("手机号格式错误！");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Runs the same checks, in the same order, as validateForSave.
     */
    private boolean validateForSubmit() {
        if (getPatientName() == null || getPatientName().equals("")) {
            showToast("未填写名字！");
        } else if (getPatientGender() == null || getPatientGender().equals("")) {
            showToast("未选择性别！");
        } else if (getPatientAge() == null || getPatientAge().equals("")) {
            showToast("未填写年龄！");
        } else if (!PhoneValidator.isValidAge(activity, getPatientAge() + "")) {
            showToast("年龄输入错误");
        } else if (getPatientMobile() == null || getPatientMobile().equals("")) {
            showToast("未填写手机号码！");
        } else if (!PhoneValidator.isValidMobile(getPatientMobile())) {
            showToast("手机号格式错误！");
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The shared dialog is dismissed so it does not outlive the fragment's window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        // The presenter is detached from this view as the last step of teardown.
        presenter.detachView();
    }
}
