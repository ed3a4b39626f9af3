/*
 * Exercises the payment screen against the server: a surgery booking paid with a coupon by Alipay,
 * each online channel abandoned, and a free booking confirmed. book creates an order through
 * AppRepository the way its confirmation screen does and returns its order number and pay project,
 * and open starts PayActivity with those two extras. A paid order sends the app to MainActivity
 * with FLAG_ACTIVITY_CLEAR_TOP, and reopening the same order must show the already-paid toast.
 */
package com.obdavia.patient.ui.common;

import static com.obdavia.patient.UiActions.chooseCoupon;
import static com.obdavia.patient.UiActions.next;
import static com.obdavia.patient.UiActions.started;
import static com.obdavia.patient.UiActions.text;
import static com.obdavia.patient.UiActions.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.Yyss;
import com.obdavia.core.bean.YyzzOrderDetail;
import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** PayActivity: pay a booking, with coupons, by Alipay, WeChat or the bank's page, or free. */
public class PayActivityTest extends ServerTest {

    /** A booking made as its confirmation screen makes it: [orderNumber, payProject]. */
    private static String[] book(boolean surgery) {
        // A surgery booking carries a price; the other kind is the free booking used by the
        // free-order test.
        if (surgery) {
            Yyss order = fetch(new AppRepository().getYyss(params("userId", "1", "doctorId", "12")));
            return new String[]{order.orderNumber, order.payProject};
        }
        YyzzOrderDetail order = fetch(new AppRepository().getYyzzOrderDetail(params("userId", "1",
                "activityDoctorId", "21")));
        return new String[]{order.orderNumber, order.payProject};
    }

    private static PayActivity open(String[] order) {
        // Index 0 is the order number and index 1 the pay project, in the order book returns them.
        Intent intent = new Intent().putExtra("BUNDLE_ORDER_NO", order[0]).putExtra("BUNDLE_PAY_PROJECT", order[1]);
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    /** Paid: the app goes back to the main screen. */
    private static void assertBackToMain() {
        // Only the flags are compared, so the flag must be exactly FLAG_ACTIVITY_CLEAR_TOP with no
        // others added.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started(MainActivity.class).getFlags());
    }

    @Test
    public void paysABookingWithACouponAndAlipay() {
        logIn();
        String[] order = book(true);
        PayActivity pay = open(order);
        waitForText(pay, R.id.zl_need_pay, "3000元");
        assertEquals("预约手术", text(pay, R.id.zl_project));
        // One coupon is offered for this order once the server's reply has filled the row.
        waitForText(pay, R.id.zl_yhq, "可用 1 张");
        pay.findViewById(R.id.bt_sure_pay).performClick();
        // Paying before choosing a channel is refused locally, with a toast and no request.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        chooseCoupon(pay);
        // The price is 3000 less the chosen coupon, 2990, shown as a double's text with its
        // trailing .0.
        assertEquals("2990.0", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("使用 1 张,剩余 0 张", text(pay, R.id.zl_yhq));

        payByAlipay(pay);
        assertBackToMain();
        // the server holds it paid, with the coupon used
        open(order);
        waitForToast("该订单已支付");
        // A fresh booking now offers zero coupons, so the server recorded the coupon as spent.
        waitForText(open(book(true)), R.id.zl_yhq, "可用 0 张");
    }

    @Test
    public void onlinePaymentsEndUnpaid() {
        logIn();
        String[] order = book(true);
        PayActivity pay = open(order);
        waitForText(pay, R.id.zl_need_pay, "3000元");

        pay.findViewById(R.id.zl_alipay).performClick();
        pay.findViewById(R.id.bt_sure_pay).performClick();
        // Alipay ends with the cancelled-midway message and the order stays unpaid.
        waitForToast("用户中途取消");

        pay.findViewById(R.id.zl_wechat_pay).performClick();
        pay.findViewById(R.id.bt_sure_pay).performClick();
        Intent wechat = started(WXPayEntryActivity.class);
        // The WeChat request carries the order number and 3 joined by a hyphen in its extData.
        assertEquals(order[0] + "-3", wechat.getStringExtra("wxapi.extData"));
        // Building the entry activity with that intent delivers WeChat's reply, here a
        // cancellation toast.
        Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup();
        assertEquals("操作已经取消。", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.zl_jh_pay).performClick();
        pay.findViewById(R.id.bt_sure_pay).performClick();
        // Backing out of the bank's web page returns without paying, and reopening the order still
        // asks for 3000.
        next(WebPayActivity.class).onBackPressed();
        waitForText(open(order), R.id.zl_need_pay, "3000元");
        // None of the three attempts started a further screen from the payment screen, so nothing
        // went back to main.
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void freeOrderIsConfirmedByTheServer() {
        logIn();
        String[] order = book(false);
        PayActivity pay = open(order);
        waitForText(pay, R.id.zl_need_pay, "0元");
        // With nothing to pay, the section holding the pay choices is hidden and the button goes
        // straight to the server.
        assertEquals(View.GONE, pay.findViewById(R.id.ll_all).getVisibility());
        pay.findViewById(R.id.bt_sure_pay).performClick();
        waitForToast("支付成功");
        assertBackToMain();
        open(order);
        waitForToast("该订单已支付");
    }
}
