/*
 * Drives the payment screens. fetchPayInterface loads payment details for an order, submitPayment
 * creates a payment and routes the result by payment method, and fetchPromptInfo loads a prompt by
 * key. Parameters come from view getters, and most are added only when non-null and non-empty, so
 * blank values are left out of the request rather than sent empty. Results and errors return to
 * the view only while it is still attached.
 */
package com.obdavia.core.presenter2;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.PayBean;
import com.obdavia.core.bean.PayInterface;
import com.obdavia.core.bean.PrompInfoBean;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.PayView;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建订单，支付，查询退款
 */
public class PayPresenter extends BasePresenter<PayView> {
    private AppRepository api = new AppRepository();

    public PayPresenter(PayView v) {
        super(v);
    }

    /**
     * 获取支付信息
     */
    public void fetchPayInterface() {
        // view is dereferenced here without a null check, so this must run while the view is
        // attached. With no order number, the request goes out without orderNumber.
        final Map<String, Object> params = new HashMap<>();
        if (view.getOrderNo() != null && !view.getOrderNo().equals("")) {
            params.put("orderNumber", view.getOrderNo());
        }
        if (view.getRefundReason() != null && !view.getRefundReason().equals("")) {
            params.put("payProject", view.getRefundReason());
        }
        api.getPayInterface(params).subscribe(new BaseSubscriber<PayInterface>() {
            @Override
            protected void handleData(PayInterface data) {
                if (view != null) {
                    view.showPayInterface(data);
                }
            }

            @Override
            protected void showError(String msg) {
                if (view != null) {
                    view.setOrderId(msg);
                }
            }
        });
    }

    /**
     * 根据不同的支付方式进行提交
     */
    public void submitPayment() {
        // Kept final so the callbacks can branch on the method chosen at submit time, even if the
        // view's selection changes before the response arrives.
        final String payType = view.getPayMethod();
        // With no payment method chosen, the call returns without a request and without any
        // message to the view.
        if (payType == null || payType.equals("")) {
            return;
        }
        final Map<String, Object> params = new HashMap<>();
        if (view.getAmount() != null && !view.getAmount().equals("")) {
            params.put("couponId", view.getAmount());
        }
        if (view.getOrderNo() != null && !view.getOrderNo().equals("")) {
            params.put("orderNumber", view.getOrderNo());
        }
        if (payType != null && !payType.equals("")) {
            params.put("payType", payType);
        }
        if (view.getPayType() != null && !view.getPayType().equals("")) {
            params.put("orderSum", view.getPayType());
        }
        if (view.getRefundReason() != null && !view.getRefundReason().equals("")) {
            params.put("payProject", view.getRefundReason());
        }
        // Method "7" also sends bankPay "2", and it is the only method routed to showPayCheck
        // below.
        if (payType.equals("7")) {
            params.put("bankPay", "2");
        }

        api.createPayment(params).subscribe(new BaseSubscriber<PayBean>() {
            @Override
            protected void handleData(PayBean data) {
                // Only methods "1", "2" and "7" deliver data to the view; for any other method,
                // such as "3", handleData shows nothing.
                if (view != null) {
                    // 按支付方式分发结果
                    if (payType.equals("1")) {
                        view.showPayBean(data);
                    } else if (payType.equals("2")) {
                        view.showPayResult(data);
                    } else if (payType.equals("7")) {
                        view.showPayCheck(data);
                    }
                }
            }

            @Override
            protected void showError(String msg) {
                if (view != null) {
                    view.showMessage(msg);
                }
            }

            @Override
            protected void showSuccess(String msg) {
                super.showSuccess(msg);
                // This covers the methods not routed above. For "5", for example, the success
                // message goes to setAmount, while "1", "2", "3" and "7" skip it, so "3" gets
                // neither data nor this call.
                if (view != null && !payType.equals("1") && !payType.equals("2") && !payType.equals("3") && !payType.equals("7")) {
                    view.setAmount(msg);
                }
            }
        });
    }


    /**
     * 获取提示信息
     */
    public void fetchPromptInfo(String key) {
        final Map<String, Object> params = new HashMap<>();
        // The key is sent as info even when it is null or empty, since no check is made here.
        params.put("info", key);

        api.getPromptInfo(params).subscribe(new BaseSubscriber<PrompInfoBean>() {
            @Override
            protected void handleData(PrompInfoBean data) {
                if (view != null) {
                    view.showPrompInfo(data);
                }
            }

            @Override
            protected void showError(String msg) {
                if (view != null) {
                    view.showError(msg);
                }
            }
        });
    }
}
