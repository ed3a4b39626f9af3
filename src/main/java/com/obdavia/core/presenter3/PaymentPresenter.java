/*
 * Drives an order payment screen: it loads order details, submits one of several payment requests
 * and fetches prompt text. Each call builds a parameter map from an OrderPayView and hands the
 * response back to it. The four payment methods share one shape: orderNumber, paymentId, an
 * optional couponId, a numeric type and payAmount, with onPageEnter called in prepare. The WeChat,
 * Alipay and bank card methods call onPageExit on both success and failure, while submitPayment
 * calls it only on success. View fields must be set before a call, since each method reads them
 * once while building its map.
 */
package com.obdavia.core.presenter3;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.AliPayReq;
import com.obdavia.core.bean.Order;
import com.obdavia.core.bean.PrompInfoBean;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.order.OrderPayView;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;

public class PaymentPresenter extends BasePresenter<OrderPayView> {

    private AppRepository apiService;

    public PaymentPresenter(OrderPayView view) {
        super(view);
        apiService = new AppRepository();
    }

    /**
     * Always sends every key, turning null getters into empty strings. The mapping is by position:
     * getPayAmount fills doctorId, getPayKind fills singleId and getCreateTime fills
     * diagnosisType.
     */
    public void loadOrder() {

        Map<String, Object> params = new HashMap<>();
        params.put("userId", view.getPatientUserId() != null ? view.getPatientUserId() : "");
        params.put("doctorId", view.getPayAmount() != null ? view.getPayAmount() : "");
        params.put("singleId", view.getPayKind() != null ? view.getPayKind() : "");
        params.put("diagnosisType", view.getCreateTime() != null ? view.getCreateTime() : "");
        apiService.getOrderDetail(params)
                .subscribe(new BaseSubscriber<Order>() {
                    @Override
                    protected void handleData(Order tdOrderDetail) {
                        if (view != null)
                            view.showOrder(tdOrderDetail);
                    }

                    @Override
                    protected void showError(String msg) {
                        // A failure message goes to setOrderNo rather than showError.
                        if (view != null)
                            view.setOrderNo(msg);
                    }
                });
    }

    /**
     * Calls cancelOrderPayment, and the type depends on the coupon. A non-empty getSubject gives
     * type 5 plus couponId; otherwise the type is 4 and no couponId is sent. For example, subject
     * "C1" sends type 5 and couponId C1.
     */
    public void submitPayment() {
        Map<String, Object> params = new HashMap<>();
        // orderNumber has no fallback, so a null getOrderNo is stored as a null value in the
        // HashMap.
        params.put("orderNumber", view.getOrderNo());
        params.put("paymentId", view.getPayStatus() != null ? view.getPayStatus() : "");
        if (view.getSubject() != null && !view.getSubject().equals("")) {
            params.put("type", 5);
            params.put("couponId", view.getSubject());
        } else {
            params.put("type", 4);
        }
        params.put("payAmount", view.getBody() != null ? view.getBody() : "");
        apiService.cancelOrderPayment(params)
                .subscribe(new BaseSubscriber<Void>() {
                    @Override
                    protected void prepare() {
                        super.prepare();
                        if (view != null)
                            view.onPageEnter();
                    }


                    @Override
                    protected void handleData(Void tdOrderSeePay) {
                    }

                    @Override
                    protected void showError(String msg) {
                        if (view != null)
                            view.showError(msg);
                    }

                    @Override
                    protected void showSuccess(String msg) {
                        super.showSuccess(msg);
                        if (view != null) {
                            view.setPayAmount(msg);
                            view.onPageExit();
                        }
                    }
                });
    }

