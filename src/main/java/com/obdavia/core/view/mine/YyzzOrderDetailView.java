package com.obdavia.core.view.mine;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.YyzzOrderDetail;

/**
 * Supplies an order number and a doctor id and receives a YyzzOrderDetail.
 */
public interface YyzzOrderDetailView extends BaseView {
    String getOrderNo();

    String getDoctorId();

    void showYyzzOrderDetail(YyzzOrderDetail data);
}
