/*
 * Shows the cached patient's profile and four disease-history texts, and lets the user change the
 * portrait, name, sex and birthday and submit the history texts. ProfilePresenter is built with
 * this activity as its view. It pulls input through the getters and reports back through the
 * callbacks. The name, sex and birthday dialogs store a pending value in the new* fields, then
 * call updateProfile. clearPortrait copies those pending values into the patient, saves it to
 * UserCache and resets them. A portrait change runs pick, compress, set portraitFile,
 * uploadPortrait and then showPortrait.
 */
package com.obdavia.patient.ui.me;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.DiseaseHistory;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.Portrait;
import com.obdavia.core.bean.QrCodeBean;
import com.obdavia.core.presenter5.ProfilePresenter;
import com.obdavia.core.contract.DiseaseHistoryView;
import com.obdavia.core.view.QrCodeView;
import com.obdavia.patient.R;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.compress.ImageCompressListener;
import com.obdavia.uicore.compress.ImageCompressor;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.widget.DatePickerDialog;
import com.obdavia.uicore.widget.EditDialog;
import com.obdavia.uicore.widget.ListDialog;
import com.obdavia.uicore.widget.LoadingDialog;
import com.obdavia.uicore.widget.QrCodeDialog;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZebraLayout;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.bean.ImageItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 我的.个人信息
 */

public class PersonalInfoActivity extends AppActivity implements View.OnClickListener, DiseaseHistoryView, QrCodeView, ZebraLayout.ZebraListener {
    private Titlebar titleBar;
    private RelativeLayout portraitLayout;
    private ImageView portraitView;
    private ZebraLayout nameLayout;
    private ZebraLayout myQrCodeLayout;
    private ZebraLayout sexLayout;
    private ZebraLayout birthLayout;
    private ZebraLayout phoneLayout;
    private EditText nowEdit;
    private EditText pastEdit;
    private EditText personalEdit;
    private EditText familyEdit;
    private Button commitButton;
    private File portraitFile;
    private LoadingDialog loadingDialog;
    private ProfilePresenter presenter;
    /**
     * Read from UserCache in onCreate and may be null; initViews skips the profile rows when it
     * is, but the dialogs and showPortrait use it directly.
     */
    private Patient patient;
    /**
     * Pending profile edits: a dialog sets them before updateProfile, getOnsetTime, getAge and
     * getTimestamp return them, and clearPortrait applies and clears them.
     */
    private String newName;
    private String newSex;
    private int newGender;
    /**
     * Zero means no birthday change is pending; clearPortrait tests for exactly this value.
     */
    private long newBirthMillis = 0;
    private String newBirth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        // Built with this activity as the view before initViews, so the presenter's callbacks
        // reach these fields.
        presenter = new ProfilePresenter(this);
        // Must be read before initViews, which fills the profile rows from it.
        patient = UserCache.getInstance().getObject(Patient.class);
        initViews();
        // Runs after initViews so that any history callback writing into the edit fields finds
        // them bound.
        presenter.loadDiseaseHistory();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        // The same dialog is shown during portrait compression via onPageEnter.
        loadingDialog.setMessage("更新头像...");
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        portraitLayout = (RelativeLayout) findViewById(R.id.rl_portrait);
        portraitView = (ImageView) findViewById(R.id.iv_portrait);
        nameLayout = (ZebraLayout) findViewById(R.id.zl_name);
        myQrCodeLayout = (ZebraLayout) findViewById(R.id.zl_my_qr_code);
        sexLayout = (ZebraLayout) findViewById(R.id.zl_sex);
        birthLayout = (ZebraLayout) findViewById(R.id.zl_birth);
        phoneLayout = (ZebraLayout) findViewById(R.id.zl_phone);

        nowEdit = (EditText) findViewById(R.id.et_now);
        pastEdit = (EditText) findViewById(R.id.et_past);
        personalEdit = (EditText) findViewById(R.id.et_personal);
        familyEdit = (EditText) findViewById(R.id.et_family);

        commitButton = (Button) findViewById(R.id.bt_commit);

        titleBar.setOnTitleBarListener(this);
        portraitLayout.setOnClickListener(this);
        nameLayout.setOnZebraListener(this);
        myQrCodeLayout.setOnZebraListener(this);
        sexLayout.setOnZebraListener(this);
        birthLayout.setOnZebraListener(this);
        commitButton.setOnClickListener(this);

