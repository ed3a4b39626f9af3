/*
 * Requests the OrderSs list without parameters and hands it to showOrderSs, or hands the error
 * message to showError. The repository is created once per presenter and reused by every load
 * call.
 */
package com.obdavia.core.presenter4;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.OrderSs;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.mine.OrderSsListView;

import java.util.List;

public class OrderSsListPresenter extends BasePresenter<OrderSsListView> {

    private AppRepository model;

    public OrderSsListPresenter(OrderSsListView view) {
        super(view);
        model = new AppRepository();
    }

    public void load() {
        model.getOrderSsList().subscribe(new BaseSubscriber<List<OrderSs>>() {
            @Override
            protected void handleData(List<OrderSs> data) {
                // Both the data and the error callback skip the view when its reference is null.
                if (view != null) {
                    view.showOrderSs(data);
                }
            }

            @Override
            protected void showError(String message) {
                if (view != null) {
                    view.showError(message);
                }
            }
        });
    }
}
