/*
 * Supplies nothing of its own and receives a list of OrderSs items.
 */
package com.obdavia.core.view.mine;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.OrderSs;

import java.util.List;

public interface OrderSsListView extends BaseView {
    void showOrderSs(List<OrderSs> data);
}
