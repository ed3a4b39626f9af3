/*
 * Lists system notices and keeps the list current from three sources: a full reload from the
 * presenter on every onResume, single notices posted on the EventBus, and removal of the
 * long-pressed row in showMessage. Tapping a row opens SysMsgDetailActivity with the notice id; a
 * long press stores the row in selectedPosition and offers a one-entry dialog whose choice calls
 * presenter.markRead. The empty view is hidden whenever rows arrive and made visible again only in
 * showMessage.
 */
package com.obdavia.patient.ui.msg;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.SysNotice;
import com.obdavia.core.presenter4.SysNoticeListPresenter;
import com.obdavia.core.view.mine.SysNoticeListView;
import com.obdavia.patient.R;
import com.obdavia.patient.message.SysNoticeAdapter;
import com.obdavia.uicore.AppFragment;
import com.obdavia.uicore.widget.ListDialog;
import com.obdavia.uicore.widget.ZRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SysMsgFragment extends AppFragment implements SysNoticeListView {

    private SysNoticeListPresenter presenter;
    private ZRecyclerView recyclerView;
    private SysNoticeAdapter noticeAdapter;
    private List<SysNotice> notices;
    private LinearLayout emptyLayout;
    /**
     * Set by a long press and read both by the dialog's choice and later by showMessage, which
     * removes that row.
     */
    private int selectedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SysNoticeListPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sys_msg;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard stops a repeated onViewCreated on the same instance from registering twice;
        // the matching unregister is in onDestroy, not when the view goes.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        recyclerView = (ZRecyclerView) view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                super.onItemClick(holder);
                Bundle bundle = new Bundle();
                // The adapter position picks the notice, and the detail page reads the id under
                // this same key.
                bundle.putInt("BUNDEL_NOTICE_ID", notices.get(holder.getAdapterPosition()).getNoticeId());
                startPage(SysMsgDetailActivity.class, bundle);
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder) {
                super.onItemLongClick(holder);
                selectedPosition = holder.getAdapterPosition();
                new ListDialog(activity) {
                    @Override
                    public List<String> getItems() {
                        return Arrays.asList("删除");
                    }
                }.setListener(new ListDialog.ItemSelectListener() {
                    @Override
                    public void onSelect(int index) {
                        // Index 0, the only item, sends just the notice id to markRead; the row
                        // stays listed until showMessage removes it.
                        if (index == 0) {
                            //删除通知
                            presenter.markRead("" + notices.get(selectedPosition).getNoticeId());
                        }
                    }
                });

            }
        });
        // Created after the listeners are set, but before any row can be tapped, since the adapter
        // is attached just below.
        notices = new ArrayList<>();
        noticeAdapter = new SysNoticeAdapter(notices, activity);
        recyclerView.setAdapter(noticeAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from the detail page, and replaces the
        // list through showSysNotices.
        presenter.load();
    }

    @Subscribe
    public void onEvent(SysNotice notice) {
        notices.add(notice);
        noticeAdapter.notifyDataSetChanged();
        if (notices.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public String getTitle() {
        // Returns the cached Patient's userId as text.
        return UserCache.getInstance().getObject(Patient.class).userId + "";
    }

    @Override
    public void showSysNotices(List<SysNotice> notices) {
        // Replaces the rows in place so the adapter keeps the same list; an empty result leaves
        // the empty view as it was.
        this.notices.clear();
        this.notices.addAll(notices);
        noticeAdapter.notifyDataSetChanged();
        if (notices.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void setNotices(List<SysNotice> notices) {
        // An empty argument is ignored, so the shown list is never cleared here.
        if (!(notices.size() == 0)) {
            // copy first: the argument may be the shown list itself
            List<SysNotice> items = new ArrayList<>(notices);
            this.notices.clear();
            this.notices.addAll(items);
            noticeAdapter.notifyDataSetChanged();
            if (notices.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void appendSysNotices(List<SysNotice> notices) {
        // Delegates to setNotices, so a non-empty page replaces the list rather than extending it.
        setNotices(notices);
    }

    @Override
    public void showMessage(String msg) {
        // Removes the long-pressed row, then refreshes the adapter and the empty view.
        notices.remove(selectedPosition);
        noticeAdapter.notifyDataSetChanged();
        if (notices.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        showToast(msg);
    }

    @Override
    public void showError(String msg) {
        // Errors only show a toast; rows and selectedPosition are left unchanged.
        showToast(msg);
    }


}
