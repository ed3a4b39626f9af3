package com.obdavia.patient.ui.common;

import static com.obdavia.patient.UiActions.next;
import static com.obdavia.patient.UiActions.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.BuyCouponOrder;
import com.obdavia.core.bean.Yyss;
import com.obdavia.core.bean.YyzzOrderDetail;
import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.ui.me.CouponActivity;
import com.obdavia.patient.wxapi.WXPayEntryActivity;
import com.obdavia.uicore.widget.ZebraLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import rx.functions.Action1;

/** PayActivity: pay a booking, with coupons, by Alipay, WeChat or the bank's page, or free. */
public class PayActivityTest extends ServerTest {

    /** A booking made as its confirmation screen makes it: [orderNumber, payProject]. */
    private static String[] book(boolean surgery) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", "1");
        final String[] order = new String[2];
        if (surgery) {
            params.put("doctorId", "12");
            new AppRepository().getYyss(params).subscribe(new Action1<Yyss>() {
                @Override
                public void call(Yyss data) {
                    order[0] = data.orderNumber;
                    order[1] = data.payProject;
                }
            });
        } else {
            params.put("activityDoctorId", "21");
            new AppRepository().getYyzzOrderDetail(params).subscribe(new Action1<YyzzOrderDetail>() {
                @Override
                public void call(YyzzOrderDetail data) {
                    order[0] = data.orderNumber;
                    order[1] = data.payProject;
                }
            });
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return order[0] != null;
            }
        });
        return order;
    }

    private static PayActivity open(String[] order) {
        Intent intent = new Intent().putExtra("BUNDLE_ORDER_NO", order[0]).putExtra("BUNDLE_PAY_PROJECT", order[1]);
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    private static void waitForRightInfo(final Activity screen, final int id, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((ZebraLayout) screen.findViewById(id)).getRightInfo());
            }
        });
    }

    private static void waitForStart(final Activity screen) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
    }

    private static void assertBackToMain(Activity screen) {
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
    }

    @Test
    public void paysABookingWithACouponAndAlipay() {
        logIn();
        String[] order = book(true);
        PayActivity pay = open(order);
        waitForRightInfo(pay, R.id.zl_need_pay, "3000元");
        assertEquals("预约手术", ((ZebraLayout) pay.findViewById(R.id.zl_project)).getRightInfo());
        waitForRightInfo(pay, R.id.zl_yhq, "可用 1 张");
        pay.findViewById(R.id.bt_sure_pay).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.zl_yhq).performClick();
        CouponActivity coupons = next(pay, CouponActivity.class);
        final RecyclerView list = (RecyclerView) coupons.findViewById(R.id.rv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        touch(list, 0, false);
        coupons.findViewById(R.id.tb_tv_right).performClick();
        shadowOf(pay).receiveResult(coupons.getIntent(), Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        assertEquals("2990.0", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("使用 1 张,剩余 0 张", ((ZebraLayout) pay.findViewById(R.id.zl_yhq)).getRightInfo());

        pay.findViewById(R.id.zl_alipay).performClick();
        PayTask.paid = true;
        server.setProviderPays(true);
        try {
            pay.findViewById(R.id.bt_sure_pay).performClick();
            waitForToast("支付成功");
        } finally {
            PayTask.paid = false;
            server.setProviderPays(false);
        }
        assertBackToMain(pay);
        // the server holds it paid, with the coupon used
        open(order);
        waitForToast("该订单已支付");
        waitForRightInfo(open(book(true)), R.id.zl_yhq, "可用 0 张");
    }

    @Test
    public void onlinePaymentsEndUnpaid() {
        logIn();
        String[] order = book(true);
        PayActivity pay = open(order);
        waitForRightInfo(pay, R.id.zl_need_pay, "3000元");

        pay.findViewById(R.id.zl_alipay).performClick();
        pay.findViewById(R.id.bt_sure_pay).performClick();
        waitForToast("用户中途取消");

        pay.findViewById(R.id.zl_wechat_pay).performClick();
        pay.findViewById(R.id.bt_sure_pay).performClick();
        waitForStart(pay);
        Intent wechat = shadowOf(pay).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
        assertEquals(order[0] + "-3", wechat.getStringExtra("wxapi.extData"));
        Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup();
        assertEquals("操作已经取消。", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.zl_jh_pay).performClick();
        pay.findViewById(R.id.bt_sure_pay).performClick();
        waitForStart(pay);
        WebPayActivity bank = next(pay, WebPayActivity.class);
        bank.onBackPressed();
        waitForRightInfo(open(order), R.id.zl_need_pay, "3000元");
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void freeOrderIsConfirmedByTheServer() {
        logIn();
        String[] order = book(false);
        PayActivity pay = open(order);
        waitForRightInfo(pay, R.id.zl_need_pay, "0元");
        assertEquals(View.GONE, pay.findViewById(R.id.ll_all).getVisibility());
        pay.findViewById(R.id.bt_sure_pay).performClick();
        waitForToast("支付成功");
        assertBackToMain(pay);
        open(order);
        waitForToast("该订单已支付");
    }

    @Test
    public void buysACouponByItsOnlyMethod() {
        logIn();
        Map<String, Object> params = new HashMap<>();
        params.put("buyCouponId", "3");
        params.put("userId", "1");
        final BuyCouponOrder[] order = new BuyCouponOrder[1];
        new AppRepository().getBuyCouponOrder(params).subscribe(new Action1<BuyCouponOrder>() {
            @Override
            public void call(BuyCouponOrder data) {
                order[0] = data;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return order[0] != null;
            }
        });
        Intent intent = new Intent().putExtra("BUNDLE_ORDER_NO", order[0].orderNumber)
                .putExtra("BUNDLE_PAY_PROJECT", order[0].project).putExtra("BUNDLE_IS_BUY_COUPON", true)
                .putExtra("BUNDLE_ONLY_WHO", 1);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        waitForRightInfo(pay, R.id.zl_need_pay, "30元");
        assertEquals(View.GONE, pay.findViewById(R.id.ll_yhq_wrapper).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.zl_wechat_pay).getVisibility());
        pay.findViewById(R.id.zl_alipay).performClick();
        PayTask.paid = true;
        server.setProviderPays(true);
        try {
            pay.findViewById(R.id.bt_sure_pay).performClick();
            waitForToast("支付成功");
        } finally {
            PayTask.paid = false;
            server.setProviderPays(false);
        }
        assertBackToMain(pay);
        // the bought coupon is mine
        final RecyclerView mine = (RecyclerView) Robolectric.buildActivity(CouponActivity.class,
                new Intent().putExtra("BUNDLE_IS_FROM_ME", true)).setup().get().findViewById(R.id.rv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mine.getAdapter().getItemCount() == 4;
            }
        });
    }
}
