/*
 * Supplies a title and receives SysNotice lists to show or append, or a message string.
 */
package com.obdavia.core.view.mine;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.SysNotice;

import java.util.List;

public interface SysNoticeListView extends BaseView {
    void appendSysNotices(List<SysNotice> data);

    String getTitle();

    void showMessage(String hint);

    void showSysNotices(List<SysNotice> data);
}
