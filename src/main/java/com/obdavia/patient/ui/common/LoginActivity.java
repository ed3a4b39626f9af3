/*
 * Login screen that resets local state each time it is created. It clears the push alias, empties
 * the user cache, and resets the app database on a background task, and it allows login only after
 * that reset has finished. On every resume, the account field is refilled from the stored
 * "LOGIN_NAME". LoginPresenter reads the account and password through the getters and answers
 * through showPatient or showError. The screen subscribes to FinishLoginActivityEvent on EventBus
 * so another screen that logs in, such as ForgetPasswordActivity, can close it.
 */
package com.obdavia.patient.ui.common;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.presenter2.LoginPresenter;
import com.obdavia.core.view.PatientView;
import com.obdavia.patient.App;
import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.eventbus.FinishLoginActivityEvent;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.util.PreferenceUtils;
import com.obdavia.uicore.widget.LoadingDialog;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends AppActivity implements View.OnClickListener, PatientView
{

    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView registerText;
    private TextView forgetPasswordText;
    private Button loginButton;

    private TextView reloginText;

    private LoginPresenter loginPresenter;
    private LoadingDialog loadingDialog;
    /**
     * Read from the "IS_KICK_OUT" extra. When true, it shows the relogin notice.
     */
    private boolean kickedOut;
    /**
     * Set on the main thread in onPostExecute once the database reset finishes. Until then, login
     * taps do nothing.
     */
    private boolean initDone;

    /**
     * Finishes this screen when another screen posts the event after its own login.
     */
    @Subscribe
    public void onEvent(FinishLoginActivityEvent event)
    {
        finish();
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registration happens on every creation, and onDestroy unregisters only if still
        // registered.
        EventBus.getDefault().register(this);
        loginPresenter = new LoginPresenter(this);
        initViews();
        JPushInterface.setAlias(this, "", new TagAliasCallback()
        {
            // The callback does nothing with the alias result.
            @Override public void gotResult(int i, String s, Set<String> set)
            {

            }
        });
        UserCache.getInstance().clear();
        // The database reset runs off the main thread. Login stays blocked through initDone until
        // it completes.
        new AsyncTask<Void, Void, Void>()
        {
            @Override protected Void doInBackground(Void... params)
            {
                App.getInstance().resetDatabase();
                return null;
            }

            @Override protected void onPostExecute(Void aVoid)
            {
                super.onPostExecute(aVoid);
                initDone = true;
            }
        }.execute();
    }

    private void initViews()
    {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在登录...");
        reloginText = (TextView) findViewById(R.id.tv_relogin);
        accountEdit = (EditText) findViewById(R.id.et_login);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        loginButton = (Button) findViewById(R.id.bt_login);
        registerText = (TextView) findViewById(R.id.tv_register);
        forgetPasswordText = (TextView) findViewById(R.id.tv_forget_password);

        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        reloginText.setOnClickListener(this);

        // Extras can be absent when the screen is started without any, so the kicked-out flag is
        // read only when a bundle exists.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            kickedOut = bundle.getBoolean("IS_KICK_OUT");
            if (kickedOut)
            {
                reloginText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override protected void onResume()
    {
        super.onResume();
        // A missing stored name gives an empty field; otherwise the stored value is turned into a
        // String. This runs on every resume, so returning from another screen replaces whatever
        // was typed.
        accountEdit.setText(PreferenceUtils.get(this, "LOGIN_NAME") == null ? "" : PreferenceUtils.get(this, "LOGIN_NAME") + "");
    }

    @Override public String getAccount()
    {
        return accountEdit.getText().toString().trim();
    }

    @Override public String getPassword()
    {
        return passwordEdit.getText().toString().trim();
    }

    /**
     * This path stores the token, the patient and the login name, then opens the main screen. It
     * posts no finish event because this is the login screen itself.
     */
    @Override public void showPatient(Patient patient)
    {

        UserCache.getInstance().saveToken(patient.token);
        UserCache.getInstance().saveObject(patient);
        PreferenceUtils.put(this, PreferenceUtils.ValueType.STRING, "LOGIN_NAME", getAccount());
        startPage(MainActivity.class);
        finish();
    }

    @Override public void showError(String message)
    {
        showMessage2(message);
    }

    @Override public void onPageEnter()
    {
        super.onPageEnter();
        loadingDialog.show();
    }

    @Override public void onPageExit()
    {
        super.onPageExit();
        loadingDialog.dismiss();
    }

    /**
     * The account is checked before the password, and only the first failure is shown. Both values
     * are trimmed, so input made of spaces counts as empty.
     */
    private boolean validateInput()
    {
        if (getAccount().equals(""))
        {
            showMessage2("用户名不能为空");
            return false;
        }
        if (getPassword().equals(""))
        {
            showMessage2("密码不能为空");
            return false;
        }

        return true;
    }

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bt_login:
                // Validation runs first, so its messages appear even before the reset finishes.
                // While initDone is false, a valid tap is ignored without any message.
                if (validateInput() && initDone)
                {
                    loginPresenter.login();
                }
                break;
            case R.id.tv_register:
                startPage(RegisterActivity.class);
                break;
            case R.id.tv_forget_password:
                startPage(ForgetPasswordActivity.class);
                break;
            case R.id.tv_relogin:
                // Tapping the relogin notice only hides it.
                reloginText.setVisibility(View.GONE);
                break;
        }
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        loginPresenter.detachView();
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }
}
