/*
 * Loads one system notice by the view's notice id and shows it with showSysNotice, or shows the
 * error text with showError. Only the AppRepository is used for the fetch; load neither reads nor
 * writes the SysNoticeRepository built alongside it.
 */
package com.obdavia.core.presenter4;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.api.SysNoticeRepository;
import com.obdavia.core.bean.SysNotice;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.mine.SysNoticeView;

import java.util.HashMap;
import java.util.Map;

public class SysNoticePresenter extends BasePresenter<SysNoticeView> {

    private AppRepository model;
    private SysNoticeRepository cache;

    public SysNoticePresenter(SysNoticeView view) {
        super(view);
        model = new AppRepository();
        cache = new SysNoticeRepository();
    }

    /**
     * The notice id is sent as noticeId without any null or empty check.
     */
    public void load() {
        Map<String, Object> params = new HashMap<>();
        params.put("noticeId", view.getNoticeId());

        // The result arrives as a single SysNotice, not a list.
        model.getSysNotice(params).subscribe(new BaseSubscriber<SysNotice>() {

            @Override
            protected void handleData(SysNotice data) {
                view.showSysNotice(data);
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
