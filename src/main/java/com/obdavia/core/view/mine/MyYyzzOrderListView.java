/*
 * Supplies a title and receives a list of MyYyzzOrder items for display.
 */
package com.obdavia.core.view.mine;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.MyYyzzOrder;

import java.util.List;

public interface MyYyzzOrderListView extends BaseView {
    String getTitle();

    void showYyzzOrders(List<MyYyzzOrder> data);
}
