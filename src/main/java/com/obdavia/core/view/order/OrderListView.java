/*
 * Supplies an int order count and an Integer total, and receives Order lists, plus page enter and
 * exit callbacks.
 */
package com.obdavia.core.view.order;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.Order;

import java.util.List;

public interface OrderListView extends BaseView {
    int getOrderCount();

    void onPageEnter();

    void onPageExit();

    void showOrders(List<Order> data);

    Integer getTotal();
}
