/*
 * Supplies phone, uuid, code, password and token as strings. It receives reset-success, warning
 * and error texts, an EncryptRegisterBean, and a dismiss call.
 */
package com.obdavia.core.view;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.EncryptRegisterBean;

public interface RegisterView extends BaseView {
    void dismiss();

    String getPhone();

    String getUuid();

    String getCode();

    String getPassword();

    void showResetSuccess(String value);

    void showWarning(String value);

    String getToken();

    void showError2(String value);

    void showRegister(EncryptRegisterBean value);
}
