/*
 * Supplies an order number and receives one PayBackState through a show callback.
 */
package com.obdavia.core.view;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.PayBackState;

public interface PayBackStateView extends BaseView {
    String getOrderNo();
    void showPayBackState(PayBackState data);
}
