/*
 * Supplies a title and an int total count, and receives InfoListItem lists to show, refresh or
 * append, plus page enter and exit callbacks.
 */
package com.obdavia.core.view.mine;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.InfoListItem;

import java.util.List;

public interface InfoListView extends BaseView {
    void appendInfoList(List<InfoListItem> data);

    String getTitle();

    int getTotalCount();

    void onPageEnter();

    void onPageExit();

    void refreshInfoList(List<InfoListItem> data);

    void showInfoList(List<InfoListItem> data);
}
