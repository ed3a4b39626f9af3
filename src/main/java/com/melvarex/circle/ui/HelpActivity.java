/*
 * Lists shared articles for one category chosen by the caller and opens a tapped article in
 * CircleWebActivity. onCreate reads the integer "refre" extra, and getCreateTime uses it to pick
 * the title, build a vertical list over the shares field, and request entries from fetchShares
 * with that value as "info". Results replace the list contents in place and refresh the adapter.
 */
package com.melvarex.circle.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obdavia.core.api.CircleRepository;
import com.obdavia.core.bean.Share;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZRecyclerView;
import com.melvarex.circle.R;
import com.melvarex.circle.adapter.ShareAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpActivity extends AppActivity {

    private CircleRepository api;

    /**
     * 帮助手册-13
     * <p>
     * 规章制度-14
     */
    private int refreshType;

    private Titlebar titleBar;
    private ZRecyclerView recyclerView;
    private ShareAdapter adapter;
    private List<Share> shares;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        api = new CircleRepository();

        Bundle bundle = getIntent().getExtras();
        // getExtras() must not be null here; a missing "refre" key reads as 0, which leaves the
        // layout's title and sends info 0.
        refreshType = bundle.getInt("refre");


        getCreateTime();
    }

    private void getCreateTime() {

        titleBar = findViewById(R.id.title_bar);

        titleBar.setOnTitleBarListener(this);

        // 13 and 14 are the two values documented on refreshType; for example,
        // MyCircleSettingActivity opens this screen with 14. Any other value keeps the default
        // title.
        if (refreshType == 13) {
            titleBar.setTitle("帮助手册");
        } else if (refreshType == 14) {
            titleBar.setTitle("规章制度");
        }
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        shares = new ArrayList<>();

        adapter = new ShareAdapter(shares, this);

        recyclerView.setAdapter(adapter);
        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                super.onItemClick(holder);
                Bundle bundle = new Bundle();
                // The adapter position indexes shares, since the adapter shows that same list in
                // order; the element is cast so it can go into the bundle under "BUNDLE_SHARE".
                bundle.putSerializable("BUNDLE_SHARE", (Serializable) shares.get(holder.getAdapterPosition()));
                startPage(CircleWebActivity.class, bundle);
            }
        });


        Map<String, Object> map = new HashMap<>();
        map.put("info", refreshType);
        api.fetchShares(map)
                .subscribe(new BaseSubscriber<List<Share>>() {
                    @Override
                    protected void handleData(List<Share> datas) {
                        // Clearing and refilling keeps the list instance the adapter holds, so
                        // notifyDataSetChanged shows the new rows.
                        shares.clear();
                        shares.addAll(datas);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void showError(String msg) {
                        showMessage2(msg);
                    }
                });
    }

}
