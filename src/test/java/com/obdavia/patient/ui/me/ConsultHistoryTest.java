package com.obdavia.patient.ui.me;

import static com.obdavia.patient.UiActions.row;
import static com.obdavia.patient.UiActions.rowWith;
import static com.obdavia.patient.UiActions.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdavia.core.UserCache;
import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.Patient;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import rx.functions.Action1;

/** 我的 > 问诊历史 (ConsultHistoryActivity) and 我的 > 订单明细 (OrderDetailActivity). */
public class ConsultHistoryTest extends ServerTest {

    private static void waitForRows(final Activity screen, final String shown) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowWith((RecyclerView) screen.findViewById(R.id.rv), shown) >= 0;
            }
        });
    }

    private static void waitForEmptyView(final Activity screen) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Logs in the seeded user without consultations (13900139000) as LoginActivity does. */
    private static void logInWithoutOrders() {
        Map<String, Object> params = new HashMap<>();
        params.put("loginName", "13900139000");
        params.put("password", PASSWORD);
        params.put("mobileType", 2);
        final Patient[] patient = new Patient[1];
        new AppRepository().getPatient(params).subscribe(new Action1<Patient>() {
            @Override
            public void call(Patient data) {
                patient[0] = data;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return patient[0] != null;
            }
        });
        UserCache.getInstance().saveToken(patient[0].token);
        UserCache.getInstance().saveObject(patient[0]);
    }

    @Test
    public void historyAndOrderRecordsListTheServersOrders() {
        logIn();
        Activity history = Robolectric.buildActivity(ConsultHistoryActivity.class).setup().get();
        waitForRows(history, "周强");
        RecyclerView consults = history.findViewById(R.id.rv);
        assertEquals(2, consults.getAdapter().getItemCount());
        assertTrue(texts(consults).contains("朱琳"));
        assertEquals(View.GONE, history.findViewById(R.id.ll_empty).getVisibility());

        Activity orders = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        waitForRows(orders, "40.0元");
        RecyclerView rows = orders.findViewById(R.id.rv);
        assertEquals(8, rows.getAdapter().getItemCount());
        String unpaid = texts(row(rows, rowWith(rows, "40.0元")));
        assertTrue(unpaid, unpaid.contains("未支付") && unpaid.contains("问诊"));
        String paid = texts(row(rows, rowWith(rows, "35.0元")));
        assertTrue(paid, paid.contains("已支付"));
    }

    @Test
    public void withoutOrdersBothListsShowTheEmptyView() {
        logInWithoutOrders();
        Activity history = Robolectric.buildActivity(ConsultHistoryActivity.class).setup().get();
        waitForEmptyView(history);
        assertEquals(0, ((RecyclerView) history.findViewById(R.id.rv)).getAdapter().getItemCount());
        Activity orders = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        waitForEmptyView(orders);
    }
}
