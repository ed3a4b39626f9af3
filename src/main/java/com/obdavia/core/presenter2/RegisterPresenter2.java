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
     * Sends the getUuid() value as "identifying". An empty value fails at once with an
     * error and resetSuccess(), and no request is made.
     */
    public void register() {
        String uuid = view.getUuid();
        if (TextUtils.isEmpty(uuid)) {
            view.showError("请稍后再试！");
            view.resetSuccess();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("identifying", uuid);
        Log.i("devuser", "uuid:" + uuid);
        repository.encryptRegister(map).subscribe(new BaseSubscriber<EncryptRegisterBean>() {
            @Override
            protected void handleData(EncryptRegisterBean str) {
                if (view != null) {
                    view.showRegister(str);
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
     * Requires a non-empty getIdentifyingCode() value, which is sent as "encrypted". deviceCode and
     * inviterCode are added only when non-empty. The other keys are always sent, and accountRole
     * is fixed at "2".
     */
    public void submitRegistration() {
        String encrypted = view.getIdentifyingCode();
        if (TextUtils.isEmpty(encrypted)) {
            view.showError("服务器繁忙(code-10000)");
            view.resetSuccess();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", view.getPhone());
        map.put("identifying", view.getUuid());
        map.put("encrypted", encrypted);
        map.put("password", view.getPassword());
        // Concatenating with "" turns the version into text, so a null version is sent as the
        // string "null".
        map.put("version", view.getVersionName() + "");
        if (!TextUtils.isEmpty(view.getDeviceCode())) {
            map.put("deviceCode", view.getDeviceCode());
        }
        map.put("verificationCode", view.getCode());
        if (!TextUtils.isEmpty(view.getInviteCode())) {
            map.put("inviterCode", view.getInviteCode());
        }
        map.put("accountRole", "2");
        repository.fetchBaseInfo(map).subscribe(new BaseSubscriber<Object>() {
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
                    view.showErrorAndLogin(s);
                }
            }
        });
    }

    /**
     * Has the same precondition as submitRegistration. An error message goes to view.showWarning
     * and a success message to view.showError3, and both skip null or empty text.
     */
    public void checkVerification() {
        String encrypted = view.getIdentifyingCode();
        if (TextUtils.isEmpty(encrypted)) {
            view.showError("服务器繁忙(code-10000)");
            view.resetSuccess();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", view.getPhone());
        map.put("identifying", view.getUuid());
        map.put("encrypted", encrypted);
        repository.fetchPatientInfo(map).subscribe(new BaseSubscriber<Object>() {
            @Override
            protected void handleData(Object str) {
            }

            @Override
            protected void showError(String s) {
                if (view != null && s != null && !s.equals("")) {
                    view.showWarning(s);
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
