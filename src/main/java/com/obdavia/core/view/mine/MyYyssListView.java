/*
 * Supplies a title and receives a list of MyYyss items for display.
 */
package com.obdavia.core.view.mine;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.MyYyss;

import java.util.List;

public interface MyYyssListView extends BaseView {
    String getTitle();

    void showYyss(List<MyYyss> data);
}
