/*
 * Looks up the refund state of one order. It reads the order number and refund reason from the
 * view, calls queryPayBackState, and passes the PayBackState to setPayBackState or the error text
 * to showError.
 */
package com.obdavia.core.presenter2;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.PayBackState;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.PayBackView;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付结果展示
 */
public class PayResultPresenter extends BasePresenter<PayBackView> {
    private AppRepository api = new AppRepository();

    public PayResultPresenter(PayBackView v) {
        super(v);
    }

      /**
     * 查询退款状态
     */
    public void queryPayBackState() {
        String payType = view.getOrderNo();
        // A null or empty order number stops here with an error and no request. view is used
        // without a check, so it must be attached.
        if (payType == null || payType.equals("")) {
            view.showError("订单生成错误..");
            return;
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("orderNumber", payType);
        // payProject is put even when getRefundReason returns null or empty, unlike the order
        // number, which is checked above.
        params.put("payProject", view.getRefundReason());

        api.queryPayBackState(params).subscribe(new BaseSubscriber<PayBackState>() {
            @Override
            protected void handleData(PayBackState data) {
                if (view != null) {
                    view.setPayBackState(data);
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
