/*
 * Supplies body, subject, order number, amount and patient id as strings, and create time, pay
 * status and pay kind as Integers. It receives an Order, a PrompInfoBean, and AliPayReq or PayReq
 * pay requests.
 */
package com.obdavia.core.view.order;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.AliPayReq;
import com.obdavia.core.bean.Order;
import com.obdavia.core.bean.PrompInfoBean;
import com.tencent.mm.sdk.modelpay.PayReq;

public interface OrderPayView extends BaseView {
    String getBody();

    Integer getCreateTime();

    String getOrderNo();

    String getPayAmount();

    void setPayAmount(String value);

    String getPatientUserId();

    Integer getPayStatus();

    String getSubject();

    void onPageEnter();

    void onPageExit();

    void setOrderNo(String value);

    void showAliPay(AliPayReq data);

    void showAliPayResult(AliPayReq data);

    void showOrder(Order data);

    void showPrompInfo(PrompInfoBean data);

    /**
     * Takes PayReq from the imported com.tencent.mm SDK package rather than a bean from this
     * project.
     */
    void showWechatPay(PayReq data);

    Integer getPayKind();
}
