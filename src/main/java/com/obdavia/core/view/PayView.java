/*
 * Supplies amount, order number, pay method, pay type and refund reason as strings. It receives
 * PayBean data through three separate callbacks, plus a PayInterface, a PrompInfoBean and plain
 * messages.
 */
package com.obdavia.core.view;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.PayBean;
import com.obdavia.core.bean.PayInterface;
import com.obdavia.core.bean.PrompInfoBean;

public interface PayView extends BaseView {
    String getAmount();

    void setAmount(String amount);

    String getOrderNo();

    void setOrderId(String orderId);

    String getPayMethod();

    String getPayType();

    String getRefundReason();

    void showMessage(String str);

    void showPayBean(PayBean data);

    void showPayCheck(PayBean data);

    void showPayInterface(PayInterface data);

    void showPayResult(PayBean data);

    void showPrompInfo(PrompInfoBean data);
}
