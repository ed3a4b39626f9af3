/*
 * Screen callback that receives the ApkUpdate fetched by AppUpdatePresenter.
 */
package com.obdavia.core.contract;

import com.obdavia.core.bean.ApkUpdate;

import com.obdavia.core.presenter.BaseView;

public interface AppUpdateView extends BaseView {
    void showApkUpdate(ApkUpdate apkUpdate);
}
