package com.obdavia.patient.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdavia.patient.R;
import com.obdavia.patient.ui.common.PayActivity;
import com.obdavia.uicore.widget.CouponDialog;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 购买优惠券: a free coupon is claimed, an expired one refused, a paid one goes through CouponDialog to PayActivity. */
public class BuyCouponActivityTest extends MeTestBase {

    private static TextView button(RecyclerView list, int position) {
        return (TextView) row(list, position).findViewById(R.id.tv_buy);
    }

    @Test
    public void claimsFreeCouponsAndBuysPaidOnes() {
        logIn();
        BuyCouponActivity screen = Robolectric.buildActivity(BuyCouponActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);
        waitForRows(list, 3);
        assertEquals("免费领取", button(list, 0).getText().toString());
        assertEquals("立即抢购", button(list, 2).getText().toString());

        button(list, 1).performClick();
        assertEquals("该优惠券已过期,不能领取", ShadowToast.getTextOfLatestToast());

        button(list, 0).performClick();
        waitForToast("领取成功,到我的优惠券里查看~");
        waitForRows((RecyclerView) Robolectric.buildActivity(CouponActivity.class,
                new Intent().putExtra("BUNDLE_IS_FROM_ME", true)).setup().get().findViewById(R.id.rv), 4);

        button(list, 2).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof CouponDialog;
            }
        });
        Dialog order = ShadowDialog.getLatestDialog();
        String orderNo = ((TextView) order.findViewById(R.id.tv_orderno)).getText().toString();
        assertTrue(orderNo.length() > 0);
        assertEquals("购买优惠券", ((TextView) order.findViewById(R.id.tv_project)).getText().toString());
        assertEquals("30元", ((TextView) order.findViewById(R.id.tv_pay_sum)).getText().toString());
        order.findViewById(R.id.tv_sure).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(orderNo, pay.getStringExtra("BUNDLE_ORDER_NO"));
        assertEquals("4", pay.getStringExtra("BUNDLE_PAY_PROJECT"));
        assertTrue(pay.getBooleanExtra("BUNDLE_IS_BUY_COUPON", false));
        assertEquals(1, pay.getIntExtra("BUNDLE_ONLY_WHO", 0));

        // only Alipay, whose stand-in answers unpaid
        PayActivity payScreen = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        assertEquals(View.GONE, payScreen.findViewById(R.id.zl_wechat_pay).getVisibility());
        payScreen.findViewById(R.id.zl_alipay).performClick();
        payScreen.findViewById(R.id.bt_sure_pay).performClick();
        waitForToast("用户中途取消");
    }
}
