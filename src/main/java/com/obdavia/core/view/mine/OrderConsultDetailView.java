package com.obdavia.core.view.mine;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.OrderConsultDetail;

/**
 * Supplies an order number and the patient's user id and receives an OrderConsultDetail.
 */
public interface OrderConsultDetailView extends BaseView {
    String getOrderNo();

    String getPatientUserId();

    void onPageEnter();

    void onPageExit();

    void showOrderConsultDetail(OrderConsultDetail data);
}
