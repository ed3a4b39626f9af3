/*
 * Drives the coupon shop against the test server as a logged-in user. It waits for three coupon
 * rows, then taps each row's buy button in turn. The free claim and the paid purchase are each
 * checked by reopening the my-coupons list and counting its rows, which goes from four to five, so
 * the claim must come before the purchase. The paid coupon's order dialog supplies the order
 * number that must reach PayActivity unchanged, and paying there returns to MainActivity.
 */
package com.obdavia.patient.ui.me;

import static com.obdavia.patient.UiActions.dialog;
import static com.obdavia.patient.UiActions.row;
import static com.obdavia.patient.UiActions.started;
import static com.obdavia.patient.UiActions.waitForRows;
import static com.obdavia.patient.UiActions.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.ui.common.PayActivity;
import com.obdavia.uicore.widget.CouponDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * 购买优惠券: a free coupon is claimed, an expired one refused, a paid one goes through CouponDialog to PayActivity,
 * which offers Alipay only; once paid the coupon is mine.
 */
public class BuyCouponActivityTest extends ServerTest {

    /**
     * Returns a coupon row's action button. Its label tells free coupons from paid ones, and it is
     * the view each tap in the test clicks.
     */
    private static TextView button(RecyclerView list, int position) {
        return (TextView) row(list, position).findViewById(R.id.tv_buy);
    }

    /**
     * Builds a new CouponActivity in its from-me mode on every call, so the row count reflects the
     * server's list at that moment rather than a screen built earlier.
     */
    private static RecyclerView myCoupons() {
        return (RecyclerView) Robolectric.buildActivity(CouponActivity.class,
                new Intent().putExtra("BUNDLE_IS_FROM_ME", true)).setup().get().findViewById(R.id.rv);
    }

    @Test
    public void claimsFreeCouponsAndBuysPaidOnes() {
        logIn();
        BuyCouponActivity screen = Robolectric.buildActivity(BuyCouponActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);
        waitForRows(list, 3);
        assertEquals("免费领取", button(list, 0).getText().toString());
        assertEquals("立即抢购", button(list, 2).getText().toString());

        // Row 1 is the expired coupon. Its refusal toast is read at once rather than waited for.
        button(list, 1).performClick();
        assertEquals("该优惠券已过期,不能领取", ShadowToast.getTextOfLatestToast());

        button(list, 0).performClick();
        waitForToast("领取成功,到我的优惠券里查看~");
        // Each successful acquisition adds one row to my list: four after this claim, five after
        // the purchase below.
        waitForRows(myCoupons(), 4);

        button(list, 2).performClick();
        CouponDialog order = dialog(CouponDialog.class);
        // The order number is kept so it can be compared with the extra that PayActivity receives.
        String orderNo = ((TextView) order.findViewById(R.id.tv_orderno)).getText().toString();
        assertTrue(orderNo.length() > 0);
        assertEquals("购买优惠券", ((TextView) order.findViewById(R.id.tv_project)).getText().toString());
        assertEquals("30元", ((TextView) order.findViewById(R.id.tv_pay_sum)).getText().toString());
        order.findViewById(R.id.tv_sure).performClick();
        Intent intent = started(PayActivity.class);
        assertEquals(orderNo, intent.getStringExtra("BUNDLE_ORDER_NO"));
        assertEquals("4", intent.getStringExtra("BUNDLE_PAY_PROJECT"));
        assertTrue(intent.getBooleanExtra("BUNDLE_IS_BUY_COUPON", false));
        assertEquals(1, intent.getIntExtra("BUNDLE_ONLY_WHO", 0));

        // only Alipay, without coupons; paid, the bought coupon is mine
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // The amount is awaited rather than read at once. It must equal the 30元 shown in the order
        // dialog.
        waitForText(pay, R.id.zl_need_pay, "30元");
        assertEquals(View.GONE, pay.findViewById(R.id.ll_yhq_wrapper).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.zl_wechat_pay).getVisibility());
        payByAlipay(pay);
        // getFlags is compared exactly, so FLAG_ACTIVITY_CLEAR_TOP must be the only flag on the
        // MainActivity intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started(MainActivity.class).getFlags());
        waitForRows(myCoupons(), 5);
    }
}
