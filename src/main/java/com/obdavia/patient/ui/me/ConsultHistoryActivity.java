/*
 * Lists the patient's consultation orders through OrderListPresenter and opens
 * WaitPayOrderActivity for the tapped one. The orders list is shared with OrderAdapter and
 * refilled in place by showOrders. A tap passes the fixed state from getOrderCount together with
 * the order itself. An empty result or an error reveals the empty view.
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
import com.obdavia.core.presenter.consult.OrderListPresenter;
import com.obdavia.core.view.order.OrderListView;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter.consult.OrderAdapter;
import com.obdavia.patient.ui.consult.WaitPayOrderActivity;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConsultHistoryActivity extends AppActivity implements OrderListView {

    private OrderListPresenter presenter;
    private Titlebar titleBar;
    private ZRecyclerView recyclerView;
    private OrderAdapter adapter;
    private LinearLayout emptyView;
    /**
     * Same instance the adapter draws, so it is changed in place and item positions index straight
     * into it.
     */
    private List<Order> orders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_history);
        presenter = new OrderListPresenter(this);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        emptyView = findViewById(R.id.ll_empty);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        orders = new ArrayList<>();
        adapter = new OrderAdapter(orders, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                super.onItemClick(holder);
                Bundle bundle = new Bundle();
                // Passes the fixed state 4 from getOrderCount under the key BUNDEL_STATE.
                bundle .putInt( "BUNDEL_STATE", getOrderCount());
                // The cast throws ClassCastException at runtime if the tapped Order is not
                // Serializable.
                bundle.putSerializable("BUNDEL_ORDER",(Serializable) orders.get(holder.getLayoutPosition()));
                startPage(WaitPayOrderActivity.class,bundle);
            }
        });
        presenter.loadOrders();

    }

    /**
     * 咨询记录页所用的订单状态
     * @return 4
     */
    @Override
    public int getOrderCount() {
        return 4;
    }

    @Override
    public Integer getTotal() {
        // Returns the cached patient's user id.
        return UserCache.getInstance().getObject(Patient.class).userId;
    }

    @Override
    public void showOrders(List<Order> orders) {
        this.orders.clear();
        this.orders.addAll(orders);
        adapter.notifyDataSetChanged();
        // The empty view is only made visible here; a list with items leaves its visibility
        // untouched.
        if (orders.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError(String msg) {
        showMessage2(msg);
        // Errors reveal the empty view too, so a failed load looks the same as an empty history.
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