    /**
     * Uses the fixed type 2 whether or not a coupon is sent. couponId is added only for a
     * non-empty subject. The returned PayReq goes to showWechatPay.
     */
    public void payWithWechat() {
        Map<String, Object> params = new HashMap<>();
        params.put("orderNumber", view.getOrderNo());
        params.put("paymentId", view.getPayStatus() != null ? view.getPayStatus() : "");
        if (view.getSubject() != null && !view.getSubject().equals("")) {
            params.put("couponId", view.getSubject());
        }
        params.put("type", 2);
        params.put("payAmount", view.getBody() != null ? view.getBody() : "");
        apiService.getWechatPayReq(params)
                .subscribe(new BaseSubscriber<PayReq>() {
                    @Override
                    protected void prepare() {
                        super.prepare();
                        if (view != null)
                            view.onPageEnter();
                    }


                    @Override
                    protected void handleData(PayReq payReq) {
                        if (view != null)
                            view.showWechatPay(payReq);
                    }

                    // Failure and success both call onPageExit, closing the page state opened in
                    // prepare.
                    @Override
                    protected void showError(String msg) {
                        if (view != null) {
                            view.showError(msg);
                            view.onPageExit();
                        }
                    }

                    @Override
                    protected void showSuccess(String msg) {
                        super.showSuccess(msg);
                        if (view != null) {
                            view.onPageExit();
                        }
                    }
                });
    }

    /**
     * Builds the same request as payWithWechat but with type 1, sends it to getAliPayReq, and
     * passes the AliPayReq to showAliPay.
     */
    public void payWithAlipay() {
        Map<String, Object> params = new HashMap<>();
        params.put("orderNumber", view.getOrderNo());
        params.put("paymentId", view.getPayStatus() != null ? view.getPayStatus() : "");
        if (view.getSubject() != null && !view.getSubject().equals("")) {
            params.put("couponId", view.getSubject());
        }
        params.put("type", 1);
        params.put("payAmount", view.getBody() != null ? view.getBody() : "");
        apiService.getAliPayReq(params)
                .subscribe(new BaseSubscriber<AliPayReq>() {
                    @Override
                    protected void prepare() {
                        super.prepare();
                        if (view != null)
                            view.onPageEnter();
                    }


                    @Override
                    protected void handleData(AliPayReq payReq) {
                        if (view != null)
                            view.showAliPay(payReq);
                    }

                    @Override
                    protected void showError(String msg) {
                        if (view != null) {
                            view.showError(msg);
                            view.onPageExit();
                        }
                    }

                    @Override
                    protected void showSuccess(String msg) {
                        super.showSuccess(msg);
                        if (view != null) {
                            view.onPageExit();
                        }
                    }
                });
    }

    /**
     * Uses type 7 plus bankPay "2", sends the request to getAliPayParams rather than getAliPayReq,
     * and passes the result to showAliPayResult.
     */
    public void payWithBankCard() {
        Map<String, Object> params = new HashMap<>();
        params.put("orderNumber", view.getOrderNo());
        params.put("paymentId", view.getPayStatus() != null ? view.getPayStatus() : "");
        if (view.getSubject() != null && !view.getSubject().equals("")) {
            params.put("couponId", view.getSubject());
        }
        params.put("type", 7);
        params.put("bankPay", "2");
        params.put("payAmount", view.getBody() != null ? view.getBody() : "");
        apiService.getAliPayParams(params)
                .subscribe(new BaseSubscriber<AliPayReq>() {
                    @Override
                    protected void prepare() {
                        super.prepare();
                        if (view != null)
                            view.onPageEnter();
                    }


                    @Override
                    protected void handleData(AliPayReq payReq) {
                        if (view != null)
                            view.showAliPayResult(payReq);
                    }

                    @Override
                    protected void showError(String msg) {
                        if (view != null) {
                            view.showError(msg);
                            view.onPageExit();
                        }
                    }

                    @Override
                    protected void showSuccess(String msg) {
                        super.showSuccess(msg);
                        if (view != null) {
                            view.onPageExit();
                        }
                    }
                });
    }

    /**
     * Sends the caller's info string unchanged as the only parameter, null included.
     */
    public void loadPromptInfo(String info) {
        Map<String, Object> params = new HashMap<>();
        params.put("info", info);
        apiService.getPromptInfo(params)
                .subscribe(new BaseSubscriber<PrompInfoBean>() {
                    @Override
                    protected void handleData(PrompInfoBean promptInfo) {
                        if (view != null) {
                            view.showPrompInfo(promptInfo);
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
