/*
 * Exercises my coupon list as the logged-in user. Three coupons load, and then long presses delete
 * the used coupon at once and the usable one after a confirm dialog. Reopening the screen confirms
 * that both deletions reached the server, leaving only the 5元 coupon. Last, the toolbar's right
 * button must start the coupon shop.
 */
package com.obdavia.patient.ui.me;

import static com.obdavia.patient.UiActions.row;
import static com.obdavia.patient.UiActions.started;
import static com.obdavia.patient.UiActions.touch;
import static com.obdavia.patient.UiActions.waitForRows;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** 我的优惠券 (我的 > 优惠券): my coupons in every state; a long press deletes one, asking first for a usable one. */
public class CouponActivityTest extends ServerTest {

    /**
     * Sets BUNDLE_IS_FROM_ME as every open in this test needs. Each call builds a new activity
     * that loads the list again.
     */
    private static CouponActivity open() {
        Intent intent = new Intent().putExtra("BUNDLE_IS_FROM_ME", true);
        return Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
    }

    private static String price(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_price)).getText().toString();
    }

    @Test
    public void listsMyCouponsAndDeletesThem() {
        logIn();
        CouponActivity screen = open();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);
        waitForRows(list, 3);
        assertEquals("10元", price(list, 0));
        assertEquals("有效期至：2099-12-31", ((TextView) row(list, 0).findViewById(R.id.tv_out_time)).getText().toString());

        // the used one goes at once
        touch(list, 1, true);
        waitForToast("删除成功");
        waitForRows(list, 2);
        // the usable one asks first
        touch(list, 0, true);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation is a list dialog whose first item carries the question. Clicking item 0
        // confirms the deletion.
        ListView items = (ListView) confirm.findViewById(R.id.list);
        assertEquals("该优惠券尚未到期,确认删除?", items.getAdapter().getItem(0));
        items.performItemClick(null, 0, 0);
        waitForRows(list, 1);
        assertEquals("5元", price(list, 0));

        // A new screen reloads from the server, which shows the two deletions were not only local.
        RecyclerView again = (RecyclerView) open().findViewById(R.id.rv);
        waitForRows(again, 1);
        assertEquals("5元", price(again, 0));

        // 购买 opens the coupon shop
        screen.findViewById(R.id.tb_tv_right).performClick();
        started(BuyCouponActivity.class);
    }
}
