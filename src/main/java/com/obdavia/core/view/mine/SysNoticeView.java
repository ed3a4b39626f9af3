package com.obdavia.core.view.mine;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.SysNotice;

/**
 * Supplies a notice id and receives one SysNotice.
 */
public interface SysNoticeView extends BaseView {
    String getNoticeId();

    void showSysNotice(SysNotice data);
}
