/*
 * Shows a paged list of posts linked to the viewer or to another person. The "type" extra chooses
 * the title and also the praiseCollect value sent to getPraiseCollects. onCreate reads the extras
 * first and then calls getCreateTime, which binds the views, builds the adapter with type and
 * isOther, installs the refresh and load-more listeners and starts loading page one. Each load
 * path sets pageNum, hasMore and isRefreshing before calling loadCollections. Its callback reads
 * them to replace or append rows and to step pageNum back after a failed load-more. Tapping a row
 * opens that post's detail page.
 */
package com.melvarex.circle.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

import com.obdavia.core.api.CircleRepository;
import com.obdavia.core.bean.CollectBean;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.util.ListDiffer;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZRecyclerView;
import com.melvarex.circle.R;
import com.melvarex.circle.adapter.CollectAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionActivity extends AppActivity {

    private CircleRepository api;

    private Patient patient;
    private SwipeRefreshLayout refreshLayout;
    private ZRecyclerView recyclerView;
    private List<CollectBean> items;
    private CollectAdapter adapter;
    private Titlebar titlebar;
    /**
     * Defaults to 1, but getInt yields 0 when extras exist without "type"; then no title is set
     * and praiseCollect is sent as 0.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        api = new CircleRepository();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            patient = (Patient) extras.getSerializable("user");
            type = extras.getInt("type");
            isOther = extras.getBoolean("other");
            if (isOther) {
                otherDocId = extras.getString("otherDocId");
                otherUserId = extras.getString("otherUserId");
            }
        }
        // This call has to follow the extras block, because the adapter built inside it takes type
        // and isOther.
        getCreateTime();

        // Types 1 and 2 have fixed titles; types 3 and 4 switch between the viewer's wording and
        // another person's.
        switch (type) {
            case 1:
                titlebar.setTitle("被点赞");
                break;
            case 2:
                titlebar.setTitle("被收藏");
                break;
            case 3:
                if (isOther) {
                    titlebar.setTitle("ta的收藏");
                } else {
                    titlebar.setTitle("我的收藏");
                }
                break;
            case 4:
                if (isOther) {
                    titlebar.setTitle("ta的回复");
                } else {
                    titlebar.setTitle("我的回复");
                }
                break;
        }
    }

    private void getCreateTime() {
        titlebar = (Titlebar) findViewById(R.id.title_bar);
        titlebar.setOnTitleBarListener(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                hasMore = true;
                isRefreshing = true;
                loadCollections(pageNum);
            }
        });
        recyclerView = (ZRecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        items = new ArrayList<>();
        adapter = new CollectAdapter(items, this, type, isOther);
        recyclerView.setAdapter(adapter);

        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                super.onItemClick(viewHolder);
                Bundle bundle = new Bundle();
                // Only the row's caId and the viewer are passed on to PostDetailActivity.
                bundle.putSerializable("caId", items.get(viewHolder.getAdapterPosition()).caId);
                bundle.putSerializable("user", patient);
                startPage(PostDetailActivity.class, bundle);
            }

            @Override
            public void onPullRefresh(RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
                super.onPullRefresh(recyclerView, swipeRefreshLayout);
                pageNum = 1;
                hasMore = true;
                isRefreshing = true;
                loadCollections(pageNum);
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                if (hasMore) {
                    ++pageNum;
                    isRefreshing = false;
                    loadCollections(pageNum);
                } else {
                    showMessage2("暂无更多数据");
                }
            }
        });
        // Initial load of page one, using the field defaults.
        loadCollections(pageNum);
    }
    /**
     * The shared paging state is declared after the methods; Java fields are visible to every
     * method of the class wherever they are declared.
     */
    private boolean isRefreshing = true;
    private boolean hasMore = true;
    private int pageNum = 1;
    private boolean isOther;
    private String otherDocId, otherUserId;

    private void loadCollections(int pageNum) {

        Map<String, Object> params = new HashMap<>();
        if (isOther) {
            // The doctor id is sent whenever it is non-null, so an empty string still goes out as
            // doctorId; otherwise userId is sent, even when it is null.
            if (otherDocId != null) {
                params.put("doctorId", otherDocId);
            } else {
                params.put("userId", otherUserId);
            }
        } else {
            params.put("userId", patient.userId);
        }

        // type goes to the server unchanged as praiseCollect.
        params.put("praiseCollect", type);
        params.put("pageNum", pageNum);
        api.getPraiseCollects(params).subscribe(new BaseSubscriber<List<CollectBean>>() {
            @Override
            protected void prepare() {
                super.prepare();
                refreshLayout.setRefreshing(true);
            }

            @Override
            protected void handleData(List<CollectBean> collectBeen) {
                refreshLayout.setRefreshing(false);
                // Fewer than 10 rows marks the last page, and later load-more attempts only show a
                // message.
                if (collectBeen.size() < 10) {
                    hasMore = false;
                }

                if (isRefreshing) {
                    // The differ is built from the old rows and the new page, and it is dispatched
                    // before items is replaced.
                    new ListDiffer<>(items, collectBeen, adapter).dispatchUpdates();
                        items.clear();
                        items.addAll(collectBeen);
                } else {
                    // The start index is taken before addAll. With 20 rows shown and 5 received,
                    // start is 20 and the second argument is 5.
                    int start = items.size();
                    int itemCount = collectBeen.size();
                    items.addAll(collectBeen);
                    adapter.notifyItemRangeInserted(start, itemCount);
                }

            }

            @Override
            protected void showError(String message) {
                showMessage2(message);
                refreshLayout.setRefreshing(false);
                // Only a failed load-more whose page is still current is rolled back. If page 3
                // fails while the field is 3, the field becomes 2; if a refresh has since reset
                // the field to 1, it stays 1. A failure on page 1 never changes the field.
                if (pageNum > 1 && CollectionActivity.this.pageNum == pageNum) {
                    CollectionActivity.this.pageNum = pageNum - 1;
                }
            }
        });
    }
}
