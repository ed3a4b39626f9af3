/*
 * The password reset screen, which follows the same code-request flow as registration. The
 * send-code tap checks the phone number and calls fetchEncryptRegister, and the result arrives in
 * showRegister. There it is decrypted into identifyingCode (returned by getToken), then
 * submitEncryptedRegister is called and a 60-second countdown starts. The title bar's right button
 * checks the form and calls submitRegister; showResetSuccess shows the message and closes the
 * screen. The UUID is made for each activity instance.
 */
package com.obdavia.patient.ui.common;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdavia.core.bean.Base64;
import com.obdavia.core.bean.EncryptRegisterBean;
import com.obdavia.core.bean.RSAEncrypt;
import com.obdavia.core.presenter2.RegisterPresenter;
import com.obdavia.core.view.RegisterView;
import com.obdavia.patient.R;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.util.PhoneValidator;
import com.obdavia.uicore.widget.Titlebar;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ResetPwdActivity extends AppActivity implements RegisterView {

    private RegisterPresenter resetPresenter;
    private Titlebar titleBar;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCodeView;
    private CountDownTimer countDownTimer;
    private EditText passwordEdit;
    private EditText rePasswordEdit;
    /**
     * Made in onCreate before the presenter is built, and returned by getUuid.
     */
    private String uuid;
    /**
     * Null until showRegister decrypts a code; exposed to the presenter through getToken.
     */
    private String identifyingCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        uuid = UUID.randomUUID().toString();
        resetPresenter = new RegisterPresenter(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The timer is cancelled first so it stops updating the label, then the presenter is
        // detached.
        resetPresenter.detachView();
    }

    private void initViews() {
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        phoneEdit = (EditText) findViewById(R.id.et_mobile);
        codeEdit = (EditText) findViewById(R.id.et_code);
        sendCodeView = (TextView) findViewById(R.id.tv_send_code);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        rePasswordEdit = (EditText) findViewById(R.id.et_re_password);
        titleBar.setOnTitleBarListener(this);
        // The code is requested only for a non-empty phone number that PhoneValidator accepts.
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPhone()) {
                    resetPresenter.fetchEncryptRegister();
                }
            }
        });
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The right title-bar button acts as submit; nothing is sent if checkResetForm shows a
        // message.
        if (checkResetForm()) {
            resetPresenter.submitRegister();
        }
    }

    @Override
    public void showResetSuccess(String error) {
        showMessage2(error);
        // Shows the server's message and then closes the screen.
        finishWithAnimation();
    }

    @Override
    public void showWarning(String warning) {
        showMessage2(warning);
    }

    @Override
    public void showError2(String error) {
        showMessage2(error);
        // Resets the send-code label only if a countdown has started; otherwise it is already in
        // its default state.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            sendCodeView.setText("" + getString(R.string.send_identifying_code));
            sendCodeView.setEnabled(true);
        }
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
    public String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public String getToken() {
        // Returns the decrypted verification code and not a login token; it is null until
        // showRegister succeeds.
        return identifyingCode;
    }

    @Override
    public String getUuid() {
        return uuid;
    }


    @Override
    public void showRegister(EncryptRegisterBean encryptRegisterBean) {
        List<Byte> dataList = new ArrayList<>();
        try {
            // Base64-decodes and RSA-decrypts the identifying value with the bundled public key.
            // Because Java bytes are signed, bytes 0x00, 0x01 and anything from 0x80 upward are
            // all dropped.
            byte[] data = RSAEncrypt.decrypt(RSAEncrypt.loadPublicKeyByStr(RSAEncrypt.PUBLIC_KEY), Base64.decode(encryptRegisterBean.identifying));
            // keep only bytes above 1, dropping padding from the decrypted block
            for (byte b : data) {
                if (b > 1) {
                    dataList.add(b);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Goes through showError2 so a running countdown is reset; the early return skips
            // submitEncryptedRegister.
            showError2("验证码获取失败");
            return;
        }
        byte[] data = new byte[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            data[i] = dataList.get(i);
        }
        // Decoded with the platform default charset. It is assigned before submitEncryptedRegister
        // so getToken already returns the new code.
        identifyingCode = new String(data);
        resetPresenter.submitEncryptedRegister();
        startCountDown();
        Log.i("devlog", "info: identifying code received");
    }


    @Override
    public void dismiss() {
        finishWithAnimation();
    }

    @Override
    public void showError(String error) {
        showMessage2(error);
    }


    /**
     * Checks the code, then the password, then the confirmation, and shows only the first failure.
     * Unlike registration there is no length rule, and the confirmation field is not cleared. For
     * example, an empty code stops here even if the passwords differ.
     */
    private boolean checkResetForm() {
        boolean flag = false;
        if (getCode().equals("")) {
            showMessage2("验证码不能为空");
        } else if (getPassword().equals("")) {
            showMessage2("密码不能为空");
        } else if (!getPassword().equals(rePasswordEdit.getText().toString().trim())) {
            showMessage2("确认密码不一致");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Same two checks as the registration screen: an empty number first, then the format via
     * PhoneValidator.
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

    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Cancels any previous timer, then runs 60 s with one-second ticks, showing whole seconds
        // left. The control stays disabled until onFinish restores it.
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
}