        if (patient != null) {
            // The image loads only for a non-empty thumbnail URL, with portrait_doctor_man as the
            // placeholder; otherwise the layout's image stays.
            if (patient.thumbnailIcon != null && !patient.thumbnailIcon.equals(""))
                ImageLoader.loadImage(this, patient.thumbnailIcon, R.mipmap.portrait_doctor_man, portraitView);
            // Prefers trueName, falls back to name, then to an empty label.
            nameLayout.setRightInfo(patient.trueName != null ? patient.trueName : patient.name != null ? patient.name : "");
            // Gender 1 shows the male label, any other non-null code the female label, and null
            // the unset label.
            sexLayout.setRightInfo(patient.gender != null ? patient.gender == 1 ? "男" : "女" : "未设置");
            // birthday holds epoch milliseconds as text; for example "946684800000" formats as
            // 2000年01月01日 when the device zone is UTC.
            if (patient.birthday != null && !patient.birthday.equals("")) {
                try {
                    long timestamp = Long.parseLong(patient.birthday);
                    Date date = new Date(timestamp);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
                    String birth = format.format(date);
                    birthLayout.setRightInfo(birth);
                } catch (ClassCastException e) {
                    throw e;
                }
            }
            phoneLayout.setRightInfo(patient.mobile != null ? patient.mobile : "");
        }

        // The history fields are filled from the cache first, so earlier text shows before any new
        // load.
        DiseaseHistory diseaseHistory = UserCache.getInstance().getObject(DiseaseHistory.class);
        if (diseaseHistory != null) {
            nowEdit.setText(diseaseHistory.nowDisease != null ? diseaseHistory.nowDisease : "");
            pastEdit.setText(diseaseHistory.pastDisease != null ? diseaseHistory.pastDisease : "");
            personalEdit.setText(diseaseHistory.personalDisease != null ? diseaseHistory.personalDisease : "");
            familyEdit.setText(diseaseHistory.familyDisease != null ? diseaseHistory.familyDisease : "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_portrait:
                AndroidImagePicker.getInstance().pickSingle(PersonalInfoActivity.this, true, new AndroidImagePicker.OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(final List<ImageItem> items) {
                        // Only the first picked item is used.
                        File originalFile = new File(items.get(0).path);
                        ImageCompressor.with(PersonalInfoActivity.this)
                                .load(originalFile)
                                .setLevel(3)
                                .setCompressListener(new ImageCompressListener() {
                                    @Override
                                    public void onStart() {
                                        // Shows the loading dialog; the error path below dismisses
                                        // it.
                                        onPageEnter();
                                    }

                                    @Override
                                    public void onSuccess(File compressedFile) {
                                        try {
                                            // Must be set before uploadPortrait, because the
                                            // presenter obtains the file through getPortraitFile.
                                            portraitFile = compressedFile;
                                            presenter.uploadPortrait();
                                        } catch (Exception e) {
                                            showMessage2("文件已破损");
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        onPageExit();
                                        showMessage2("图片压缩失败" + e.getMessage());
                                    }
                                })
                                .launch();
                    }
                });
                break;
            case R.id.bt_commit:
                // The presenter gets the four texts through getHeight, getWeight, getBloodType and
                // getNickname.
                presenter.updateDiseaseHistory();
                break;
        }
    }

