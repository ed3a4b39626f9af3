/*
 * Lists OrderConsult entries and opens OrderConsultDetailActivity for the tapped one. onCreate
 * builds the presenter, title bar, list and adapter, then loads; showOrderConsults refills the
 * shared items list in place and notifies the adapter. Errors are shown as messages, and the
 * presenter is detached in onDestroy.
 */
package com.obdavia.patient.ui.index;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obdavia.core.bean.OrderConsult;
import com.obdavia.core.presenter4.OrderConsultListPresenter;
import com.obdavia.core.view.mine.OrderConsultListView;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter2.OrderConsultAdapter;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class OrderConsultActivity extends AppActivity implements OrderConsultListView {
    private Titlebar titleBar;
    private ZRecyclerView recyclerView;
    private List<OrderConsult> items;
    private OrderConsultAdapter adapter;
    private OrderConsultListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_consult);
        // Created first, because load at the end of onCreate needs it.
        presenter = new OrderConsultListPresenter(this);
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        recyclerView = (ZRecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        items = new ArrayList<>();
        // The adapter shares items, so refilling it in place and notifying it redraws the rows.
        adapter = new OrderConsultAdapter(items, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                Bundle bundle = new Bundle();
                // The tapped row's layout position is used directly as the index into items.
                bundle.putSerializable("BUNDLE_ORDER_CONSULT", items.get(vh.getLayoutPosition()));
                startPage(OrderConsultDetailActivity.class, bundle);
            }
        });
        // Loaded last, once the adapter is attached, so results have rows to fill.
        presenter.load();
    }

    @Override
    public void showOrderConsults(List<OrderConsult> data) {
        // An empty result keeps the current rows instead of clearing them.
        if (data.size() != 0) {
            items.clear();
            items.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(String error) {
        showMessage2(error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops callbacks after the activity is destroyed.
        presenter.detachView();
    }
}
