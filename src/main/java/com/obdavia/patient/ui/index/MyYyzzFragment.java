/*
 * Lists the patient's MyYyzzOrder entries and opens MyYyzzDetailActivity for the tapped one. The
 * presenter is created in onCreate, but load is called only from onViewCreated, after the list,
 * adapter and recycler view are set up. showYyzzOrders refills the shared items list in place and
 * notifies the adapter, ignoring null or empty results. getTitle gives the cached patient's user
 * id, and the presenter is detached in onDestroy.
 */
package com.obdavia.patient.ui.index;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.MyYyzzOrder;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.presenter4.MyYyzzOrderPresenter;
import com.obdavia.core.view.mine.MyYyzzOrderListView;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter2.MyOrderAdapter;
import com.obdavia.uicore.AppFragment;
import com.obdavia.uicore.widget.ZRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyYyzzFragment extends AppFragment implements MyYyzzOrderListView {
    private MyOrderAdapter adapter;
    private ZRecyclerView recyclerView;
    private List<MyYyzzOrder> items;
    private MyYyzzOrderPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_type_my_order;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only constructed here; load waits until onViewCreated so results have an adapter to
        // fill.
        presenter = new MyYyzzOrderPresenter(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (ZRecyclerView) view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        items = new ArrayList<>();
        // The adapter keeps this same list, so changing items in place and notifying it redraws
        // the rows.
        adapter = new MyOrderAdapter(items, activity);
        recyclerView.setAdapter(adapter);
        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                // The layout position is used directly as the index into items, the list the
                // adapter was given.
                int position = vh.getLayoutPosition();
                MyYyzzOrder order = items.get(position);
                Bundle bundle = new Bundle();
                // Written under the key that MyYyzzDetailActivity reads.
                bundle.putSerializable("BUNDLE_TYPE_MY_ORDER", order);
                startPage(MyYyzzDetailActivity.class, bundle);
            }
        });
        presenter.load();
    }

    @Override
    public String getTitle() {
        // The cached Patient's userId turned into a String.
        return UserCache.getInstance().getObject(Patient.class).userId + "";
    }

    @Override
    public void showYyzzOrders(List<MyYyzzOrder> data) {
        // A null or empty result leaves the current rows untouched rather than clearing them.
        if (data != null && data.size() != 0) {
            items.clear();
            items.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(String error) {
        showToast(error);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching stops callbacks after the fragment is destroyed.
        presenter.detachView();
    }

}
