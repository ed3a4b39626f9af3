/*
 * Shows a paged list of invite records, for doctors or users as set by its arguments, and pushes
 * the invite code and counts up to its host MyInviteActivity. loadData restarts at page 1, and
 * load-more asks the presenter for the next page while hasMore holds. Results return through
 * showInvite, which replaces the list, and saveInvite, which appends; showError undoes a failed
 * page advance. pageIndex and hasMore are the paging state these paths share.
 */
package com.obdavia.patient.ui.me;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.Invite;
import com.obdavia.core.bean.InviteBean;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.presenter5.InvitePresenter;
import com.obdavia.core.contract.InviteView;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter3.InviteAdapter;
import com.obdavia.uicore.AppFragment;
import com.obdavia.uicore.widget.ZRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TypeInviteFragment extends AppFragment implements InviteView {

    private InviteAdapter inviteAdapter;
    private MyInviteActivity activity2;
    private List<InviteBean> inviteList;
    private ZRecyclerView recyclerView;
    /**
     * Read once from the arguments, then sent with every request and stamped onto each loaded row.
     */
    private boolean isDoctor;
    private SwipeRefreshLayout refreshLayout;
    private InvitePresenter presenter;
    private int pageIndex;
    /**
     * Set back to true by every reload and cleared by saveInvite when a page comes back short.
     */
    private boolean hasMore;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_type_invite;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, so the fragment has to be created with a Bundle; a
        // missing key reads as false.
        isDoctor = getArguments().getBoolean("BUNDLE_IS_DOCTOR");
        presenter = new InvitePresenter(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Throws ClassCastException if the host is any other activity.
        activity2 = (MyInviteActivity) getActivity();
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        // The swipe layout and the recycler's own pull gesture both restart from page 1.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        recyclerView = (ZRecyclerView) view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        inviteList = new ArrayList<>();
        inviteAdapter = new InviteAdapter(inviteList, activity);
        recyclerView.setAdapter(inviteAdapter);
        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onPullRefresh(RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
                super.onPullRefresh(recyclerView, swipeRefreshLayout);
                loadData();
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // pageIndex is advanced before the request; showError steps it back if that
                // request fails.
                if (hasMore) {
                    pageIndex++;
                    presenter.loadInvites(isDoctor, pageIndex);
                } else {
                    showToast("暂无更多数据");
                }
            }
        });

        loadData();
    }

    private void loadData() {
        // A refresh always restarts paging: after pages 1 to 3 with hasMore false, a pull returns
        // to page 1 and allows load-more again.
        pageIndex = 1;
        hasMore = true;
        presenter.loadInvites(isDoctor, pageIndex);
    }

    @Override
    public String getInviteCode() {
        // Concatenation with an empty string turns the cached Patient's membershipId into text.
        return UserCache.getInstance().getObject(Patient.class).membershipId + "";
    }

    @Override
    public void showInvite(Invite invite) {
        // Replaces the whole list and also updates the host's code and counts; each row is marked
        // with this tab's isDoctor before display.
        List<InviteBean> list = invite.list;
        activity2.showInviteCode(invite.inviteCode);
        activity2.showDoctorCount(invite.doctors);
        activity2.showUserCount(invite.users);
        for (InviteBean bean : list) {
            bean.isDoctor = isDoctor;
        }
        inviteList.clear();
        inviteList.addAll(list);
        inviteAdapter.notifyDataSetChanged();
    }

    @Override
    public void saveInvite(Invite invite) {
        List<InviteBean> list = invite.list;
        // A page of fewer than 10 rows is taken as the last: with 7 rows hasMore turns false and
        // the next load-more only shows a toast, while exactly 10 keeps it true, so one more
        // request is made.
        if (list.size()<10){
            hasMore = false;
        }
        for (InviteBean bean : list) {
            bean.isDoctor = isDoctor;
        }
        inviteList.addAll(list);
        inviteAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
        refreshLayout.setRefreshing(false);
        // A failed later page is requested again on the next load-more.
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    public void onPageEnter() {
        super.onPageEnter();
        // Shows the spinner when the tab becomes visible; showError and onPageExit are the places
        // here that stop it.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onPageExit() {
        super.onPageExit();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
