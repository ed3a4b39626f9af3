/*
 * Supplies nothing of its own and receives a list of OrderConsult items.
 */
package com.obdavia.core.view.mine;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.OrderConsult;

import java.util.List;

public interface OrderConsultListView extends BaseView {
    void showOrderConsults(List<OrderConsult> data);
}
