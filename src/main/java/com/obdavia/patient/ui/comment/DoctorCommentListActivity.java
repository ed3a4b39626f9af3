/*
 * Shows a paged list of comments for one doctor, or referral comments when the extra flag is set;
 * that flag picks the presenter call at each load. The first load and both refresh paths ask for
 * page 1, and the result goes to showComments, which replaces the list. Load-more asks for the
 * next page, and the result goes to appendComments, which adds to it. page, hasMore and
 * isLoadingMore are shared by these paths. A page shorter than 5 ends paging, and a failed
 * load-more steps page back.
 */
package com.obdavia.patient.ui.comment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.obdavia.core.bean.DoctorComment;
import com.obdavia.core.presenter.comment.DoctorCommentPresenter;
import com.obdavia.core.view.comment.CommentListView;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter.common.DoctorCommentAdapter;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生评论界面
 */
public class DoctorCommentListActivity extends AppActivity implements CommentListView {

    private Titlebar titleBar;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout emptyLayout;
    private ZRecyclerView recyclerView;

    private String doctorId;//医生Id

    private List<DoctorComment> comments;
    private DoctorCommentPresenter presenter;
    private DoctorCommentAdapter adapter;
    /**
     * This is the last page requested; it is reset to 1 whenever a first page arrives.
     */
    private int page = 1;
    private boolean hasMore = true;
    /**
     * This is true only when the latest request was a load-more, so showError knows whether to
     * undo the page++.
     */
    private boolean isLoadingMore;
    private boolean isShiftConsult;//是否转诊接诊

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_comment_list);
        presenter = new DoctorCommentPresenter(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            doctorId = bundle.getString("BUNDLE_DOCTOR_ID");
            isShiftConsult = bundle.getBoolean("BUNDLE_IS_SHIFT_CONSULT");
        }
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        if (isShiftConsult) {
            titleBar.setTitle("转诊评价");

        }
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.srl);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always asks for page 1 and clears isLoadingMore, so a failed refresh
                // leaves page unchanged.
                isLoadingMore = false;
                if (isShiftConsult) {
                    presenter.loadComments(1);
                } else {
                    presenter.loadDoctorComments(1);
                }
            }
        });
        recyclerView = (ZRecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        comments = new ArrayList<>();
        adapter = new DoctorCommentAdapter(this, comments, isShiftConsult);
        recyclerView.setAdapter(adapter);
        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onPullRefresh(RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
                super.onPullRefresh(recyclerView, swipeRefreshLayout);
                isLoadingMore = false;
                if (isShiftConsult) {
                    presenter.loadComments(1);
                } else {
                    presenter.loadDoctorComments(1);
                }
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // page is raised before the request, so from page 2 it asks for 3; if that fails,
                // showError steps page back to 2 and the next load-more asks for 3 again.
                if (hasMore) {
                    isLoadingMore = true;
                    page++;
                    if (isShiftConsult) {
                        presenter.loadComments(page);
                    } else {
                        presenter.loadDoctorComments(page);
                    }
                } else {
                    showMessage2("暂无更多评论");
                }
            }
        });
        if (isShiftConsult) {
            presenter.loadComments(1);
        } else {
            presenter.loadDoctorComments(1);
        }
    }

    @Override
    public String getTargetDoctorId() {
        return doctorId;
    }

    @Override
    public String getCursor() {
        // 5 is the same count the result handlers use, so a page with fewer items is taken as the
        // last one.
        return "5";
    }

    @Override
    public void showComments(List<DoctorComment> list) {
        page = 1;
        hasMore = true;
        // For example, 5 items means more may follow, while 3 items means no further load-more
        // requests are sent.
        if (list.size() < 5) {
            hasMore = false;
        }
        // An empty first page shows the empty layout and clears any earlier comments.
        if (list.size() != 0) {
            emptyLayout.setVisibility(View.GONE);
            comments.clear();
            comments.addAll(list);
            adapter.notifyDataSetChanged();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            comments.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void appendComments(List<DoctorComment> list) {
        // Appending does not touch page; a failed load-more steps it back in showError.
        if (list.size() < 5) {
            hasMore = false;
        }
        if (list.size() != 0) {
            comments.addAll(list);
            adapter.notifyDataSetChanged();
        } else {
            showMessage2("暂无更多评论");
        }
    }

    @Override
    public void showError(String message) {
        showMessage2(message);
        // The page > 1 guard keeps page at 1 or higher, and a failed first-page load never changes
        // it.
        if (isLoadingMore && page > 1) {
            page--;
        }
    }

    @Override
    public void onPageEnter() {
        super.onPageEnter();
        // The refresh spinner is shown while the page enters and cleared in onPageExit.
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onPageExit() {
        super.onPageExit();
        swipeRefresh.setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the view stops the presenter from delivering results to a destroyed activity.
        presenter.detachView();
    }
}
