/*
 * Shows a paged list of text posts for the patient passed in the arguments and lets the user open
 * a post or an author's page, and follow or unfollow authors. onCreate reads the type, patient and
 * optional circle, and onViewCreated builds the list and adapter and starts the first load. reload
 * resets the paging state to page 1. loadList picks a repository call by type, and its callbacks
 * either replace items (first page) or append to it (load-more). A PostEvent from the EventBus
 * forces a reload that ends scrolled to the top. follow and cancelFollow send the focus flag and
 * copy the new state onto every row with the same author.
 */
package com.melvarex.circle.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;

import com.obdavia.core.api.CircleRepository;
import com.obdavia.core.bean.CircleType;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.PostEvent;
import com.obdavia.core.bean.TextBbsBean;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.uicore.AppFragment;
import com.obdavia.uicore.util.ListDiffer;
import com.obdavia.uicore.util.PhoneValidator;
import com.obdavia.uicore.widget.MessageDialog;
import com.obdavia.uicore.widget.ZRecyclerView;
import com.melvarex.circle.R;
import com.melvarex.circle.adapter.TextBbsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The EventBus registration spans from onCreate to onDestroy, so onEvent can arrive whenever the
 * fragment exists.
 */
public class TextBbsFragment extends AppFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_text_bbs;

    }

    private CircleRepository api;
    /**
     * Stays 1 only when there are no arguments. With arguments and no "type" key, Bundle.getInt
     * gives 0, and loadList then sends no request.
     */
    private int type = 1;
    /**
     * Null when there are no arguments, in which case loadList sends nothing.
     */
    private Patient patient;
    private CircleType circleType;
    private SwipeRefreshLayout swipeRefresh;
    private ZRecyclerView recyclerView;
    private TextBbsAdapter adapter;
    /**
     * Backing list shared with the adapter and mutated in place, so adapter notifications must
     * follow each change.
     */
    private List<TextBbsBean> items;
    /**
     * Number of the last page requested. It is lowered again when a load-more request fails.
     */
    private int page = 1;
    /**
     * True means the next response replaces items; false means it is appended.
     */
    private boolean firstPage = true;
    /**
     * Cleared when a response holds fewer than 10 rows. After that, load-more only shows a toast
     * until the next reload.
     */
    private boolean hasMore = true;
    /**
     * Set by onEvent and consumed by the next first-page response, which scrolls to position 0 and
     * clears it.
     */
    private boolean scrollToTop;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists, so a PostEvent reload can be requested as soon as the
        // fragment is created.
        EventBus.getDefault().register(this);
        api = new CircleRepository();

        Bundle args = this.getArguments();
        if (args != null) {
            type = args.getInt("type");
            patient = (Patient) args.getSerializable("user");
            circleType = (CircleType) args.getSerializable("circleType");
        }
    }

    @Subscribe
    public void onEvent(PostEvent event) {
        // The flag is set before reloading so the response handler sees it and jumps to the top.
        this.scrollToTop = true;
        reload();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        recyclerView = (ZRecyclerView) view.findViewById(R.id.rv);
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Change animations are off so rows updated in place, such as after notifyDataSetChanged
        // on a follow, redraw without a cross-fade.
        animator.setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        items = new ArrayList<>();
        // The adapter gets the viewer id as a string, the same form used to compare authors in
        // onHeadClick.
        adapter = new TextBbsAdapter(items, activity, this, patient.userId + "");
        adapter.setListener(new TextBbsAdapter.OnTextBbsActionListener() {
            @Override
            public void onHeadClick(int position) {
                TextBbsBean item = items.get(position);
                String userId = item.userId;
                String patientUserId = patient.userId + "";
                // Both ids are compared as strings. The null check means a row without userId
                // always counts as someone else.
                if (userId != null && userId.equals(patientUserId)) {

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", patient);
                    startPage(QzProfileActivity.class, bundle);
                } else {


                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", patient);
                    // Only non-empty ids are passed, so the target page gets beDoctorId, beUserId,
                    // both or neither.
                    if (!TextUtils.isEmpty(item.doctorId)) {
                        bundle.putString("beDoctorId", item.doctorId);
                    }
                    if (!TextUtils.isEmpty(userId)) {
                        bundle.putString("beUserId", userId);
                    }

                    startPage(OtherCircleCenterActivity.class, bundle);
                }
            }

            @Override
            public void onItemLongClick(int position) {

            }

            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                // caId is turned into a string with + "", so a null caId would be sent as the text
                // "null".
                bundle.putString("caId", items.get(position).caId + "");
                bundle.putSerializable("user", patient);
                startPage(PostDetailActivity.class, bundle);
            }

            @Override
            public void onFollowDoctor(int position) {
                TextBbsBean item = items.get(position);
                // Only rows with a doctor id can be followed as a doctor; 1 selects the doctor
                // branch in follow.
                if (!TextUtils.isEmpty(item.doctorId)) {
                    follow(1, position);
                }
            }

            @Override
            public void onFollowUser(int position) {
                TextBbsBean item = items.get(position);
                // 2 selects the user branch in follow and cancelFollow.
                if (!TextUtils.isEmpty(item.userId)) {
                    follow(2, position);
                }
            }

            @Override
            public void onUnfollowDoctor(int position) {
                TextBbsBean item = items.get(position);
                if (!TextUtils.isEmpty(item.doctorId)) {
                    cancelFollow(1, position);
                }
            }

            @Override
            public void onUnfollowUser(int position) {
                TextBbsBean item = items.get(position);
                if (!TextUtils.isEmpty(item.userId)) {
                    cancelFollow(2, position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onPullRefresh(RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
                super.onPullRefresh(recyclerView, swipeRefreshLayout);
                reload();
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // For example, page 1 returns 10 rows, so hasMore stays true and this requests
                // page 2. If page 2 returns 4 rows, hasMore turns false and the next load-more
                // only shows the toast.
                if (hasMore) {
                    firstPage = false;
                    page++;

                    loadList(type, page);
                } else {
                    showToast("暂无更多内容");
                }
            }
        });
        reload();
    }

    /**
     * All three fields are reset before loading, so the response replaces the list instead of
     * appending.
     */
    private void reload() {
        firstPage = true;
        hasMore = true;
        page = 1;
        loadList(type, page);
    }

    /**
     * Does nothing when there is no patient. Types 1 and 2 call fetchTextPosts, 3 and 4 call
     * getFocusArticles, and 5 calls getMyPosts. Any other type sends nothing.
     * The page and type parameters hide the fields with the same names.
     */
    private void loadList(int type, int page) {
        // When patient is null, no request is sent and the list keeps its current rows.
        if (patient != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", patient.userId);
            map.put("pageNum", page);
            // Without a circle, no ccId is sent, and the 3/4 branch below maps type differently.
            if (circleType != null) {
                map.put("ccId", circleType.ccId);
            }
            switch (type) {
                case 1:
                case 2:
                    // The request type differs from the fragment type: fragment type 1 sends 1,
                    // and type 2 sends 3.
                    map.put("type", type == 2 ? 3 : type);
                    api.fetchTextPosts(map).subscribe(new BaseSubscriber<List<TextBbsBean>>() {
                        @Override
                        protected void prepare() {
                            super.prepare();
                            // prepare runs before the request, so the spinner shows for load-more
                            // too, not only for pull-to-refresh.
                            swipeRefresh.setRefreshing(true);
                        }

                        @Override
                        protected void handleData(List<TextBbsBean> data) {
                            swipeRefresh.setRefreshing(false);
                            // A page of exactly 10 rows leaves hasMore true, so one more request
                            // is made, which may return nothing.
                            if (data.size() < 10) {
                                hasMore = false;
                            }
                            if (firstPage) {
                                // The differ is given items before they are cleared, so it sees
                                // the old and new contents together. Replacing items first would
                                // leave nothing to compare against.
                                new ListDiffer<>(items, data, adapter).dispatchUpdates();
                                items.clear();
                                items.addAll(data);
                                if (scrollToTop) {
                                    recyclerView.scrollToPosition(0);
                                    scrollToTop = false;
                                }
                            } else {
                                // The old size is the first new position. For example, with 10
                                // rows and 8 arriving, rows 10 to 17 are announced as inserted.
                                int startPosition = items.size();
                                int itemCount = data.size();
                                items.addAll(data);
                                adapter.notifyItemRangeInserted(startPosition, itemCount);
                            }
                        }

                        @Override
                        protected void showError(String msg) {
                            showToast(msg);
                            swipeRefresh.setRefreshing(false);
                            // Only a failed load-more rolls back. From page 3, page returns to 2,
                            // so the next load-more asks for page 3 again.
                            if (!firstPage) {
                                TextBbsFragment.this.page--;
                            }


                        }
                    });
                    break;
                case 3:
                case 4:
                    // The sent type depends on whether a circle is set. Without a circle, 3 sends
                    // 1 and 4 sends 2; with a circle, 3 sends 2 and 4 sends 3.
                    if (this.circleType == null) {
                        map.put("type", type - 2);
                    } else {
                        map.put("type", type - 1);
                    }
                    api.getFocusArticles(map).subscribe(new BaseSubscriber<List<TextBbsBean>>() {
                        @Override
                        protected void prepare() {
                            super.prepare();
                            swipeRefresh.setRefreshing(true);
                        }

                        @Override
                        protected void handleData(List<TextBbsBean> data) {
                            swipeRefresh.setRefreshing(false);
                            if (data.size() < 10) {
                                hasMore = false;
                            }
                            if (firstPage) {
                                new ListDiffer<>(items, data, adapter).dispatchUpdates();
                                items.clear();
                                items.addAll(data);
                                if (scrollToTop) {
                                    recyclerView.scrollToPosition(0);
                                    scrollToTop = false;
                                }
                            } else {
                                int startPosition = items.size();
                                int itemCount = data.size();
                                items.addAll(data);
                                adapter.notifyItemRangeInserted(startPosition, itemCount);
                            }
                        }

                        @Override
                        protected void showError(String msg) {
                            showToast(msg);
                            swipeRefresh.setRefreshing(false);
                            if (!firstPage) {
                                TextBbsFragment.this.page--;
                            }


                        }
                    });
                    break;
                case 5:
                    map.put("pageNum", page);
                    // Type 5 sends isSelf 1 and no type key.
                    map.put("isSelf", 1);
                    api.getMyPosts(map).subscribe(new BaseSubscriber<List<TextBbsBean>>() {
                        @Override
                        protected void prepare() {
                            super.prepare();
                            swipeRefresh.setRefreshing(true);
                        }

                        @Override
                        protected void handleData(List<TextBbsBean> data) {
                            swipeRefresh.setRefreshing(false);
                            if (data.size() < 10) {
                                hasMore = false;
                            }
                            if (firstPage) {
                                new ListDiffer<>(items, data, adapter).dispatchUpdates();
                                // Unlike the other branches, type 5 scrolls to the top on every
                                // first page, not only after a PostEvent.
                                recyclerView.scrollToPosition(0);
                                items.clear();
                                items.addAll(data);
                                if (scrollToTop) {
                                    recyclerView.scrollToPosition(0);
                                    scrollToTop = false;
                                }
                            } else {
                                int startPosition = items.size();
                                int itemCount = data.size();
                                items.addAll(data);
                                adapter.notifyItemRangeInserted(startPosition, itemCount);
                            }
                        }

                        @Override
                        protected void showError(String msg) {
                            showToast(msg);
                            swipeRefresh.setRefreshing(false);
                            if (!firstPage) {
                                TextBbsFragment.this.page--;
                            }

                        }
                    });
                    break;
            }


        }
    }

    /**
     * Sends focus 1 for the row's doctor (type 1) or user (type 2). On success the row read here
     * is updated, wherever it has moved in items.
     */
    private void follow(int type, int position) {
        // The row object is captured now, so the success callback acts on it even if a reload has
        // replaced items meanwhile.
        final TextBbsBean item = items.get(position);
        Map<String, Object> map = new HashMap<>();
        // Any type other than 1 or 2 sends the request without an author id.
        switch (type) {
            case 1:
                map.put("beDoctorId", item.doctorId);
                break;
            case 2:
                map.put("beUserId", item.userId);
                break;
        }
        map.put("userId", patient.userId);
        map.put("focus", 1);
        // The outcome is handled in showSuccess and showError; handleData has nothing to do with
        // an empty body.
        api.addOrCancelUser(map).subscribe(new BaseSubscriber<Void>() {
            @Override
            protected void handleData(Void data) {

            }

            @Override
            protected void showError(String msg) {
                showToast(msg);
            }

            @Override
            protected void showSuccess(String msg) {
                super.showSuccess(msg);
                showToast("关注成功");
                // Set on the captured row even if it is no longer in items.
                item.focus = "1";
                switch (type) {
                    case 1:
                        // Each row by the same doctor is marked. For example, three posts by one
                        // doctor all show as followed after one tap.
                        for (int i = 0; i < items.size(); i++) {
                            String doctorId = items.get(i).doctorId;
                            if (!TextUtils.isEmpty(doctorId) && doctorId.equals(item.doctorId)) {
                                items.get(i).focus = "1";
                            }
                        }
                        break;
                    case 2:
                        for (int i = 0; i < items.size(); i++) {
                            String userId = items.get(i).userId;
                            if (!TextUtils.isEmpty(userId) && userId.equals(item.userId)) {
                                items.get(i).focus = "1";
                            }
                        }
                        break;
                }
                // A full refresh is used because any number of rows may have changed.
                adapter.notifyDataSetChanged();
            }
        });

    }

    private void cancelFollow(int type, int position) {
        final TextBbsBean item = items.get(position);
        // The prompt names the author through PhoneValidator.getDisplayName, built from trueName
        // and mobile.
        final MessageDialog messageDialog = new MessageDialog(activity) {
            @Override
            public String getMessage() {
                return "取消关注" + PhoneValidator.getDisplayName(item.trueName, item.mobile);
            }
        };

        // The cancel request is sent only after confirmation. Dismissing the dialog does not wait
        // for the response.
        messageDialog.setOnConfirmListener(new MessageDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                Map<String, Object> map = new HashMap<String, Object>();
                switch (type) {
                    case 1:
                        map.put("beDoctorId", item.doctorId);
                        break;
                    case 2:
                        map.put("beUserId", item.userId);
                        break;
                }
                map.put("userId", patient.userId);
                // Focus 2 asks for the follow to be removed, where follow sends 1.
                map.put("focus", 2);
                api.addOrCancelUser(map).subscribe(new BaseSubscriber<Void>() {
                    @Override
                    protected void handleData(Void data) {

                    }

                    @Override
                    protected void showError(String msg) {
                        showToast(msg);
                    }

                    @Override
                    protected void showSuccess(String msg) {
                        super.showSuccess(msg);
                        showToast("取消关注成功");
                        item.focus = "0";
                        switch (type) {
                            case 1:
                                // Every row by the same doctor is set back to "0", the same way
                                // follow marked them "1".
                                for (int i = 0; i < items.size(); i++) {
                                    String doctorId = items.get(i).doctorId;
                                    if (!TextUtils.isEmpty(doctorId) && doctorId.equals(item.doctorId)) {
                                        items.get(i).focus = "0";
                                    }
                                }
                                break;
                            case 2:
                                for (int i = 0; i < items.size(); i++) {
                                    String userId = items.get(i).userId;
                                    if (!TextUtils.isEmpty(userId) && userId.equals(item.userId)) {
                                        items.get(i).focus = "0";
                                    }
                                }
                                break;
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
                messageDialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check avoids calling unregister on an object that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
