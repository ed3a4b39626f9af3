/*
 * Shows a short preview of info items on the index page and links out to the full list and to
 * single articles. A presenter loads the items when the view is created and again on each
 * IndexRefreshEvent from EventBus. Each successful or failed load posts an
 * IndexRefreshCallbackEvent back. The fragment registers with EventBus in onCreate and unregisters
 * in onDestroy, where it also detaches the presenter. Tapping the header opens InfoListActivity,
 * and tapping an item opens WebActivity with a Share built from that item.
 */
package com.obdavia.patient.ui.index;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdavia.core.bean.InfoListItem;
import com.obdavia.core.bean.Share;
import com.obdavia.core.presenter4.InfoListPresenter;
import com.obdavia.core.view.mine.InfoListView;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter2.InformationAdapter;
import com.obdavia.patient.eventbus.IndexRefreshCallbackEvent;
import com.obdavia.patient.eventbus.IndexRefreshEvent;
import com.obdavia.patient.ui.common.WebActivity;
import com.obdavia.uicore.AppFragment;
import com.obdavia.uicore.widget.ZRecyclerView;
import com.obdavia.uicore.widget.ZebraLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class IndexInfoFragment extends AppFragment implements InfoListView {
    private ZebraLayout zebraLayout;
    private ZRecyclerView recyclerView;
    private List<InfoListItem> items;
    private InformationAdapter adapter;
    /**
     * Created in onCreate, so it already exists when onViewCreated starts the first load.
     */
    private InfoListPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new InfoListPresenter(this);
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(IndexRefreshEvent e) {
        // Reloads with the same arguments as the first load in onViewCreated.
        presenter.loadInfoList(true, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_info;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        zebraLayout = (ZebraLayout) view.findViewById(R.id.zl);
        zebraLayout.setOnZebraListener(new ZebraLayout.ZebraListenerAdapter() {
            @Override
            public void onZebraClick(ZebraLayout zebraLayout) {
                super.onZebraClick(zebraLayout);
                startPage(InfoListActivity.class);
            }
        });
        recyclerView = (ZRecyclerView) view.findViewById(R.id.rv);
        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                super.onItemClick(viewHolder);
                // The value from viewHolder.getAdapterPosition() indexes items directly, so items must match what
                // the adapter displays.
                InfoListItem item = items.get(viewHolder.getAdapterPosition());
                Bundle bundle = new Bundle();
                Share share = new Share();
                share.title = item.getArticleTitle();
                share.url = item.getUrl();
                share.image = item.getImage();
                // The summary reuses the article title, so the shared title and summary are the
                // same text.
                share.summary = item.getArticleTitle();
                share.createTime = item.getCreateDate();
                bundle.putSerializable("BUNDLE_SHARE", share);
                startPage(WebActivity.class, bundle);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        items = new ArrayList<>();
        // The adapter holds the same list instance as items. Clearing and refilling items and then
        // calling adapter.notifyDataSetChanged() keeps both in step.
        adapter = new InformationAdapter(items, activity);
        recyclerView.setAdapter(adapter);
        // The first load starts only after items and adapter exist, because showInfoList writes
        // into both.
        presenter.loadInfoList(true, 0);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getTotalCount() {
        return 0;
    }

    @Override
    public void showInfoList(List<InfoListItem> infoList) {
        // The callback is posted before the list is trimmed and shown, on every successful load.
        EventBus.getDefault().post(new IndexRefreshCallbackEvent());
        // At most five items are kept. For example, 8 items give subList(0, 5), so items 0 to 4
        // are shown. addAll then copies those elements into items.
        if (infoList.size() > 5)
            infoList = infoList.subList(0, 5);
        items.clear();
        items.addAll(infoList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendInfoList(List<InfoListItem> infoList) {
    }

    @Override
    public void refreshInfoList(List<InfoListItem> infoList) {
        // Unlike showInfoList, this path neither caps the list at five nor posts the refresh
        // callback.
        items.clear();
        items.addAll(infoList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String errorMsg) {
        // A failed load also posts the callback, so a refresh ends with a callback whether or not
        // it succeeds.
        EventBus.getDefault().post(new IndexRefreshCallbackEvent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        // The isRegistered check keeps unregister from running when registration is no longer in
        // place.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
