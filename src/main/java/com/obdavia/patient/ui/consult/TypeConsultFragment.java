/*
 * Lists the current patient's orders for one consultation state. The list reloads on first view,
 * on a pull to refresh, and when an OrderEvent names that state. The state comes from the
 * BUNDEL_CONSULT_STATE argument (default 1) and is supplied to the presenter through
 * getOrderCount, with the patient's user id through getTotal; results arrive through showOrders or
 * showError. Tapping a row opens WaitPayOrderActivity with the state and the tapped order. The
 * fragment is subscribed to EventBus from onCreate until onDestroy.
 */
package com.obdavia.patient.ui.consult;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.Order;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.presenter.consult.OrderListPresenter;
import com.obdavia.core.view.order.OrderListView;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter.consult.OrderAdapter;
import com.obdavia.patient.eventbus.OrderEvent;
import com.obdavia.uicore.AppFragment;
import com.obdavia.uicore.widget.ZRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TypeConsultFragment extends AppFragment implements OrderListView {

    private SwipeRefreshLayout refreshLayout;
    private ZRecyclerView recyclerView;
    private OrderListPresenter presenter;
    private OrderAdapter adapter;
    private List<Order> orders;
    /**
     * Stays 1 until onViewCreated reads the argument; OrderEvent types are compared with it.
     */
    private int consultState = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_type_consult;
    }

    @Subscribe
    public void onEvent(OrderEvent event) {
        // Every tab receives each OrderEvent, but only the tab whose state equals the event type
        // reloads.
        if (consultState == event.getType()) {
            presenter.loadOrders();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before registering, so an event delivered to onEvent finds it
        // ready.
        presenter = new OrderListPresenter(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // If the bundle lacks the key, getInt gives 0.
            consultState = bundle.getInt("BUNDEL_CONSULT_STATE");
        }

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        // The refresh layout and the ZRecyclerView pull callback both reload through the same
        // presenter call.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadOrders();
            }
        });
        recyclerView = (ZRecyclerView) view.findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        orders = new ArrayList<>();
        adapter = new OrderAdapter(orders, activity);
        recyclerView.setAdapter(adapter);
        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                super.onItemClick(holder);
                Bundle bundle = new Bundle();
                bundle.putInt("BUNDEL_STATE", consultState);
                // getLayoutPosition indexes the orders list, and the order is cast to Serializable
                // so it fits the bundle.
                bundle.putSerializable("BUNDEL_ORDER", (Serializable) orders.get(holder.getLayoutPosition()));
                startPage(WaitPayOrderActivity.class, bundle);
            }

            @Override
            public void onPullRefresh(RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
                super.onPullRefresh(recyclerView, refreshLayout);
                presenter.loadOrders();
            }
        });
        presenter.loadOrders();
    }

    @Override
    public int getOrderCount() {
        return consultState;
    }

    @Override
    public Integer getTotal() {
        // Reads the cached Patient's userId on every call.
        return UserCache.getInstance().getObject(Patient.class).userId;
    }

    @Override
    public void showOrders(List<Order> orders) {
        // This is the list the adapter holds, so it is cleared and refilled in place rather than
        // replaced.
        this.orders.clear();
        this.orders.addAll(orders);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String errorInfo) {
        showToast(errorInfo);
    }

    @Override
    public void onPageEnter() {
        super.onPageEnter();
        // Entering the page only shows the spinner; setRefreshing does not call the refresh
        // listener, so no load starts here.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onPageExit() {
        super.onPageExit();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
