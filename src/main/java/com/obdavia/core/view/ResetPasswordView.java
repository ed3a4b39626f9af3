package com.obdavia.core.view;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.EncryptRegisterBean;

/**
 * getCode and getSmsCode are separate fields, and so are the three password getters: password, new
 * password and confirm password.
 */
public interface ResetPasswordView extends BaseView {
    String getCode();

    String getConfirmPassword();

    String getNewPassword();

    String getPassword();

    void setPassword(String value);

    String getPhone();

    void setPhone(String value);

    void resetSuccess();

    void showError3(String value);

    String getSmsCode();

    void showResetPassword(EncryptRegisterBean value);

    String getToken();

    String getUserId();
}
