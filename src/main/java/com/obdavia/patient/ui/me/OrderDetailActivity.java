/*
 * Shows the current user's orders in a vertical list, loaded once through OrderListPresenter when
 * the screen is created. The presenter's callbacks refill the orders list, which the adapter also
 * holds. The empty layout is shown when no orders come back or when loading fails.
 */
package com.obdavia.patient.ui.me;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.Order;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.presenter5.OrderListPresenter;
import com.obdavia.core.contract.OrderListView;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter3.OrderAdapter;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends AppActivity implements OrderListView {

    private Titlebar titleBar;
    private OrderListPresenter presenter;
    private OrderAdapter adapter;
    private List<Order> orders;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        presenter = new OrderListPresenter(this);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        emptyLayout = findViewById(R.id.ll_empty);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        orders = new ArrayList<>();
        adapter = new OrderAdapter(orders, this);
        recyclerView.setAdapter(adapter);
        // Loading starts only after the adapter is attached, so showOrders always has a list to
        // fill.
        presenter.loadOrders();
    }

    @Override
    public String getOrderStatus() {
        // Supplies the cached patient's userId, converted to a String, under this name.
        return UserCache.getInstance().getObject(Patient.class).userId + "";
    }

    @Override
    public void showOrders(List<Order> list) {
        // Clear and addAll keep the same list object the adapter holds.
        orders.clear();
        orders.addAll(list);
        adapter.notifyDataSetChanged();
        if (orders.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError(String msg) {
        showMessage2(msg);
        // A failed load also shows the empty layout.
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter created in onCreate is detached when the screen is destroyed.
        presenter.detachView();
    }
}
