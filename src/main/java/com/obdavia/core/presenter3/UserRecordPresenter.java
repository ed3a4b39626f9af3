/*
 * Fetches one medical record for an order screen, sending the view's record number as "userId".
 * The record, or the error message, is then shown on the view while it is still attached.
 */
package com.obdavia.core.presenter3;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.MedicalRecord;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.order.OrderMedicalRecordView;

import java.util.HashMap;
import java.util.Map;

public class UserRecordPresenter extends BasePresenter<OrderMedicalRecordView> {
    private AppRepository api;

    public UserRecordPresenter(OrderMedicalRecordView view) {
        super(view);
        api = new AppRepository();
    }

    public void loadUserRecord() {
        // A null or empty record number makes no request and leaves the view unchanged.
        if (view.getRecordNo() != null && !view.getRecordNo().equals("")) {
            Map<String, Object> params = new HashMap<>();
            params.put("userId", view.getRecordNo());
            api.getMedicalRecordByConsult(params).subscribe(new BaseSubscriber<MedicalRecord>() {
                @Override
                protected void handleData(MedicalRecord content) {
                    if (view != null) {
                        view.showMedicalRecord(content);
                    }
                }

                @Override
                protected void showError(String errorMsg) {
                    // Errors reach the view without the empty-message filter used elsewhere.
                    if (view != null) {
                        view.showError(errorMsg);
                    }
                }
            });
        }
    }
}
