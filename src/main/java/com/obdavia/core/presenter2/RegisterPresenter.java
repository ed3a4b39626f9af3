/*
 * Runs the registration requests. fetchEncryptRegister sends the view's uuid as identifying to
 * encryptRegister and passes the EncryptRegisterBean to showRegister. submitRegister posts the
 * mobile, password, verification code and accountRole 2, and reports the success message through
 * showResetSuccess. submitEncryptedRegister posts the mobile, the uuid and the view's token as
 * encrypted. Each request reads its inputs from the view at call time, and a missing uuid or token
 * ends the call with an error and dismiss before any request is made.
 */
package com.obdavia.core.presenter2;

import android.text.TextUtils;
import android.util.Log;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.EncryptRegisterBean;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.RegisterView;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册、找回密码的presenter
 */
public class RegisterPresenter extends BasePresenter<RegisterView> {
    private AppRepository api = new AppRepository();

    public RegisterPresenter(RegisterView view) {
        super(view);
    }


    /**
     * 获取注册用的加密信息
     */
    public void fetchEncryptRegister() {
        // getUuid supplies the identifying value, which is logged as uuid.
        final String identifying = view.getUuid();
        // TextUtils.isEmpty treats null and "" the same, so either one shows the retry message,
        // dismisses and skips the request.
        if (TextUtils.isEmpty(identifying)) {
            view.showError("请稍后再试！");
            view.dismiss();
            return;
        }

        final Map<String, Object> params = new HashMap<>();
        params.put("identifying", identifying);
        Log.i("RegisterTag", "uuid:" + identifying);
        api.encryptRegister(params).subscribe(new BaseSubscriber<EncryptRegisterBean>() {
            @Override
            protected void handleData(EncryptRegisterBean data) {
                if (view != null) {
                    view.showRegister(data);
                }
            }

            @Override
            protected void showError(String msg) {
                if (view != null) {
                    view.showError(msg);
                    // A failed request also dismisses, the same as the empty-uuid path above.
                    view.dismiss();
                }
            }
        });
    }


    /**
     * 注册
     */
    public void submitRegister() {
        // view is read here without a null check, and values are put even when null or empty; the
        // phone, password and code are not validated locally.
        final Map<String, Object> params = new HashMap<>();
        params.put("mobile", view.getPhone());
        params.put("password", view.getPassword());// 密码
        params.put("verificationCode", view.getCode());//验证码
        // accountRole is fixed at 2.
        params.put("accountRole", 2);


        // The raw BaseSubscriber leaves the data type unchecked; handleData ignores the data, so
        // only the success or error message reaches the view.
        api.fetchDoctorProfile(params).subscribe(new BaseSubscriber() {

            @Override
            protected void showSuccess(String msg) {
                super.showSuccess(msg);
                if (view != null) {
                    view.showResetSuccess(msg);
                }
            }

            @Override
            protected void handleData(Object data) {

            }

            @Override
            protected void showError(String msg) {
                if (view != null) {
                    view.showError(msg);
                }
            }
        });
    }

    /**
     * 完成注册
     */
    public void submitEncryptedRegister() {
        //提交加密串
        //提交所有的参数去注册
        final String token = view.getToken();
        // A null or empty token shows a fixed busy message, dismisses, and sends no request.
        if (TextUtils.isEmpty(token)) {
            view.showError("服务器繁忙(code-10000)");
            view.dismiss();
            return;
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("mobile", view.getPhone());
        // getUuid is read again here rather than reused from fetchEncryptRegister, so whatever it
        // returns at this moment is sent as identifying.
        params.put("identifying", view.getUuid());
        params.put("encrypted", token);

        api.fetchPatientInfo(params).subscribe(new BaseSubscriber() {

            @Override
            protected void showSuccess(String msg) {
                super.showSuccess(msg);
                // Only non-empty success messages reach showWarning, and below only non-empty
                // errors reach showError2; empty ones are dropped.
                if (view != null&&msg!=null&&!msg.equals("")) {
                    view.showWarning(msg);
                }
            }

            @Override
            protected void handleData(Object data) {

            }

            @Override
            protected void showError(String msg) {
                if (view != null&&msg!=null&&!msg.equals("")) {
                    view.showError2(msg);
                }
            }
        });
    }


}
