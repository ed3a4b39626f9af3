/*
 * Supplies an order number and refund reason, and receives a PayBackState through a setter.
 */
package com.obdavia.core.view;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.PayBackState;

public interface PayBackView extends BaseView {
    String getOrderNo();

    String getRefundReason();

    void setPayBackState(PayBackState data);
}
