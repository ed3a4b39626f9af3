package com.obdavia.core.presenter2;

import android.text.TextUtils;
import android.util.Log;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.EncryptRegisterBean;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.ResetPasswordView;

import java.util.HashMap;
import java.util.Map;

public class RegisterPresenter2 extends BasePresenter<ResetPasswordView> {
    private AppRepository repository = new AppRepository();

    public RegisterPresenter2(ResetPasswordView view) {
        super(view);
    }

    /**
     * Sends the getConfirmPassword() value as "identifying". An empty value fails at once with an
     * error and resetSuccess(), and no request is made.
     */
    public void register() {
        String uuid = view.getConfirmPassword();
        if (TextUtils.isEmpty(uuid)) {
            view.showError("请稍后再试！");
            view.resetSuccess();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("identifying", uuid);
        Log.i("devuser", "uuid:" + uuid);
        repository.encryptRegister(map).b(new BaseSubscriber<EncryptRegisterBean>() {
            @Override
            protected void handleData(EncryptRegisterBean str) {
                if (view != null) {
                    view.showResetPassword(str);
                }
            }

            @Override
            protected void showError(String s) {
                // A failed request also calls resetSuccess() after the error, as the empty-input
                // path does, so every failure leaves the view reset.
                if (view != null) {
                    view.showError(s);
                    view.resetSuccess();
                }
            }
        });
    }

    /**
     * Requires a non-empty getUserId() value, which is sent as "encrypted". deviceCode and
     * inviterCode are added only when non-empty. The other keys are always sent, and accountRole
     * is fixed at "2".
     */
    public void submitRegistration() {
        String encrypted = view.getUserId();
        if (TextUtils.isEmpty(encrypted)) {
            view.showError("服务器繁忙(code-10000)");
            view.resetSuccess();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", view.getCode());
        map.put("identifying", view.getConfirmPassword());
        map.put("encrypted", encrypted);
        map.put("password", view.getPhone());
        // Concatenating with "" turns the token into text, so a null token object is sent as the
        // string "null".
        map.put("version", view.getToken() + "");
        if (!TextUtils.isEmpty(view.getSmsCode())) {
            map.put("deviceCode", view.getSmsCode());
        }
        map.put("verificationCode", view.getPassword());
        if (!TextUtils.isEmpty(view.getNewPassword())) {
            map.put("inviterCode", view.getNewPassword());
        }
        map.put("accountRole", "2");
        repository.fetchBaseInfo(map).b(new BaseSubscriber<Object>() {
            // Returned data is ignored. The outcome reaches the view only through showSuccess or
            // showError, and both drop null or empty messages.
            @Override
            protected void handleData(Object str) {
            }

            @Override
            protected void showError(String s) {
                if (view != null && s != null && !s.equals("")) {
                    view.showError(s);
                    view.resetSuccess();

                }
            }

            @Override
            protected void showSuccess(String s) {
                super.showSuccess(s);
                if (view != null && s != null && !s.equals("")) {
                    view.showSuccess(s);
                }
            }
        });
    }

    /**
     * Has the same precondition as submitRegistration. An error message goes to view.setPhone and
     * a success message to view.showError3, and both skip null or empty text.
     */
    public void checkVerification() {
        String encrypted = view.getUserId();
        if (TextUtils.isEmpty(encrypted)) {
            view.showError("服务器繁忙(code-10000)");
            view.resetSuccess();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", view.getCode());
        map.put("identifying", view.getConfirmPassword());
        map.put("encrypted", encrypted);
        repository.fetchPatientInfo(map).b(new BaseSubscriber<Object>() {
            @Override
            protected void handleData(Object str) {
            }

            @Override
            protected void showError(String s) {
                if (view != null && s != null && !s.equals("")) {
                    view.setPhone(s);
                }
            }

            @Override
            protected void showSuccess(String s) {
                super.showSuccess(s);
                if (view != null && s != null && !s.equals("")) {
                    view.showError3(s);
                }
            }
        });
    }

}
