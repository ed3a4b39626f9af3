/*
 * Receives a list of Share entries to display.
 */
package com.obdavia.core.contract;

import com.obdavia.core.bean.Share;

import com.obdavia.core.presenter.BaseView;

import java.util.List;

public interface ShareListView extends BaseView {

    void showShareList(List<Share> shares);
}
