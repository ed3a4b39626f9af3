package com.obdavia.core.view;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.EncryptRegisterBean;

/**
 * The registration form: phone, code, password and invite code as typed, the request id (uuid)
 * and the answer to the server's challenge (identifying code).
 */
public interface ResetPasswordView extends BaseView {
    String getPhone();

    String getCode();

    String getPassword();

    String getInviteCode();

    String getDeviceCode();

    String getVersionName();

    String getUuid();

    String getIdentifyingCode();

    void showRegister(EncryptRegisterBean value);

    void resetSuccess();

    void showError3(String value);

    void showWarning(String value);

    void showErrorAndLogin(String value);
}
