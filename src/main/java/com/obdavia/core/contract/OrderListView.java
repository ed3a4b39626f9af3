/*
 * Supplies an order status string and receives a list of Order to show.
 */
package com.obdavia.core.contract;

import com.obdavia.core.bean.Order;

import com.obdavia.core.presenter.BaseView;

import java.util.List;

public interface OrderListView extends BaseView {

    String getOrderStatus();

    void showOrders(List<Order> orders);

}
