/*
 * Loads one consult order's detail and brackets the request with the view's onPageEnter and
 * onPageExit. userId and activityId are taken from the patient user id and the order number, each
 * only when non-empty, so either key may be absent from the request. The view is entered in
 * prepare and exited after the detail or the error has been shown.
 */
package com.obdavia.core.presenter4;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.OrderConsultDetail;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.mine.OrderConsultDetailView;

import java.util.HashMap;
import java.util.Map;

public class OrderConsultDetailPresenter extends BasePresenter<OrderConsultDetailView> {

    private AppRepository model;

    public OrderConsultDetailPresenter(OrderConsultDetailView view) {
        super(view);
        model = new AppRepository();
    }

    public void load() {
        Map<String, Object> params = new HashMap<>();
        if (this.view.getPatientUserId() != null && !"".equals(this.view.getPatientUserId())) {
            params.put("userId", view.getPatientUserId());
        }
        if (this.view.getOrderNo() != null && !"".equals(this.view.getOrderNo())) {
            // The order number is sent under the key activityId.
            params.put("activityId", view.getOrderNo());
        }

        model.getOrderConsultDetail(params).subscribe(new BaseSubscriber<OrderConsultDetail>() {

            @Override
            protected void prepare() {
                super.prepare();
                if (view != null) {
                    view.onPageEnter();
                }
            }

            @Override
            protected void handleData(OrderConsultDetail data) {
                if (view != null) {
                    view.showOrderConsultDetail(data);
                    // Exit follows the detail here, and showError does the same, so either outcome
                    // handled by this subscriber closes what onPageEnter opened.
                    view.onPageExit();
                }
            }

            @Override
            protected void showError(String message) {
                if (view != null) {
                    view.showError(message);
                    view.onPageExit();
                }
            }
        });

    }
}
