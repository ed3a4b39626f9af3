/*
 * Lists the comments on one post in pages of up to 10 rows; the post's caId comes from the
 * "textBbsBean" extra. The user can like or unlike a comment, open the commenter's page, or open
 * the editor with a comment. onCreate wires the views and loads page one. The refresh paths reset
 * pageNum, hasMore and isRefreshing before calling loadComments, and onLoadMore moves pageNum
 * forward while hasMore is true. The loadComments callbacks read isRefreshing to decide whether to
 * clear the list, and they step pageNum back after a failed load-more. Like and unlike change the
 * tapped row only after the request reports success.
 */
package com.melvarex.circle.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;

import com.obdavia.core.api.CircleRepository;
import com.obdavia.core.bean.CircleCommentBean;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.TextBbsBean;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZRecyclerView;
import com.melvarex.circle.R;
import com.melvarex.circle.adapter.CommentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllCommentActivity extends AppActivity {

    private CircleRepository api;
    private Titlebar titlebar;
    private SwipeRefreshLayout refreshLayout;
    private ZRecyclerView recyclerView;
    private CommentAdapter adapter;
    private List<CircleCommentBean> comments;
    private Patient patient;
    /**
     * Post whose caId keys every comment request; loadComments dereferences it, so the extra has
     * to be present.
     */
    private TextBbsBean textBbs;
    private int pageNum = 1;
    private boolean hasMore = true;
    /**
     * True while the next response should replace the list rather than extend it.
     */
    private boolean isRefreshing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_comment);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            patient = (Patient) extras.getSerializable("user");
            textBbs = (TextBbsBean) extras.getSerializable("textBbsBean");
        }
        api = new CircleRepository();
        titlebar = (Titlebar) findViewById(R.id.title_bar);
        titlebar.setOnTitleBarListener(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                hasMore = true;
                isRefreshing = true;
                loadComments(1);

            }
        });
        recyclerView = (ZRecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // With change animations off, notifyItemChanged after a like redraws the row in place
        // without a cross-fade.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        comments = new ArrayList<>();
        adapter = new CommentAdapter(comments, this);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new CommentAdapter.CommentListener() {
            @Override
            public void onPraise(int position) {
                // isPraise "0" sends a like and any other value sends an unlike; each handler
                // flips the flag only on success.
                if (comments.get(position).isPraise.equals("0")) {
                    praiseComment(position);
                } else {
                    cancelPraise(position);
                }
            }

            @Override
            public void onUserClick(int position) {
                CircleCommentBean circleCommentBean = comments.get(position);
                String userId = circleCommentBean.userId;
                // patient.userId + "" gives a string to compare with the comment's userId.
                String myUserId = patient.userId + "";
                // Tapping the user on an anonymous comment, where isAnonymous is anything but "0",
                // does nothing.
                if (circleCommentBean.isAnonymous.equals("0")) {
                    if ((userId != null && userId.equals(myUserId))) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user", patient);
                        startPage(QzProfileActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user", patient);

                        // The two checks are independent, so both beDoctorId and beUserId are put
                        // when both ids are non-empty.
                        if (!TextUtils.isEmpty(circleCommentBean.doctorId)) {
                            bundle.putString("beDoctorId", circleCommentBean.doctorId);
                        }
                        if (!TextUtils.isEmpty(userId)) {
                            bundle.putString("beUserId", userId);
                        }
                        startPage(OtherCircleCenterActivity.class, bundle);
                    }
                }

            }

            @Override
            public void onCommentClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", patient);
                bundle.putSerializable("circleCommentBean", comments.get(position));
                // type is stored as a Serializable Integer 1, next to the whole comment, for
                // EditEvaluationActivity.
                bundle.putSerializable("type", 1);
                startPage(EditEvaluationActivity.class, bundle);
            }
        });

        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onPullRefresh(RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
                super.onPullRefresh(recyclerView, swipeRefreshLayout);
                pageNum = 1;
                hasMore = true;
                isRefreshing = true;
                loadComments(pageNum);
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                if (hasMore) {
                    isRefreshing = false;
                    ++pageNum;
                    loadComments(pageNum);
                } else {
                    showMessage2("暂无更多评论");
                }
            }
        });
        // The first load runs right away, with pageNum 1 and isRefreshing true taken from the
        // field defaults.
        loadComments(pageNum);
    }


    /**
     * Every page request carries the post's caId, the page number and the viewer's userId.
     */
    private void loadComments(int pageNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("caId", textBbs.caId);
        params.put("pageNum", pageNum);
        params.put("userId", patient.userId);
        api.fetchCircleComments(params).subscribe(new BaseSubscriber<List<CircleCommentBean>>() {
            @Override
            protected void prepare() {
                super.prepare();
                // prepare turns the spinner on for every load, load-more included.
                refreshLayout.setRefreshing(true);
            }

            @Override
            protected void handleData(List<CircleCommentBean> circleCommentBeen) {
                refreshLayout.setRefreshing(false);
                // The title count comes from the first row's amount; an empty page leaves the
                // previous title in place.
                if (circleCommentBeen.size() > 0)
                    titlebar.setTitle("全部评论(" + circleCommentBeen.get(0).amount + ")");
                // Fewer than 10 rows marks the last page, so the next onLoadMore shows a message
                // instead of loading.
                if (circleCommentBeen.size() < 10) {
                    hasMore = false;
                }
                // On refresh the old rows are dropped before the new page is added; on load-more
                // the page is appended. Either way the whole list is redrawn.
                if (isRefreshing) {
                    comments.clear();
                }
                comments.addAll(circleCommentBeen);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void showError(String message) {
                showMessage2(message);
                refreshLayout.setRefreshing(false);
                // A failed load-more gives its page back: if page 3 fails, the field returns to 2
                // and the next onLoadMore asks for 3 again. The field is named through the outer
                // class because the parameter shadows it.
                if (!isRefreshing) {
                    AllCommentActivity.this.pageNum--;
                }
            }
        });

    }

    /**
     * Sends a like for the row at position. On success the captured commentBean is updated, and
     * position is used to redraw that row.
     */
    private void praiseComment(final int position) {
        final CircleCommentBean commentBean = comments.get(position);
        if (commentBean == null) return;
        Map<String, Object> params = new HashMap<>();
        params.put("userId", patient.userId);
        params.put("commentsId", commentBean.commentsId);
        api.addPraise(params)
                .subscribe(new BaseSubscriber<Void>() {
                    @Override
                    protected void handleData(Void aVoid) {

                    }

                    @Override
                    protected void showError(String message) {
                        showMessage2(message);
                    }

                    @Override
                    protected void showSuccess(String message) {
                        super.showSuccess(message);
                        commentBean.isPraise = "1";
                        String praise = commentBean.praise;
                        // The praise count is stored as text, so "12" becomes "13". If it does not
                        // parse, the count stays as it was, but isPraise is still set and the row
                        // is redrawn.
                        try {
                            int praiseNum = Integer.parseInt(praise);
                            commentBean.praise = (praiseNum + 1) + "";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.notifyItemChanged(position);
                    }
                });
    }

    /**
     * Works like praiseComment but removes the like, setting isPraise back to "0" on success.
     */
    private void cancelPraise(final int position) {
        final CircleCommentBean commentBean = comments.get(position);
        if (commentBean == null) return;
        Map<String, Object> params = new HashMap<>();
        params.put("userId", patient.userId);
        params.put("commentsId", commentBean.commentsId);

        api.deletePraise(params)
                .subscribe(new BaseSubscriber<Void>() {
                    @Override
                    protected void handleData(Void aVoid) {

                    }

                    @Override
                    protected void showError(String message) {
                        showMessage2(message);
                    }

                    @Override
                    protected void showSuccess(String message) {
                        super.showSuccess(message);
                        commentBean.isPraise = "0";
                        String praise = commentBean.praise;
                        try {
                            int praiseNum = Integer.parseInt(praise);
                            // "12" becomes "11"; a count that does not parse is left unchanged.
                            commentBean.praise = (praiseNum - 1) + "";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.notifyItemChanged(position);
                    }
                });
    }

}
