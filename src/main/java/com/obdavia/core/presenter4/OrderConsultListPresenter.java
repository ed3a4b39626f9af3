/*
 * Fetches the full consult order list with no parameters and passes it to showOrderConsults, or
 * passes the error text to showError. Each load call starts a fresh request through the
 * AppRepository built in the constructor; nothing is cached between calls.
 */
package com.obdavia.core.presenter4;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.OrderConsult;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.mine.OrderConsultListView;

import java.util.List;

public class OrderConsultListPresenter extends BasePresenter<OrderConsultListView> {

    private AppRepository model;

    public OrderConsultListPresenter(OrderConsultListView view) {
        super(view);
        model = new AppRepository();
    }

    public void load() {
        model.getOrderConsultList().subscribe(new BaseSubscriber<List<OrderConsult>>() {
            @Override
            protected void handleData(List<OrderConsult> data) {
                // Each callback checks view for null before using it.
                if (view != null) {
                    view.showOrderConsults(data);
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
