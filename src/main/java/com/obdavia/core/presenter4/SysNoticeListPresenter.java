/*
 * Shows the user's system notices, using the list held in SysNoticeRepository and fetching from
 * the server only when that list is null or empty. A fetched list is saved to the repository
 * before the view receives it, so the next load is served from it without a request. markRead
 * tells the server that a notice was read and, on success, removes that notice from the same
 * repository, so later loads no longer show it.
 */
package com.obdavia.core.presenter4;

import com.obdavia.core.api.SysNoticeRepository;
import com.obdavia.core.bean.SysNotice;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.mine.SysNoticeListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SysNoticeListPresenter extends BasePresenter<SysNoticeListView> {

    private SysNoticeRepository cache;

    public SysNoticeListPresenter(SysNoticeListView view) {
        super(view);
        cache = new SysNoticeRepository();
    }

    public void load() {
        // Use the cached notices when there are any, otherwise fetch and cache them
        List<SysNotice> cachedSysNotices = cache.getCachedSysNotices();
        if (cachedSysNotices != null && cachedSysNotices.size() != 0) {
            // Cached notices go to showSysNotices while fetched ones go to appendSysNotices, so
            // the view receives the two cases through different methods.
            view.showSysNotices(cachedSysNotices);
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("userId", view.getTitle());

            cache.getSysNotices(params).subscribe(new BaseSubscriber<List<SysNotice>>() {

                @Override
                protected void handleData(List<SysNotice> data) {
                    // Saving happens before the null check on view, so the data is cached even
                    // when no view is there to show it.
                    cache.saveSysNotices(data);

                    if (view != null) {
                        view.appendSysNotices(data);
                    }
                }

                @Override
                protected void showError(String message) {
                    if (view != null) {
                        view.showError(message);
                    }
                }
            });
        }
    }

    public void markRead(String noticeId) {
        // A null or empty id returns before any request is made.
        if (noticeId == null || "".equals(noticeId)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("noticeId", noticeId);

        cache.markSysNoticeRead(params).subscribe(new BaseSubscriber<Void>() {

            @Override
            protected void handleData(Void data) {
            }

            @Override
            protected void showSuccess(String message) {
                super.showSuccess(message);
                if (view != null) {
                    view.showMessage(message);
                }

                // Remove the notice from the local cache once it is marked as read
                cache.deleteSysNotices(cache.findSysNoticesByKey(noticeId));
            }

            @Override
            protected void showError(String message) {
                if (view != null) {
                    view.showError(message);
                }
            }
        });
    }
}
