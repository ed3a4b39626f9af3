/*
 * Resets a password through a code sent to a phone number, then logs straight in with the new
 * password. Tapping send code after phone validation, or opening the screen with a valid number
 * already in the field, calls fetchEncryptRegister. The presenter answers through showRegister,
 * which decrypts a value into identifyingCode, asks the presenter to submitEncryptedRegister, and
 * starts a 60-second countdown on the send button. Confirm validates the code and passwords, then
 * calls submitRegister. On showResetSuccess, LoginPresenter logs in, and showPatient stores the
 * session and opens the main screen. Both presenters read their inputs back through this view's
 * getters.
 */
package com.obdavia.patient.ui.common;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.Base64;
import com.obdavia.core.bean.EncryptRegisterBean;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.RSAEncrypt;
import com.obdavia.core.presenter2.LoginPresenter;
import com.obdavia.core.presenter2.RegisterPresenter;
import com.obdavia.core.view.PatientView;
import com.obdavia.core.view.RegisterView;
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

public class ForgetPasswordActivity extends AppActivity implements View.OnClickListener,RegisterView , PatientView
{

    private LoadingDialog loadingDialog;
    private Titlebar titleBar;
    private TextView sendCodeText;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText rePasswordEdit;
    private Button confirmButton;

    private String requestId;
    private RegisterPresenter verifyCodePresenter;
    private LoginPresenter accountPresenter;
    /**
     * Stays null until showRegister decrypts it. It is handed to the presenter through getToken.
     */
    private String identifyingCode;
    /**
     * Stays null until the first countdown starts. showError2 and onDestroy cancel it so the
     * button text stops changing.
     */
    private CountDownTimer countDownTimer;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // A random id for this screen's requests, handed to the presenter through getUuid.
        requestId = UUID.randomUUID().toString();
        verifyCodePresenter = new RegisterPresenter(this);
        accountPresenter = new LoginPresenter(this);
        initViews();
        // A code is requested when the screen opens only if the phone field already holds a
        // valid number.
        if (!getPhone().equals("") && PhoneValidator.isValidMobile(getPhone()))
        {
            verifyCodePresenter.fetchEncryptRegister();
        }
    }

    /**
     * Detaching both presenters keeps late results from reaching a destroyed view. Cancelling the
     * timer stops onTick from touching views afterwards.
     */
    @Override protected void onDestroy()
    {
        super.onDestroy();
        verifyCodePresenter.detachView();
        accountPresenter.detachView();
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
    }

    private void initViews()
    {
        loadingDialog = new LoadingDialog(this);
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        sendCodeText = (TextView) findViewById(R.id.tv_send_code);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        rePasswordEdit = (EditText) findViewById(R.id.et_re_password);
        confirmButton = (Button) findViewById(R.id.bt_sure);

        titleBar.setOnTitleBarListener(this);
        sendCodeText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void showError(String message)
    {
        showMessage2(message);

    }

    @Override
    public void showResetSuccess(String message)
    {
        showMessage2(message);
        accountPresenter.login();
    }

    @Override
    public void showWarning(String message)
    {
        showMessage2(message);

    }

    /**
     * Besides the message, this re-enables the send button and restores its label, but only if a
     * countdown has ever been started.
     */
    @Override
    public void showError2(String message)
    {
        showMessage2(message);
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
            sendCodeText.setText("" + getString(R.string.send_identifying_code));
            sendCodeText.setEnabled(true);
        }
    }

    @Override
    public String getPhone()
    {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getCode()
    {
        return codeEdit.getText().toString().trim();
    }

    /**
     * The login after a reset uses the phone number as the account name.
     */
    @Override
    public String getAccount()
    {
        return getPhone();
    }

    @Override
    public String getPassword()
    {
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public String getToken()
    {
        return identifyingCode;
    }

    /**
     * Posts FinishLoginActivityEvent so a LoginActivity still on the stack closes itself. It
     * stores the token and patient, and saves the phone under "LOGIN_NAME", which LoginActivity
     * reads back on resume.
     */
    @Override
    public void showPatient(Patient patient)
    {
        EventBus.getDefault().post(new FinishLoginActivityEvent());
        UserCache.getInstance().saveToken(patient.token);
        UserCache.getInstance().saveObject(patient);
        PreferenceUtils.put(this, PreferenceUtils.ValueType.STRING, "LOGIN_NAME", getAccount());
        startPage(MainActivity.class);
        finish();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_send_code:
                if (validatePhone())
                {
                    verifyCodePresenter.fetchEncryptRegister();
                }
                break;
            case R.id.bt_sure:
                if (validatePasswords())
                {

                    verifyCodePresenter.submitRegister();
                }
                break;
        }
    }

    /**
     * Checks run in order and only the first failure is reported. After trimming, the password
     * length must be 6 to 20 inclusive: 5 characters fail, 6 and 20 pass, 21 fails. The
     * confirmation is compared after trimming too. The phone is not checked again here.
     */
    private boolean validatePasswords()
    {
        if (getCode().equals(""))
        {
            showMessage2("验证码不能为空");
            return false;
        }
        if (getPassword().equals(""))
        {
            showMessage2("密码不能为空");
            return false;
        }
        if (getPassword().length() < 6)
        {
            showMessage2("密码不能少于6个字符");
            return false;
        }
        if (getPassword().length() > 20)
        {
            showMessage2("密码不能大于20个字符");
            return false;
        }
        if (!getPassword().equals(rePasswordEdit.getText().toString().trim()))
        {
            showMessage2("确认密码不一致");
            return false;
        }
        return true;
    }

    /**
     * The empty case is checked before the format check so the user gets the more specific
     * message.
     */
    private boolean validatePhone()
    {
        if (getPhone().equals(""))
        {
            showMessage2("请输入手机号");
            return false;
        }
        if (!PhoneValidator.isValidMobile(getPhone()))
        {
            showMessage2("手机号格式不正确");
            return false;
        }
        return true;
    }

    /**
     * Any running timer is cancelled first so two countdowns never fight over the label. The
     * countdown is 60 s with 1 s ticks, and the label shows whole seconds left by integer
     * division. For example, 59400 ms shows "59秒". The button is disabled on each tick and
     * re-enabled with its original label in onFinish.
     */
    private void startCountDown()
    {
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(60 * 1000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                sendCodeText.setText((millisUntilFinished / 1000) + "秒");
                sendCodeText.setEnabled(false);
            }

            @Override
            public void onFinish()
            {
                sendCodeText.setText("" + getString(R.string.send_identifying_code));
                sendCodeText.setEnabled(true);
            }
        }.start();
    }

    /**
     * The loading dialog is shown on page enter and dismissed in onPageExit.
     */
    @Override
    public void onPageEnter()
    {
        super.onPageEnter();
        loadingDialog.show();
    }

    @Override
    public void onPageExit()
    {
        super.onPageExit();
        loadingDialog.dismiss();
    }

    @Override
    public String getUuid()
    {
        return requestId;
    }

    /**
     * The identifying field is Base64-decoded, then RSA-decrypted with the public key loaded from
     * RSAEncrypt.PUBLIC_KEY.
     */
    @Override
    public void showRegister(EncryptRegisterBean encryptRegisterBean)
    {
        List<Byte> resultBytes = new ArrayList<>();
        try
        {
            String key = RSAEncrypt.PUBLIC_KEY;
            byte[] result = RSAEncrypt.decrypt(RSAEncrypt.loadPublicKeyByStr(key), Base64.decode(encryptRegisterBean.identifying));
            // Drop padding bytes from the decrypted result
            for (byte b : result)
            {
                if (b > 1)
                {
                    resultBytes.add(b);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            showError2("验证码获取失败");
            return;
        }
        // If decryption throws, an error is shown and neither the submit nor the countdown runs.
        byte[] resultByte = new byte[resultBytes.size()];
        for (int i = 0; i < resultBytes.size(); i++)
        {
            resultByte[i] = resultBytes.get(i);
        }
        // The kept bytes are copied from the list into an array and decoded with the platform
        // default charset.
        identifyingCode = new String(resultByte);
        // The countdown starts only after a successful decrypt and submit request, so a failed
        // decrypt leaves the send button usable.
        verifyCodePresenter.submitEncryptedRegister();
        startCountDown();
    }

    /**
     * Closing the screen with its animation is the presenter's way of ending this view.
     */
    @Override
    public void dismiss()
    {
        finishWithAnimation();
    }
}
