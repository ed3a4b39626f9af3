/*
 * Checks the consultation history and order detail lists against what the test server seeds for
 * two accounts. The default login has two consultations and eight orders. A second seeded mobile
 * has none, so both screens must show their empty view. Both lists fill asynchronously, so each
 * test waits for a known row or for the empty view before it counts or asserts.
 */
package com.obdavia.patient.ui.me;

import static com.obdavia.patient.UiActions.row;
import static com.obdavia.patient.UiActions.rowWith;
import static com.obdavia.patient.UiActions.texts;
import static com.obdavia.patient.UiActions.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 我的 > 问诊历史 (ConsultHistoryActivity) and 我的 > 订单明细 (OrderDetailActivity). */
public class ConsultHistoryTest extends ServerTest {

    /**
     * Polls until the screen's empty-state layout is visible. Both activities use the ll_empty id,
     * so one helper serves either screen.
     */
    private static void waitForEmptyView(final Activity screen) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void historyAndOrderRecordsListTheServersOrders() {
        logIn();
        Activity history = Robolectric.buildActivity(ConsultHistoryActivity.class).setup().get();
        RecyclerView consults = history.findViewById(R.id.rv);
        // Waiting for one known doctor's row ensures the load has finished before the item count
        // is read.
        waitForRow(consults, "周强");
        assertEquals(2, consults.getAdapter().getItemCount());
        assertTrue(texts(consults).contains("朱琳"));
        assertEquals(View.GONE, history.findViewById(R.id.ll_empty).getVisibility());

        Activity orders = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        RecyclerView rows = orders.findViewById(R.id.rv);
        waitForRow(rows, "40.0元");
        assertEquals(8, rows.getAdapter().getItemCount());
        // Rows are found by their amount rather than by position, so the check does not depend on
        // the list's order. The 40.0元 order is the unpaid consultation, and the 35.0元 order is a
        // paid one.
        String unpaid = texts(row(rows, rowWith(rows, "40.0元")));
        assertTrue(unpaid, unpaid.contains("未支付") && unpaid.contains("问诊"));
        String paid = texts(row(rows, rowWith(rows, "35.0元")));
        assertTrue(paid, paid.contains("已支付"));
    }

    @Test
    public void withoutOrdersBothListsShowTheEmptyView() {
        // the seeded user without consultations
        logIn("13900139000");
        Activity history = Robolectric.buildActivity(ConsultHistoryActivity.class).setup().get();
        waitForEmptyView(history);
        // The adapter count is checked as well, so a visible empty view shown over leftover rows
        // would still fail.
        assertEquals(0, ((RecyclerView) history.findViewById(R.id.rv)).getAdapter().getItemCount());
        Activity orders = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        waitForEmptyView(orders);
    }
}
