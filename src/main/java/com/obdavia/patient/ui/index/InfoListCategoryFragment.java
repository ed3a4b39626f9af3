/*
 * Shows a paged list of information articles for one category and opens a tapped article in a web
 * page. The category comes from the fragment arguments, and an InfoListPresenter is asked for data
 * on first view, on pull-to-refresh and on load-more. Results come back through showInfoList or
 * refreshInfoList, which replace every row with a DiffUtil pass, or through appendInfoList, which
 * adds a page at the end. The page counter and the hasMore flag are shared state: a replacement
 * resets both, load-more advances the page, and a short page clears hasMore. getTitle and
 * getTotalCount expose the category id and the current page through the InfoListView interface.
 */
package com.obdavia.patient.ui.index;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdavia.core.bean.InfoCategory;
import com.obdavia.core.bean.InfoListItem;
import com.obdavia.core.bean.Share;
import com.obdavia.core.presenter4.InfoListPresenter;
import com.obdavia.core.view.mine.InfoListView;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter2.InformationAdapter;
import com.obdavia.patient.ui.common.WebActivity;
import com.obdavia.uicore.AppFragment;
import com.obdavia.uicore.widget.ZRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class InfoListCategoryFragment extends AppFragment implements InfoListView {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ZRecyclerView recyclerView;

    private InfoListPresenter presenter;
    private InformationAdapter adapter;
    /**
     * Passed to the adapter when the view is created and changed in place afterwards; it is not
     * reassigned again after onViewCreated.
     */
    private List<InfoListItem> items;
    private InfoCategory category;

    /**
     * Page number of the last request. It starts at 1, is reset to 1 on a refresh or replacement,
     * and is incremented before each load-more request.
     */
    private int page = 1;
    /**
     * Cleared when a response holds fewer than 10 rows. While it is false, load-more shows a toast
     * instead of sending a request.
     */
    private boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info_list_category;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry an InfoCategory under BUNDLE_CATEGORY, because getTitle reads
        // it later.
        category = (InfoCategory) getArguments().getSerializable("BUNDLE_CATEGORY");
        presenter = new InfoListPresenter(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = view.findViewById(R.id.srl);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe listener resets the page before asking for the first page again.
                page = 1;
                presenter.loadInfoList(false, 0);
            }
        });
        recyclerView = view.findViewById(R.id.rv);
        items = new ArrayList<>();
        adapter = new InformationAdapter(items, activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                super.onItemClick(holder);
                // The holder's adapter position indexes items, because items is the list the
                // adapter was built with.
                InfoListItem item = items.get(holder.getAdapterPosition());
                Bundle bundle = new Bundle();
                // A Share is built from the article, with the title also used as the summary, and
                // is handed to WebActivity under BUNDLE_SHARE.
                Share mShare = new Share();
                mShare.title = item.getArticleTitle();
                mShare.url = item.getUrl();
                mShare.image = item.getImage();
                mShare.summary = item.getArticleTitle();
                mShare.createTime = item.getCreateDate();
                bundle.putSerializable("BUNDLE_SHARE", mShare);
                startPage(WebActivity.class, bundle);
            }

            @Override
            public void onPullRefresh(RecyclerView v, SwipeRefreshLayout swipeRefresh) {
                super.onPullRefresh(v, swipeRefresh);
                presenter.loadInfoList(false, 0);
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // Example: the first page returned 10 rows, so hasMore stays true and a swipe up
                // moves page to 2 and requests with second argument 1. Once a page returns 4 rows,
                // the next swipe only shows the toast.
                if (hasMore) {
                    page++;
                    presenter.loadInfoList(false, 1);
                } else {
                    showToast("暂无更多数据");
                }
            }
        });
        // The initial load runs only after items, the adapter and the listener are set up, so any
        // response finds them ready.
        presenter.loadInfoList(false, 0);
    }

    @Override
    public String getTitle() {
        return category.getCategoryId();
    }

    @Override
    public int getTotalCount() {
        // Reports the page counter, not a row count.
        return page;
    }

    /**
     * Replaces all rows with list and resets paging. Example: 10 rows keep hasMore true, 3 rows
     * clear it, and 0 rows clear it and also show a toast.
     */
    private void refreshList(final List<InfoListItem> list) {
        hasMore = true;
        page = 1;
        if (list.size() < 10) {
            hasMore = false;
        }
        if (list.size() == 0){
            showToast("暂无数据");
        }
        // The callback reads items, so the diff must be calculated while items still holds the old
        // rows; items is swapped only afterwards. Rows are matched by article id. Contents count
        // as equal only when title, digest, category name, create date and image all match;
        // otherwise the row is rebound.
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return items.size();
            }

            @Override
            public int getNewListSize() {
                return list.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                InfoListItem oldItem = items.get(oldItemPosition);
                InfoListItem newItem = list.get(newItemPosition);
                return oldItem.getArticleId().equals(newItem.getArticleId());
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                InfoListItem oldItem = items.get(oldItemPosition);
                InfoListItem newItem = list.get(newItemPosition);
                if (!oldItem.getArticleTitle().equals(newItem.getArticleTitle())) {
                    return false;
                }
                if (!oldItem.getDigest().equals(newItem.getDigest())) {
                    return false;
                }
                if (!oldItem.getCategoryName().equals(newItem.getCategoryName())) {
                    return false;
                }
                if (!oldItem.getCreateDate().equals(newItem.getCreateDate())) {
                    return false;
                }
                return oldItem.getImage().equals(newItem.getImage());
            }
        }).dispatchUpdatesTo(adapter);
        items.clear();
        items.addAll(list);
        // After a replacement the list starts again at page 1, so the view scrolls back to the
        // top.
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void showInfoList(List<InfoListItem> list) {
        refreshList(list);
    }

    @Override
    public void appendInfoList(List<InfoListItem> list) {
        // Uses the same 10-row rule as refreshList, so a short page marks the last page.
        if (list.size() < 10) {
            this.hasMore = false;
        }
        if (list.size() == 0) {
            showToast("暂无更多数据");
        }
        // The start is taken before addAll changes the size. With 20 rows and 10 new ones rows 20
        // to 29 are inserted; an empty page inserts none.
        int startPosition = items.size();
        items.addAll(list);
        adapter.notifyItemRangeInserted(startPosition, list.size());
    }

    @Override
    public void refreshInfoList(List<InfoListItem> list) {
        refreshList(list);
    }

    @Override
    public void showError(String info) {
        showToast(info);
    }

    @Override
    public void onPageEnter() {
        super.onPageEnter();
        // Shows the swipe spinner when the page-enter callback fires; onPageExit hides it.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onPageExit() {
        super.onPageExit();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls detachView on the presenter that was created with this view in onCreate.
        presenter.detachView();
    }
}
