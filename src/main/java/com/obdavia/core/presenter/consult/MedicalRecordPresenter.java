/*
 * Runs three separate repository calls for a medical-record screen. Each call is built from values
 * the view supplies, and each is answered through a BaseSubscriber that writes into the view only
 * while it is attached. The record fetch is bracketed by the view's onPageEnter and onPageExit
 * calls. The payment and refund queries both send the patient id under "paymentId" and ignore the
 * data callback, so only their success or error messages reach the view.
 */
package com.obdavia.core.presenter.consult;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.MedicalRecord;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.consult.ConsultMedicalRecordView;

import java.util.HashMap;
import java.util.Map;

public class MedicalRecordPresenter extends BasePresenter<ConsultMedicalRecordView> {
    private AppRepository api;

    public MedicalRecordPresenter(ConsultMedicalRecordView view) {
        super(view);
        api = new AppRepository();
    }

    /**
     * The record id goes out as "singleId" with no null check, unlike the two queries below.
     */
    public void loadMedicalRecord() {
        Map<String, Object> params = new HashMap<>();
        params.put("singleId", view.getRecordId());
        api.getMedicalRecordInfo(params).subscribe(new BaseSubscriber<MedicalRecord>() {
            // onPageEnter fires from the prepare hook after the base class's own preparation. The
            // data, success and non-empty error callbacks call onPageExit to close it.
            @Override
            protected void prepare() {
                super.prepare();
                if (view != null) {
                    view.onPageEnter();
                }
            }

            @Override
            protected void handleData(MedicalRecord medicalRecord) {
                if (view != null) {
                    view.showMedicalRecord(medicalRecord);
                    view.onPageExit();
                }
            }

            @Override
            protected void showError(String errorMsg) {
                if (view != null) {
                    // A null or empty error message is dropped entirely, and onPageExit is then
                    // skipped as well.
                    if (errorMsg != null && !errorMsg.equals("")) {
                        view.showError(errorMsg);
                        view.onPageExit();
                    }
                }
            }

            @Override
            protected void showSuccess(String successMsg) {
                super.showSuccess(successMsg);
                if (view != null) {
                    view.onPageExit();
                }
            }
        });
    }

    public void queryPayment() {
        if (view.getPatientId() != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("paymentId", view.getPatientId());
            // Uses a raw BaseSubscriber, so handleData receives an Object and does nothing with
            // it. The visible results are the success message passed to setDiagnosis or a
            // non-empty error message.
            api.fetchConsultState(params).subscribe(new BaseSubscriber() {
                @Override
                protected void handleData(Object content) {
                }

                @Override
                protected void showError(String errorMsg) {
                    if (view != null) {
                        if (errorMsg != null && !errorMsg.equals("")) {
                            view.showError(errorMsg);
                        }
                    }
                }

                @Override
                protected void showSuccess(String successMsg) {
                    super.showSuccess(successMsg);
                    if (view != null) {
                        view.setDiagnosis(successMsg);
                    }
                }
            });
        }
    }

    public void queryRefund() {
        if (view.getPatientId() != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("paymentId", view.getPatientId());
            // Has the same shape as queryPayment but calls the settings endpoint. The success
            // message goes to showRecordNo, and errors reach the view without the empty-message
            // filter.
            api.fetchConsultSettings(params).subscribe(new BaseSubscriber() {
                @Override
                protected void handleData(Object medicalRecord) {

                }

                @Override
                protected void showError(String errorMsg) {
                    if (view != null) {
                        view.showError(errorMsg);
                    }
                }

                @Override
                protected void showSuccess(String successMsg) {
                    super.showSuccess(successMsg);
                    if (view != null) {
                        view.showRecordNo(successMsg);
                    }
                }
            });
        }
    }
}