    @Override
    public void onZebraClick(ZebraLayout zebraLayout) {
        switch (zebraLayout.getId()) {
            case R.id.zl_name:
                showNameDialog();
                break;
            case R.id.zl_my_qr_code:
                // The QR option works only when a QrCodeBean is cached; otherwise the tap does
                // nothing.
                final QrCodeBean qrCodeBean = UserCache.getInstance().getObject(QrCodeBean.class);
                if (qrCodeBean != null) {
                    // Encoding runs in doInBackground off the UI thread; the dialog is built in
                    // onPostExecute on the main thread.
                    new AsyncTask<Void, Void, Bitmap>(){
                        @Override
                        protected Bitmap doInBackground(Void... params) {
                            return encodeQrCode(params);
                        }

                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            showQrDialog(bitmap);
                        }

                        protected Bitmap encodeQrCode(Void... voids) {
                            // Encodes the cached url as a black QR code 150dp across, converted to
                            // pixels for this screen.
                            return QRCodeEncoder.syncEncodeQRCode(qrCodeBean.url,
                                    BGAQRCodeUtil.dp2px(PersonalInfoActivity.this, 150),
                                    Color.parseColor("#000000"));
                        }

                        protected void showQrDialog(final Bitmap qrBitmap) {
                            if (qrBitmap != null) {
                                // The dialog takes its name, phone and content from the patient;
                                // the name falls back to a placeholder label when trueName is null
                                // or empty.
                                new QrCodeDialog(PersonalInfoActivity.this) {
                                    @Override
                                    protected String getName() {
                                        return patient.trueName != null && !patient.trueName.equals("") ? patient.trueName : "未填写";
                                    }

                                    @Override
                                    public String getPhone() {
                                        return patient.mobile;
                                    }

                                    @Override
                                    public String getQrContent() {
                                        return patient.thumbnailIcon;
                                    }

                                    @Override
                                    public Bitmap getQrBitmap() {
                                        return qrBitmap;
                                    }
                                };
                            } else {
                                // A null bitmap means encoding produced nothing, so only a message
                                // is shown.
                                showMessage2("生成英文二维码失败");
                            }
                        }
                    }.execute();
                }
                break;
            case R.id.zl_sex:
                showSexDialog();
                break;
            case R.id.zl_birth:
                showBirthDialog();
                break;
            case R.id.zl_phone:
                break;
        }
    }

    @Override
    public void onRightInfoClick(TextView rightInfoView) {

    }

    @Override
    public void showError(String error) {
        showMessage2(error);
    }

    @Override
    public File getPortraitFile() {
        // Null until a compressed image has been produced.
        return portraitFile;
    }

    @Override
    public void showPortrait(Portrait portrait) {
        // Both URLs are copied into the patient and saved, so the new portrait survives a reload
        // from the cache.
        patient.thumbnailIcon = portrait.thumbnailIcon;
        patient.userIcon = portrait.userIcon;
        UserCache.getInstance().saveObject(patient);
        ImageLoader.loadImage(PersonalInfoActivity.this, patient.thumbnailIcon, portraitView);
        onMessageReceived("img: " + patient.thumbnailIcon);
    }

    @Override
    public void clearPortrait() {
        // Each pending edit is applied only if set, and the patient is saved after each one; a
        // name-only change writes the cache once.
        if (newName != null && !newName.equals("")) {
            nameLayout.setRightInfo(newName);
            patient.trueName = newName;
            UserCache.getInstance().saveObject(patient);
            newName = null;
        }
        if (newSex != null && !newSex.equals("")) {
            sexLayout.setRightInfo(newSex);
            // "女" maps to 2 and anything else to 1, matching the codes that showSexDialog uses.
            patient.gender = newSex.equals("女") ? 2 : 1;
            UserCache.getInstance().saveObject(patient);
            newGender = 0;
            newSex = null;
        }
        if (newBirthMillis != 0) {
            birthLayout.setRightInfo(newBirth);
            patient.birthday = newBirthMillis + "";
            UserCache.getInstance().saveObject(patient);
            newBirth = null;
            newBirthMillis = 0;
        }
    }

    @Override
    public void showDiseaseHistory(DiseaseHistory diseaseHistory) {
        // Only caches the history; getCreateTime and isEditable read it back from the cache.
        UserCache.getInstance().saveObject(diseaseHistory);
    }

    @Override
    public int getCreateTime() {
        DiseaseHistory diseaseHistory = UserCache.getInstance().getObject(DiseaseHistory.class);
        // Needs a cached history; with none, the field access throws NullPointerException.
        return diseaseHistory.patientHistoryId;
    }

    /**
     * getHeight, getWeight, getBloodType and getNickname return the now, past, personal and family
     * texts, in that order.
     */
    @Override
    public String getHeight() {
        return nowEdit.getText().toString();
    }

    @Override
    public String getWeight() {
        return pastEdit.getText().toString();
    }

    @Override
    public String getBloodType() {
        return personalEdit.getText().toString();
    }

    @Override
    public String getNickname() {
        return familyEdit.getText().toString();
    }

    @Override
    public boolean isEditable() {
        DiseaseHistory diseaseHistory = UserCache.getInstance().getObject(DiseaseHistory.class);
        // True only when a history is cached.
        return diseaseHistory == null ? false : true;
    }

    @Override
    public void saveDiseaseHistory(DiseaseHistory diseaseHistory) {
        if (diseaseHistory != null){
            // Null fields become empty text; a null history leaves the fields unchanged.
            nowEdit.setText(diseaseHistory.nowDisease != null ? diseaseHistory.nowDisease : "");
            pastEdit.setText(diseaseHistory.pastDisease != null ? diseaseHistory.pastDisease : "");
            familyEdit.setText(diseaseHistory.familyDisease != null ? diseaseHistory.familyDisease : "");
            personalEdit.setText(diseaseHistory.personalDisease != null ? diseaseHistory.personalDisease : "");
        }
    }

    @Override
    public void onPageEnter() {
        // Pairs the base page-enter hook with the loading dialog; onPageExit dismisses it.
        super.onPageEnter();
        loadingDialog.show();
    }

    @Override
    public void onPageExit() {
        super.onPageExit();
        loadingDialog.dismiss();
    }

    @Override
    public String getDiseaseName() {
        // The user id as text, or "" when no patient is cached.
        return patient == null ? "" : patient.userId+"";
    }

    @Override
    public void showQrCode(QrCodeBean qrCode) {

    }

    @Override
    public String getOnsetTime() {
        // Returns the pending name, null when none is pending.
        return newName;
    }

    @Override
    public int getAge() {
        // Gender code of the pending choice: 1, 2, or 0 when none is pending.
        return newGender;
    }

    @Override
    public long getTimestamp() {
        // Zero unless a birthday was picked and not yet applied.
        return newBirthMillis;
    }

    @Override
    public void setDiseaseName(String info) {
        // Shows the given text, then closes the page.
        showMessage2(info);
        finishWithAnimation();
    }


    private void showSexDialog() {
        new ListDialog(this) {
            @Override
            public List<String> getItems() {
                return Arrays.asList("男", "女");
            }
        }.setListener(new ListDialog.ItemSelectListener() {
            @Override
            public void onSelect(int position) {
                // Position 0 maps to code 1 and the male label; position 1 maps to code 2 and the
                // female label.
                switch (position) {
                    case 0:
                        newGender = 1;
                        newSex = "男";
                        break;
                    case 1:
                        newGender = 2;
                        newSex = "女";
                        break;
                }
                //保存
                if (patient.gender == null) {
                    presenter.updateProfile();
                } else {
                    // When the patient already has a gender, an update goes out only if the choice
                    // differs; picking the current sex sends nothing and leaves newSex set.
                    if ((newGender == 1 && patient.gender == 2) || (newGender == 2 && patient.gender == 1)) {
                        presenter.updateProfile();
                    }
                }
            }
        });
    }

    private void showNameDialog() {
        EditDialog editDialog = new EditDialog(this) {
            @Override
            public String getTitle() {
                return "修改姓名";
            }

            @Override
            public boolean validate(String input) {
                // Accepts any input, including an empty string.
                return true;
            }


        };
        editDialog.setListener(new EditDialog.EditListener() {
            @Override
            public void onInput(String input) {
                newName = input;
                // Compares against ""+trueName, so a null trueName reads as "null"; input "abc"
                // then differs and triggers an update.
                if (!newName.equals(""+patient.trueName)) {
                    presenter.updateProfile();
                }
            }
        });
        editDialog.show();
    }

    private void showBirthDialog() {
        new DatePickerDialog(this) {
            @Override
            public String getTitle() {
                return "选择生日";
            }
        }.setListener(new DatePickerDialog.DateSelectListener() {
            @Override
            public void onDateSelected(String date, long timestamp) {
                newBirth = date;
                // Every date pick triggers an update, even when it equals the stored birthday.
                newBirthMillis = timestamp;
                //保存
                presenter.updateProfile();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached and the picker's onDestroy is called, so neither keeps using
        // this destroyed activity.
        presenter.detachView();
        AndroidImagePicker.getInstance().onDestroy();
    }
}
