/*
 * Queries the PayBackState of one order through getPayBackState and shows it with
 * showPayBackState. The order number comes from the view and must be non-empty, or no request is
 * sent.
 */
package com.obdavia.core.presenter2;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.PayBackState;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.PayBackStateView;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付信息展示
 */
public class PayStatusPresenter extends BasePresenter<PayBackStateView> {
    private AppRepository api = new AppRepository();

    public PayStatusPresenter(PayBackStateView v) {
        super(v);
    }

  /**
     * 查询退款状态
     */
    public void queryPayState() {
        String payType = view.getOrderNo();
        // A null or empty order number shows an error and sends nothing. view is dereferenced
        // without a check, so it must be attached.
        if (payType == null || payType.equals("")) {
            view.showError("订单生成错误..");
            return;
        }
        final Map<String, Object> params = new HashMap<>();
        // Only the order number is sent here; unlike PayResultPresenter, no payProject is
        // included.
        params.put("orderNumber", payType);

        api.getPayBackState(params).subscribe(new BaseSubscriber<PayBackState>() {
            @Override
            protected void handleData(PayBackState data) {
                if (view != null) {
                    view.showPayBackState(data);
                }
            }

            @Override
            protected void showError(String msg) {
                // Errors with a null or empty message are dropped without telling the view.
                if (view != null && msg != null && !msg.equals("")) {
                    view.showError(msg);
                }
            }
        });
    }
}
