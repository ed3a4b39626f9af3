/*
 * Shows a paged list of doctors (type 1) or users (type 2) for the patient in the arguments,
 * optionally limited to one circle, and lets the user open a person's page or follow and unfollow
 * them. Swipe refresh, pull refresh and the first view setup all reset to page 1 and call
 * loadPosts. load-more appends the next page, and a failed load-more rolls the page back. The
 * follow state is written onto the row's beDoctorId or beUserId field, chosen by type.
 */
package com.melvarex.circle.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdavia.core.api.CircleRepository;
import com.obdavia.core.bean.CircleType;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.UserBbsBean;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.uicore.AppFragment;
import com.obdavia.uicore.util.ListDiffer;
import com.obdavia.uicore.util.PhoneValidator;
import com.obdavia.uicore.widget.MessageDialog;
import com.obdavia.uicore.widget.ZRecyclerView;
import com.melvarex.circle.R;
import com.melvarex.circle.adapter.UserBbsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserBbsFragment extends AppFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_bbs;

    }

    /**
     * The value is 0 when the arguments lack "type". Then onHeadClick passes no id, and follow
     * sends no target id.
     */
    private int type;
    private Patient patient;
    private CircleType circleType;
    private CircleRepository api;
    private SwipeRefreshLayout swipeRefresh;
    private ZRecyclerView recyclerView;
    private UserBbsAdapter adapter;
    private List<UserBbsBean> items;
    /**
     * Last page requested; it is lowered again when a load-more request fails.
     */
    private int page = 1;
    /**
     * True means the next response replaces items; false means it is appended.
     */
    private boolean firstPage = true;
    /**
     * Cleared when a page holds fewer than 10 rows.
     */
    private boolean hasMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = new CircleRepository();

        Bundle args = this.getArguments();
        if (args != null) {
            this.type = args.getInt("type");
            this.patient = (Patient) args.getSerializable("user");
            this.circleType = (CircleType) args.getSerializable("circleType");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting before loading makes the response replace the list rather than append
                // to it.
                firstPage = true;
                hasMore = true;
                page = 1;
                loadPosts(page);
            }
        });

        recyclerView = (ZRecyclerView) view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        items = new ArrayList<>();
        adapter = new UserBbsAdapter(items, activity);
        recyclerView.setAdapter(adapter);
        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onPullRefresh(RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
                super.onPullRefresh(recyclerView, swipeRefreshLayout);
                firstPage = true;
                hasMore = true;
                page = 1;
                loadPosts(page);
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                if (hasMore) {
                    firstPage = false;
                    page++;
                    loadPosts(page);
                } else {
                    showToast("暂无更多数据");
                }
            }
        });
        adapter.setListener(new UserBbsAdapter.OnUserBbsActionListener() {
            @Override
            public void onHeadClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", patient);
                // The fragment type, not the row, decides which id the next page receives.
                if (type == 1) {
                    bundle.putString("beDoctorId", items.get(position).doctorId);
                } else if (type == 2) {
                    bundle.putString("beUserId", items.get(position).userId);
                }

                startPage(OtherCircleCenterActivity.class, bundle);
            }

            @Override
            public void onFollowDoctor(int position) {
                // The doctor and user callbacks share one path; follow chooses the id by type.
                follow(position);
            }

            @Override
            public void onFollowUser(int position) {
                follow(position);
            }

            @Override
            public void onUnfollowDoctor(int position) {
                cancelFollow(position);
            }

            @Override
            public void onUnfollowUser(int position) {
                cancelFollow(position);
            }


        });
        // This is the same reset as the refresh listeners, so the first response replaces the
        // empty list.
        firstPage = true;
        hasMore = true;
        page = 1;


        loadPosts(page);
    }

    private void follow(int position) {
        // The row object is captured, so the success callback updates it even if the list has been
        // replaced since.
        final UserBbsBean item = items.get(position);
        Map<String, Object> map = new HashMap<>();
        switch (type) {
            case 1:/*医生圈子*/
                map.put("beDoctorId", item.doctorId);
                break;
            case 2:
                map.put("beUserId", item.userId);
                break;
        }
        map.put("userId", patient.userId);
        map.put("focus", 1);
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
                // No focus field is set here; for type 0 nothing changes except the refresh.
                switch (type) {
                    case 1:
                        // After a success, beDoctorId or beUserId on the row holds the follow
                        // flag: "1" after follow, "0" after cancel.
                        item.beDoctorId = "1";
                        break;
                    case 2:
                        item.beUserId = "1";
                        break;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void cancelFollow(int position) {
        final UserBbsBean item = items.get(position);
        // The prompt names the person through PhoneValidator.getDisplayName, built from trueName
        // and mobile.
        final MessageDialog messageDialog = new MessageDialog(activity) {
            @Override
            public String getMessage() {
                return "取消关注" + PhoneValidator.getDisplayName(item.trueName, item.mobile);
            }
        };

        messageDialog.setOnConfirmListener(new MessageDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                Map<String, Object> map = new HashMap<String, Object>();
                switch (type) {
                    case 1:/*医生圈子*/
                        map.put("beDoctorId", item.doctorId);
                        break;
                    case 2:
                        map.put("beUserId", item.userId);
                        break;
                }
                map.put("userId", patient.userId);
                // Focus 2 asks for removal, where follow sends 1. The dialog is dismissed right
                // after the request is sent.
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
                        switch (type) {
                            case 1:
                                item.beDoctorId = "0";
                                break;
                            case 2:
                                item.beUserId = "0";
                                break;
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
                messageDialog.dismiss();
            }
        });
    }


    private void loadPosts(final int page) {
        Map<String, Object> map = new HashMap<>();
        // The fragment type is sent as is, so 1 asks for doctors and 2 for users.
        map.put("isUserDoctor", type);
        map.put("pageNum", page);
        map.put("userId", patient.userId);
        // With a circle, circle 2 and the ccId are sent; without one, circle 1 is sent.
        if (circleType != null) {
            map.put("ccId", circleType.ccId);
            map.put("circle", 2);
        } else {
            map.put("circle", 1);
        }
        // There is no prepare override, so the spinner only shows when the user pulls to refresh.
        api.getDoctorUsers(map).subscribe(new BaseSubscriber<List<UserBbsBean>>() {
            @Override
            protected void handleData(List<UserBbsBean> data) {
                swipeRefresh.setRefreshing(false);
                // A page of exactly 10 rows leaves hasMore true, so one more request is made.
                if (data.size() < 10) {
                    hasMore = false;
                }
                if (firstPage) {
                    // The differ gets items before they are cleared, so it sees the old and new
                    // contents together.
                    new ListDiffer<>(items, data, adapter).dispatchUpdates();
                    items.clear();
                    items.addAll(data);
                } else {

                    // New rows start at the old size. For example, with 10 rows and 5 arriving,
                    // positions 10 to 14 are inserted.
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
                // Only a failed load-more rolls back, so the next load-more asks for the same page
                // again.
                if (!firstPage) {
                    UserBbsFragment.this.page--;
                }

            }
        });

    }
}
