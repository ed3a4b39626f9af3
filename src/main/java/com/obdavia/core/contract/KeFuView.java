/*
 * Receives the KeFu object to display.
 */
package com.obdavia.core.contract;

import com.obdavia.core.bean.KeFu;

import com.obdavia.core.presenter.BaseView;

public interface KeFuView extends BaseView {

    void showKeFu(KeFu keFu);
}
