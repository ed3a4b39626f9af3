/*
 * Lists the patient's shift-consult orders in one tab and opens the detail screen for a tapped
 * order. ShiftConsultListPresenter is created in onCreate and asked once for the list when the
 * view is ready. It replies through showShiftConsults, which replaces the rows in the list the
 * adapter was given. getTitle supplies the cached patient's user id through the view interface.
 */
package com.obdavia.patient.ui.index;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.MyShiftConsult;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.presenter4.ShiftConsultListPresenter;
import com.obdavia.core.view.mine.MyShiftConsultListView;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter2.ShiftConsultAdapter;
import com.obdavia.uicore.AppFragment;
import com.obdavia.uicore.widget.ZRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyShiftConsultFragment extends AppFragment implements MyShiftConsultListView {

    private ZRecyclerView recyclerView;
    private ShiftConsultAdapter adapter;
    private List<MyShiftConsult> consults;
    private ShiftConsultListPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_type_my_order;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ShiftConsultListPresenter(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        consults = new ArrayList<>();
        adapter = new ShiftConsultAdapter(consults, activity);
        recyclerView.setAdapter(adapter);
        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                super.onItemClick(holder);
                Bundle bundle = new Bundle();
                // The whole MyShiftConsult is passed under the key MyShiftConsultDetailActivity
                // reads. The holder's layout position indexes consults.
                bundle.putSerializable("BUNDLE_MY_SHIFT_CONSULT", consults.get(holder.getLayoutPosition()));
                startPage(MyShiftConsultDetailActivity.class, bundle);
            }
        });
        // This is the only request, so the list is fetched again only when the view is recreated.
        presenter.loadShiftConsults();
    }

    @Override
    public String getTitle() {
        return UserCache.getInstance().getObject(Patient.class).userId + "";
    }

    @Override
    public void showShiftConsults(List<MyShiftConsult> consults) {
        // A null or empty reply leaves the current rows as they are instead of clearing them.
        if (consults == null || consults.size() == 0) {
            return;
        }
        // Clearing and refilling keeps the list object the adapter holds; notifyDataSetChanged
        // then redraws every row.
        this.consults.clear();
        this.consults.addAll(consults);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String info) {
        showToast(info);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls detachView on the presenter that was created with this fragment in onCreate.
        presenter.detachView();
    }
}
