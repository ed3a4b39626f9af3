// The replacement of the app's backend (GUIDE §4): paying an order in PayActivity (a booking or a coupon bought) —
// what it costs, starting a payment by Alipay, WeChat or the bank's web page, free and coupon-covered payments, and
// the state query.
package com.obdavia.server;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PayHandlers {

    private final State state;

    PayHandlers(State state) {
        this.state = state;
    }

    /** The order the request names, if it belongs to the logged-in user. */
    private State.PayOrder order(Request req) {
        State.User user = state.loginUser(req);
        State.PayOrder order = state.payOrders.get(req.get("orderNumber"));
        return user == null || order == null || order.userId != user.userId ? null : order;
    }

    /** pay/payInterface: the amount and the project's name of an unpaid order. */
    Reply payInterface(Request req) {
        State.PayOrder order = order(req);
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        if (order.paid) {
            return Reply.fail("该订单已支付");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderSum", order.orderSum);
        data.put("project", order.project);
        return Reply.ok("", data);
    }

    /**
     * pay/createPayment: payType 4 (nothing to pay) and 5 (the coupons cover it) pay at once; 1 Alipay, 2 WeChat and
     * 7 the bank's page start an online payment of what the coupons leave, paid at once when the provider pays
     * (State.providerPays).
     */
    Reply createPayment(Request req) {
        State.PayOrder order = order(req);
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        if (order.paid) {
            return Reply.fail("该订单已支付");
        }
        List<State.Coupon> coupons = new ArrayList<>();
        BigDecimal due = new BigDecimal(order.orderSum);
        if (req.get("couponId") != null) {
            for (String couponId : req.get("couponId").split(",")) {
                State.Coupon coupon = state.usableCoupon(order.userId, couponId);
                if (coupon == null || coupons.contains(coupon)) {
                    return Reply.fail("优惠券不可用");
                }
                coupons.add(coupon);
                due = due.subtract(BigDecimal.valueOf(coupon.couponSum));
            }
        }
        due = due.max(BigDecimal.ZERO);
        String payType = String.valueOf(req.get("payType"));
        if ("4".equals(payType) || "5".equals(payType)) {
            if (due.signum() > 0) {
                return Reply.fail("订单需支付" + due.toPlainString() + "元");
            }
            order.coupons = coupons;
            pay(order);
            return Reply.ok("支付成功", null);
        }
        Map<String, Object> bean = providerRequest(state, payType, order.orderNumber, due.toPlainString(),
                order.project);
        if (bean == null) {
            return Reply.fail("不支持的支付方式");
        }
        bean.put("orderNumber", order.orderNumber);
        order.coupons = coupons;
        if (state.providerPays) {
            pay(order);
        }
        return Reply.ok("", bean);
    }

    /** pay/state: 1 once the order is paid, else 0. */
    Reply payState(Request req) {
        State.PayOrder order = order(req);
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("state", order.paid ? 1 : 0);
        return Reply.ok("", data);
    }

    private void pay(State.PayOrder order) {
        for (State.Coupon coupon : order.coupons) {
            coupon.used = true;
        }
        order.paid = true;
        if (order.onPaid != null) {
            order.onPaid.run();
        }
    }

    /**
     * What the app hands the provider to pay an amount of an order: payType 1 Alipay's order string, 2 WeChat's
     * PayReq, 7 the address of the bank's pay page; null for another payType.
     */
    static Map<String, Object> providerRequest(State state, String payType, String orderNumber, String amount,
                                               String subject) {
        Map<String, Object> bean = new LinkedHashMap<>();
        switch (payType) {
            case "1":
                bean.put("payInfo", "app_id=YOUR_ALIPAY_APP_ID&out_trade_no=" + orderNumber + "&total_amount=" + amount
                        + "&subject=" + URLEncoder.encode(subject, StandardCharsets.UTF_8));
                return bean;
            case "2":
                String nonceStr = UUID.randomUUID().toString().replace("-", "");
                bean.put("appId", "YOUR_WECHAT_APP_ID");
                bean.put("partnerId", "1900000109");
                bean.put("prepayId", "wx" + orderNumber);
                bean.put("nonceStr", nonceStr);
                bean.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                bean.put("packageValue", "Sign=WXPay");
                bean.put("sign", Integer.toHexString((orderNumber + nonceStr + amount).hashCode()));
                return bean;
            case "7":
                bean.put("payInfo", state.baseUrl + "h5/bankPay?orderNumber=" + orderNumber + "&amount=" + amount);
                return bean;
            default:
                return null;
        }
    }
}
