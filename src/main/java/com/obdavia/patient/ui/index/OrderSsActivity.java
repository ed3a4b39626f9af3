/*
 * Lists surgery invitations from a presenter in a vertical list; tapping a row opens the doctor
 * page with the chosen invitation. onCreate binds the title bar and list, attaches the touch
 * listener and calls presenter.load, which answers through showOrderSs or showError.
 */
package com.obdavia.patient.ui.index;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obdavia.core.bean.OrderSs;
import com.obdavia.core.presenter4.OrderSsListPresenter;
import com.obdavia.core.view.mine.OrderSsListView;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter2.OrderSsAdapter;
import com.obdavia.patient.ui.find.DoctorDetailActivity;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 手术邀请..
 */

public class OrderSsActivity extends AppActivity implements OrderSsListView {

    private Titlebar titleBar;
    private ZRecyclerView recyclerView;

    private OrderSsAdapter adapter;
    /**
     * Shared with the adapter and refilled in place, so the adapter always draws exactly this
     * list.
     */
    private List<OrderSs> orderSsList;

    private OrderSsListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_ss);

        presenter = new OrderSsListPresenter(this);

        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        recyclerView = (ZRecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        orderSsList = new ArrayList<>();
        adapter = new OrderSsAdapter(orderSsList, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                super.onItemClick(holder);
                // getLayoutPosition can index orderSsList directly only because the adapter draws
                // this same list.
                OrderSs orderSs = orderSsList.get(holder.getLayoutPosition());
                Bundle b = new Bundle();
                // Code 275 and the YYSS flag go to DoctorDetailActivity together with the doctor
                // id and the whole OrderSs.
                b.putInt("BUNDEL_TYPE_CONSULT", 275);
                b.putBoolean("BUNDEL_DOCTOR_DETAIL_BY_YYSS", true);
                b.putString("BUNDEL_DOCTOR_ID", orderSs.doctorId + "");
                b.putSerializable("BUNDEL_DOCTOR_ORDER_SS", orderSs);
                startPage(DoctorDetailActivity.class, b);
            }
        });
        presenter.load();
    }

    @Override
    public void showOrderSs(List<OrderSs> orderSsList) {
        // An empty result leaves the rows already on screen untouched instead of clearing them.
        if (orderSsList.size() != 0) {
            this.orderSsList.clear();
            this.orderSsList.addAll(orderSsList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(String error) {
        // An error only shows a message, and the page stays open with its current rows.
        showMessage2(error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
