/*
 * Shows a paged list of follow relations for the signed-in patient or, when the "other" extra is
 * set, for another doctor or user. The "type" extra picks both the title and the attention value
 * sent with each request. Every swipe refresh, pull refresh and onResume resets pageNum, hasMore
 * and isRefreshing and then asks loadFocusList for page one, while onLoadMore moves pageNum
 * forward only while hasMore holds. The response callback reads isRefreshing to choose between
 * replacing focusList and appending to it, so callers set that flag before each load. Tapping a
 * row opens either the patient's own profile or another person's circle page.
 */
package com.melvarex.circle.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.obdavia.core.api.CircleRepository;
import com.obdavia.core.bean.FocusBean;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.util.ListDiffer;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZRecyclerView;
import com.melvarex.circle.R;
import com.melvarex.circle.adapter.FocusAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFocusActivity extends AppActivity {

    private CircleRepository api;
    private Titlebar titlebar;
    private SwipeRefreshLayout refreshLayout;
    private ZRecyclerView recyclerView;
    private List<FocusBean> focusList;
    private FocusAdapter adapter;
    private Patient patient;
    /**
     * Page to request next; every refresh path sets it back to 1.
     */
    private int pageNum = 1;
    private boolean isOther;
    private String otherDocId, otherUserId;

    /**
     * Set by the caller before each load and read when the response arrives: true replaces the
     * list, false appends the page.
     */
    private boolean isRefreshing = true;
    /**
     * Cleared when a page comes back with fewer than 10 rows; while it is false, onLoadMore only
     * shows a message.
     */
    private boolean hasMore = true;
    /**
     * Comes from the "type" extra, and getInt yields 0 when the key is missing. Values 1 and 2
     * choose the title and the attention value; any other value sets no title and sends no
     * attention key.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_focus);
        api = new CircleRepository();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getInt("type");
            patient = (Patient) extras.getSerializable("user");
            isOther = extras.getBoolean("other");
            if (isOther) {
                otherDocId = extras.getString("otherDocId");
                otherUserId = extras.getString("otherUserId");
            }

        }

        titlebar = (Titlebar) findViewById(R.id.title_bar);
        titlebar.setOnTitleBarListener(this);
        switch (type) {
            case 1://我关注的人
                if (isOther) {
                    titlebar.setTitle("他关注的人");
                } else {
                    titlebar.setTitle("我关注的人");
                }
                break;
            case 2://关注我的人
                if (isOther) {
                    titlebar.setTitle("关注他的人");
                } else {
                    titlebar.setTitle("关注我的人");
                }
                break;
        }
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                hasMore = true;
                pageNum = 1;
                loadFocusList(pageNum);
            }
        });
        recyclerView = (ZRecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        focusList = new ArrayList<>();
        adapter = new FocusAdapter(focusList, this);
        recyclerView.setAdapter(adapter);

        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onPullRefresh(RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
                super.onPullRefresh(recyclerView, swipeRefreshLayout);
                isRefreshing = true;
                hasMore = true;
                pageNum = 1;
                loadFocusList(pageNum);
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                if (hasMore) {
                    isRefreshing = false;
                    // The increment comes before the request, so pageNum names the page being
                    // fetched.
                    ++pageNum;
                    loadFocusList(pageNum);
                } else {
                    showMessage2("暂无更多数据");
                }
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                super.onItemClick(viewHolder);
                int position = viewHolder.getAdapterPosition();
                String doctorId = focusList.get(position).doctorId;
                String userId = focusList.get(position).userId;
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", patient);
                // patient.userId + "" turns the patient's id into text for the comparison, so a
                // row holding the viewer's own userId opens the own profile page.
                if (!TextUtils.isEmpty(userId) && userId.equals(patient.userId + "")) {
                    startPage(QzProfileActivity.class, bundle);
                } else {
                    // A doctorId takes priority, so only one of beDoctorId or beUserId is put;
                    // with both empty the page opens with just the patient.
                    if (!TextUtils.isEmpty(doctorId)) {
                        bundle.putString("beDoctorId", doctorId);
                    } else if (!TextUtils.isEmpty(userId)) {
                        bundle.putString("beUserId", userId);
                    }
                    startPage(OtherCircleCenterActivity.class, bundle);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // onCreate starts no request, so after creation the first page load comes from here.
        super.onResume();
        // Reloads from page one, so returning to the screen replaces the list with fresh data.
        isRefreshing = true;
        hasMore = true;
        pageNum = 1;
        loadFocusList(pageNum);
    }

    /**
     * Builds the request from the viewer fields and type, then applies the response through the
     * shared isRefreshing and hasMore state. The pageNum parameter shadows the field, so the
     * request uses the value the caller passed.
     */
    private void loadFocusList(int pageNum) {

        Map<String, Object> params = new HashMap<>();
        // For another person the doctor id is preferred; if both ids are empty, neither key is
        // added.
        if (isOther) {
            if (!TextUtils.isEmpty(otherDocId)) {
                params.put("doctorId", otherDocId);
            } else if (!TextUtils.isEmpty(otherUserId)) {
                params.put("userId", otherUserId);
            }
        } else {
            params.put("userId", patient.userId);
        }
        switch (type) {
            case 1:
                params.put("attention", 2);
                break;
            case 2:
                params.put("attention", 1);
                break;
        }

        params.put("pageNum", pageNum);
        api.fetchFocusList(params).subscribe(new BaseSubscriber<List<FocusBean>>() {
            @Override
            protected void handleData(List<FocusBean> focusBeen) {
                refreshLayout.setRefreshing(false);
                // A page holds up to 10 rows: 7 rows ends paging, while exactly 10 leaves hasMore
                // true and the next load may come back empty.
                if (focusBeen.size() < 10) {
                    hasMore = false;
                }

                if (isRefreshing) {
                    // The differ gets the old contents and the new page, and it is dispatched
                    // before focusList is replaced.
                    new ListDiffer<>(focusList, focusBeen, adapter).dispatchUpdates();
                    focusList.clear();
                    focusList.addAll(focusBeen);
                    // After a refresh the list jumps back to the top.
                    recyclerView.scrollToPosition(0);
                } else {
                    // The start index is taken before addAll. With 10 rows shown and 10 received,
                    // start is 10 and the second argument is 10.
                    int start = focusList.size();
                    int itemCount = focusBeen.size();
                    focusList.addAll(focusBeen);
                    adapter.notifyItemRangeInserted(start, itemCount);
                }
            }

            @Override
            protected void showError(String message) {
                // A failed load keeps the rows already shown; only the message and the spinner
                // change.
                showMessage2(message);
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
