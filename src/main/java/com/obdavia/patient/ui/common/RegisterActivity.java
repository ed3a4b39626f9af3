/*
 * The patient registration screen, where the user enters a phone number, requests a verification
 * code, types a password twice and an optional invite code, then submits. The activity passes its
 * form fields to the presenters through the getters of the view interfaces it implements, and it
 * gets results back through show* callbacks. The send-code tap ends in showRegister, which
 * decrypts the returned value into identifyingCode, calls checkVerification and starts a 60-second
 * countdown on the send-code label. The register tap ends in showPatient, which caches the token
 * and patient and opens the main screen. A random UUID is made for each activity instance and
 * returned by getUuid.
 */
package com.obdavia.patient.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.Base64;
import com.obdavia.core.bean.EncryptRegisterBean;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.RSAEncrypt;
import com.obdavia.core.bean.Share;
import com.obdavia.core.contract.ShareView;
import com.obdavia.core.presenter2.LoginPresenter;
import com.obdavia.core.presenter2.RegisterPresenter2;
import com.obdavia.core.presenter5.SharePresenter;
import com.obdavia.core.view.PatientView;
import com.obdavia.core.view.ResetPasswordView;
import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.eventbus.FinishLoginActivityEvent;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.util.PhoneValidator;
import com.obdavia.uicore.util.PreferenceUtils;
import com.obdavia.uicore.widget.LoadingDialog;
import com.obdavia.uicore.widget.Titlebar;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends AppActivity implements View.OnClickListener, PatientView, ShareView,
        ResetPasswordView {


    private RegisterPresenter2 registerPresenter;
    private LoginPresenter loginPresenter;
    private TextView sendCodeView;
    private LoadingDialog loadingDialog;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText rePasswordEdit;
    private EditText inviteCodeEdit;
    private Button registerButton;
    private TextView protocolView;
    /**
     * Stays null until the first code arrives, so showError3 and onDestroy check it before
     * cancelling.
     */
    private CountDownTimer countDownTimer;
    private Titlebar titleBar;
    private SharePresenter sharePresenter;
    /**
     * Filled in later by showShare after the submitShare call in initViews; the protocol tap uses
     * a built-in fallback while this is still null.
     */
    private Share share;
    private ImageView scanImage;
    /**
     * Made once per activity instance in onCreate, so a recreated activity gets a new value.
     */
    private String uuid;
    /**
     * Null until showRegister decrypts a code; returned by getIdentifyingCode.
     */
    private String identifyingCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // All three presenters must exist before initViews, because initViews calls
        // sharePresenter.submitShare().
        registerPresenter = new RegisterPresenter2(this);
        loginPresenter = new LoginPresenter(this);
        sharePresenter = new SharePresenter(this);
        initViews();
        uuid = UUID.randomUUID().toString();
    }

    @Override
    protected boolean isKeyboardHideEnabled() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used for the scanner in onClick; the scanner's "code" extra
        // becomes the invite code.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            String invite = data.getStringExtra("code");
            inviteCodeEdit.setText(invite);
        }
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        sendCodeView = (TextView) findViewById(R.id.tv_send_code);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        rePasswordEdit = (EditText) findViewById(R.id.et_re_password);
        inviteCodeEdit = (EditText) findViewById(R.id.et_yq);
        registerButton = (Button) findViewById(R.id.bt_register);
        protocolView = (TextView) findViewById(R.id.tv_pro);
        scanImage = (ImageView) findViewById(R.id.iv_scan);
        titleBar.setOnTitleBarListener(this);
        sendCodeView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        protocolView.setOnClickListener(this);
        scanImage.setOnClickListener(this);
        // Requests the protocol page share data; the result is stored by showShare.
        sharePresenter.submitShare();
    }

    @Override
    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getCode() {
        return codeEdit.getText().toString().trim();
    }

    @Override
    public String getAccount() {
        // The account is the phone number, and showPatient stores it under LOGIN_NAME.
        return getPhone();
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public String getDeviceCode() {
        // Reads the device identifier from the system telephony service.
        return ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    @Override
    public String getInviteCode() {
        return inviteCodeEdit.getText().toString().trim();
    }

    @Override
    public void showPatient(Patient patient) {
        // Notifies EventBus subscribers, then caches the token and Patient. SplashActivity needs
        // both of these to go straight to the main screen on the next launch.
        EventBus.getDefault().post(new FinishLoginActivityEvent());
        UserCache.getInstance().saveToken(patient.token);
        UserCache.getInstance().saveObject(patient);
        PreferenceUtils.put(this, PreferenceUtils.ValueType.STRING, "LOGIN_NAME",
                getAccount());
        startPage(MainActivity.class);
        finish();
    }

    @Override
    public void showError(String error) {
        showMessage2(error);
    }

    @Override
    public void showErrorAndLogin(String error) {
        // The phone number is saved as LOGIN_NAME before loginPresenter.login() starts, so the
        // login name is stored even when registration itself reported an error.
        PreferenceUtils.put(this, PreferenceUtils.ValueType.STRING, "LOGIN_NAME",
                getPhone());
        showMessage2(error);
        loginPresenter.login();
    }

    @Override
    public void showWarning(String warning) {
        showMessage2(warning);
    }

    @Override
    public void showError3(String error) {
        showMessage2(error);
        // The label is reset only if a countdown was ever started; before that, the control is
        // still enabled and shows its default text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            sendCodeView.setText("" + getString(R.string.send_identifying_code));
            sendCodeView.setEnabled(true);
        }
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getVersionName() {
        // Starts empty, so a NameNotFoundException gives back "" and not a version.
        String versionName = "";
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName += packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public String getIdentifyingCode() {
        return identifyingCode;
    }


    @Override
    public void showRegister(EncryptRegisterBean encryptRegisterBean) {

        // The identifying value is Base64-decoded and then RSA-decrypted with the bundled public
        // key. The bytes are filtered as noted below and then turned into the code string.
        List<Byte> dataList = new ArrayList<>();
        try {
            byte[] data = RSAEncrypt.decrypt(RSAEncrypt.loadPublicKeyByStr(RSAEncrypt.PUBLIC_KEY), Base64.decode(encryptRegisterBean.identifying));
            // keep only bytes above 1, dropping padding from the decrypted block
            for (byte b : data) {
                // Java bytes are signed, so this test also drops every byte from 0x80 upward. For
                // example, {0x00, 0x01, 0x34, 0x35} becomes {0x34, 0x35}, which is "45".
                if (b > 1) {
                    dataList.add(b);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returns early, so a failed decryption keeps the previous identifyingCode and starts
            // no countdown.
            showError("验证码获取失败");
            return;
        }
        // Copies the boxed list into a byte array; new String then decodes it with the platform
        // default charset.
        byte[] data = new byte[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            data[i] = dataList.get(i);
        }
        identifyingCode = new String(data);
        // identifyingCode is assigned first, so getIdentifyingCode already returns the new value
        // when checkVerification runs.
        registerPresenter.checkVerification();
        // The countdown starts only when a code has actually arrived, so a failed request leaves
        // the send-code control usable.
        startCountDown();
        Log.i("devlog", "info: identifying code received");
    }

    @Override
    public void resetSuccess() {
        finishWithAnimation();
    }

    /**
     * Checks run in order and only the first failure is shown. For example, phone "13800000000"
     * with password "abc" stops at the 6-character rule, and the code is never checked. The
     * password must be 6 to 20 characters after trimming, and the code exactly 6. The phone number
     * is only checked for being non-empty here.
     */
    private boolean checkRegisterForm() {
        boolean flag = false;
        if (getPhone().equals("")) {
            showMessage2("手机号码不能为空");
        } else if (getPassword().equals("")) {
            showMessage2("密码不能为空");
        } else if (getPassword().length() < 6) {
            showMessage2("密码不能少于6个字符");
        } else if (getPassword().length() > 20) {
            showMessage2("密码不能大于20个字符");
        } else if (getCode().equals("") || getCode().length() != 6) {
            showMessage2("验证码错误");
        } else if (!getPassword().equals(rePasswordEdit.getText().toString().trim())) {
            showMessage2("确认密码不一致");
            // Clears only the confirmation field, so the user retypes it and keeps the password.
            rePasswordEdit.setText("");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Checks for empty input first, then the format via PhoneValidator, and shows one message for
     * whichever check fails.
     */
    private boolean checkPhone() {
        boolean flag = false;
        if (getPhone().equals("")) {
            showMessage2("请输入手机号");
        } else if (!PhoneValidator.isValidMobile(getPhone())) {
            showMessage2("手机号格式不正确");
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_code:
                if (checkPhone()) {
                    // The encrypted code comes back through showRegister, and failures come back
                    // through showError3.
                    registerPresenter.register();
                }
                break;
            case R.id.iv_scan:
                Bundle bundle = new Bundle();
                bundle.putBoolean("isRegiseter", true);
                // Started with request code 1 so that onActivityResult can recognise the scan
                // result.
                startPageForResult(QrScanActivity.class, 1, bundle);
                break;
            case R.id.tv_pro:
                Bundle bundle2 = new Bundle();
                // Uses the share fetched by submitShare when it has arrived, otherwise a fixed
                // user-agreement page, so the protocol link works before the request finishes.
                if (share != null) {
                    bundle2.putSerializable("BUNDLE_SHARE", share);
                } else {
                    Share temp = new Share();
                    temp.title = "用户协议";
                    temp.url = "http://admin.health.example/uploadhtml/4825a864-8597-45b5-a256-26e554d5b41a.html";
                    bundle2.putSerializable("BUNDLE_SHARE", temp);
                }
                startPage(WebActivity.class, bundle2);
                break;
            case R.id.bt_register:
                if (checkRegisterForm()) {
                    // Runs only after checkRegisterForm passes; on success showPatient runs, and
                    // on some errors showErrorAndLogin runs.
                    registerPresenter.submitRegistration();
                }
                break;
            default:
                break;
        }
    }

    private void startCountDown() {
        // Cancels any running timer so that only one countdown updates the label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Runs 60 s with a tick every second. The label uses integer division, so 59 400 ms left
        // shows as "59秒", and the control stays disabled until onFinish restores the default text.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                sendCodeView.setText((millisUntilFinished / 1000) + "秒");
                sendCodeView.setEnabled(false);
            }

            public void onFinish() {
                sendCodeView.setText("" + getString(R.string.send_identifying_code));
                sendCodeView.setEnabled(true);
            }
        }.start();
    }


    @Override
    public void onPageEnter() {
        super.onPageEnter();
        // The loading dialog follows the page lifecycle: shown on onPageEnter and dismissed on
        // onPageExit.
        loadingDialog.show();
    }

    @Override
    public void onPageExit() {
        super.onPageExit();
        loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its callbacks no longer update the label after the activity is
        // destroyed, then detaches every presenter.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        registerPresenter.detachView();
        sharePresenter.detachView();
        loginPresenter.detachView();
    }

    @Override
    public String getShareUrl() {
        return "6";
    }

    @Override
    public void showShare(Share share) {
        // Kept for the protocol tap in onClick.
        this.share = share;
    }

}
