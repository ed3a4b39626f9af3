/*
 * Shows a paged, pull-to-refresh list of posts: the patient's own, or another user's or doctor's
 * when the "other" extra is set. onCreate reads the extras and builds the list and adapter. It
 * sends item clicks to the post detail page and long clicks to a delete confirmation, then loads
 * page 1. The scroll listener and the response callbacks share pageNum, hasMore and isRefreshing,
 * which decide whether a response replaces the list or is appended to it. A page of fewer than 10
 * posts marks the end of the data.
 */
package com.melvarex.circle.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;

import com.obdavia.core.api.CircleRepository;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.PostEvent;
import com.obdavia.core.bean.TextBbsBean;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.util.ListDiffer;
import com.obdavia.uicore.widget.MessageDialog;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZRecyclerView;
import com.melvarex.circle.R;
import com.melvarex.circle.adapter.TextBbsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyPostActivity extends AppActivity {

    private Titlebar titleBar;
    private CircleRepository api;
    private Patient patient;
    /**
     * True when another person's posts are shown; it picks the title, the query fields in
     * loadPosts and the flag the adapter receives (!isOther).
     */
    private boolean isOther;
    private String otherDocId;
    private String otherUserId;
    private SwipeRefreshLayout refreshLayout;
    private ZRecyclerView recyclerView;
    /**
     * Backing list handed to the adapter; the load and delete paths change it in place and then
     * notify the adapter.
     */
    private List<TextBbsBean> posts;
    private TextBbsAdapter adapter;
    /**
     * Cleared when a page brings fewer than 10 posts and set again by pull-to-refresh; while
     * false, load-more only shows a message.
     */
    private boolean hasMore = true;
    /**
     * Chooses between replacing and appending in handleData, and whether a failure steps pageNum
     * back; it starts true so the first load replaces the empty list.
     */
    private boolean isRefreshing = true;
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post);
        api = new CircleRepository();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The "user" extra is required: patient.userId is read when building the adapter and
            // again in loadPosts.
            patient = (Patient) bundle.getSerializable("user");
            isOther = bundle.getBoolean("other");
            if (isOther) {
                otherDocId = bundle.getString("otherDocId");
                otherUserId = bundle.getString("otherUserId");
            }
        }
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setTitle(isOther ? "ta的贴子" : "我的贴子");
        titleBar.setOnTitleBarListener(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        recyclerView = (ZRecyclerView) findViewById(R.id.rv);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        posts = new ArrayList<>();
        // The adapter gets the patient id as a string, and true only for the own list.
        adapter = new TextBbsAdapter(posts, this, patient.userId + "", !isOther);
        // Only item click and long click act here; the follow, unfollow and head callbacks are
        // left empty.
        adapter.setListener(new TextBbsAdapter.OnTextBbsActionListener() {
            @Override
            public void onFollowUser(int position) {

            }

            @Override
            public void onFollowDoctor(int position) {

            }

            @Override
            public void onUnfollowUser(int position) {

            }

            @Override
            public void onUnfollowDoctor(int position) {

            }

            @Override
            public void onHeadClick(int position) {

            }

            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("caId", posts.get(position).caId + "");
                bundle.putSerializable("user", patient);
                startPage(PostDetailActivity.class, bundle);
            }

            @Override
            public void onItemLongClick(final int position) {
                final MessageDialog dialog = new MessageDialog(MyPostActivity.this) {
                    @Override
                    public String getMessage() {
                        return "删除该贴子";
                    }
                };
                dialog.setOnConfirmListener(new MessageDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                        // The post is looked up by the position captured at the long press; only a
                        // positive caId is sent, otherwise confirming just closes the dialog.
                        final int caid = posts.get(position).caId;
                        if (caid > 0) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("caId", caid);
                            api.deleteArticle(map).subscribe(new BaseSubscriber<Void>() {
                                @Override
                                protected void handleData(Void bean) {
                                }

                                @Override
                                protected void showError(String error) {
                                    showMessage2(error);
                                }

                                @Override
                                protected void showSuccess(String s) {
                                    super.showSuccess(s);
                                    // After the server confirms, a PostEvent goes out on the
                                    // default EventBus, and the row is dropped locally instead of
                                    // reloading the page.
                                    EventBus.getDefault().post(new PostEvent());
                                    posts.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onPullRefresh(RecyclerView rv, SwipeRefreshLayout srl) {
                super.onPullRefresh(rv, srl);
                // The paging state is reset before loadPosts so the response replaces the list and
                // the end of the data can be detected again.
                isRefreshing = true;
                pageNum = 1;
                hasMore = true;
                loadPosts(pageNum);
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // pageNum is raised before the request; if it fails, showError lowers it again so
                // the same page is requested next time.
                if (hasMore) {
                    pageNum++;
                    isRefreshing = false;
                    loadPosts(pageNum);
                } else {
                    showMessage2("暂无更多数据");
                }
            }
        });
        loadPosts(pageNum);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The parameter shadows the pageNum field, which is why showError changes the field through
     * MyPostActivity.this.
     */
    private void loadPosts(int pageNum) {
        Map<String, Object> map = new HashMap<>();
        if (isOther) {
            // isSelf is 2 for another person and 1 for the own list; otherUserId wins over
            // otherDocId, and if both are empty neither id is sent.
            map.put("isSelf", 2);
            if (!TextUtils.isEmpty(otherUserId)) {
                map.put("userId", otherUserId);
            } else if (!TextUtils.isEmpty(otherDocId)) {
                map.put("doctorId", otherDocId);
            }
        } else {
            map.put("userId", patient.userId);
            map.put("isSelf", 1);
        }

        map.put("pageNum", pageNum);
        api.getMyPosts(map).subscribe(new BaseSubscriber<List<TextBbsBean>>() {
            @Override
            protected void prepare() {
                super.prepare();
                refreshLayout.setRefreshing(true);
            }

            @Override
            protected void handleData(List<TextBbsBean> data) {
                refreshLayout.setRefreshing(false);
                // A short page ends paging: 7 posts clear hasMore, while exactly 10 leave it set,
                // so the next load-more can return an empty page.
                if (data.size() < 10) {
                    hasMore = false;
                }
                if (isRefreshing) {
                    // ListDiffer gets the old posts and the new data before posts is overwritten,
                    // so its updates are computed against what the adapter currently shows.
                    new ListDiffer<>(posts, data, adapter).dispatchUpdates();
                    recyclerView.scrollToPosition(0);
                    posts.clear();
                    posts.addAll(data);
                } else {
                    // Read before addAll changes the size. With 10 posts held and 10 arriving,
                    // positionStart is 10 and itemCount is 10.
                    int positionStart = posts.size();
                    int itemCount = data.size();
                    posts.addAll(data);
                    adapter.notifyItemRangeInserted(positionStart, itemCount);
                }
            }

            @Override
            protected void showError(String error) {
                // Stops the spinner. A failed load-more steps pageNum back so the page is retried.
                showMessage2(error);
                refreshLayout.setRefreshing(false);
                if (!isRefreshing) {
                    MyPostActivity.this.pageNum--;
                }
            }
        });
    }

}
