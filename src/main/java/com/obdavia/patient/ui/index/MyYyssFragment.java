/*
 * Lists the patient's MyYyss items and opens MyYyssDetailActivity for the tapped one. The
 * presenter is built in onCreate, but load is called only in onViewCreated, once the list, adapter
 * and recycler view exist. Results arrive in showYyss, which refills the shared items list in
 * place and notifies the adapter. getTitle supplies the cached patient's user id, and the
 * presenter is detached in onDestroy.
 */
package com.obdavia.patient.ui.index;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.MyYyss;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.presenter4.MyYyssPresenter;
import com.obdavia.core.view.mine.MyYyssListView;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter2.MyYyssAdapter;
import com.obdavia.uicore.AppFragment;
import com.obdavia.uicore.widget.ZRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyYyssFragment extends AppFragment implements MyYyssListView {
    private MyYyssAdapter adapter;
    private ZRecyclerView recyclerView;
    private List<MyYyss> items;
    private MyYyssPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_yyss;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only constructed here; loading waits for onViewCreated so results have an adapter to
        // land in.
        presenter = new MyYyssPresenter(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (ZRecyclerView) view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        items = new ArrayList<>();
        // The adapter holds this same list object, which showYyss later changes in place.
        adapter = new MyYyssAdapter(items, activity);
        recyclerView.setAdapter(adapter);
        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                // The layout position is used directly as the index into items, the list the
                // adapter was given.
                int position = vh.getLayoutPosition();
                MyYyss myYyss = items.get(position);
                Bundle bundle = new Bundle();
                // Written under the key that MyYyssDetailActivity reads.
                bundle.putSerializable("BUNDLE_TYPE_MY_YYSS", myYyss);
                startPage(MyYyssDetailActivity.class, bundle);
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
    public void showYyss(List<MyYyss> data) {
        // An empty result keeps the rows already shown instead of clearing them.
        if (data.size() != 0) {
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
        // Detaching stops callbacks after the fragment is gone.
        presenter.detachView();
    }
}
