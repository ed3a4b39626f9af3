/*
 * Supplies a share URL and receives a Share to show.
 */
package com.obdavia.core.contract;

import com.obdavia.core.bean.Share;

import com.obdavia.core.presenter.BaseView;

public interface ShareView extends BaseView {

    String getShareUrl();

    void showShare(Share share);
}
