/*
 * Logs a patient in. It builds a request from the account and password the view supplies and calls
 * getPatient. It then drives the view through onPageEnter, showPatient, showError and onPageExit
 * as the request starts, succeeds or fails.
 */
package com.obdavia.core.presenter2;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.PatientView;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public class LoginPresenter extends BasePresenter<PatientView> {
    private AppRepository api = new AppRepository();

    public LoginPresenter(PatientView view) {
        super(view);
    }


    /**
     * 登录
     */
    public void login() {
        // view is read here without a null check, so login must only be called while the view is
        // attached.
        final Map<String, Object> params = new HashMap<>();
        params.put("loginName", view.getAccount());
        params.put("password", view.getPassword());
        // mobileType is fixed at 2 for every login.
        params.put("mobileType", 2);
        api.getPatient(params).subscribe(new BaseSubscriber<Patient>() {

            @Override
            public void onStart() {
                super.onStart();
                if (view != null) {
                    view.onPageEnter();
                }
            }

            @Override
            protected void handleData(Patient data) {
                if (view != null) {
                    view.showPatient(data);
                }
            }

            @Override
            protected void showError(String msg) {
                // A null or empty error message skips both showError and onPageExit, so onPageExit
                // is not called for that failure.
                if (view != null&&msg!=null&&!msg.equals("")) {
                    view.showError(msg);
                    view.onPageExit();
                }
            }

            @Override
            protected void showSuccess(String msg) {
                super.showSuccess(msg);
                // A null or empty success message does not trigger onPageExit here.
                if (view != null&&msg!=null&&!msg.equals("")) {
                    view.onPageExit();
                }
            }
        });
    }


}
