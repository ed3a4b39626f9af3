/*
 * Loads the order list for an order screen, sending the view's total as "userId" and its order
 * count as "state". The result is shown between the view's onPageEnter and onPageExit calls, and
 * every callback checks that the view is still attached.
 */
package com.obdavia.core.presenter.consult;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.Order;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.order.OrderListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListPresenter extends BasePresenter<OrderListView> {
    private AppRepository api;

    public OrderListPresenter(OrderListView view) {
        super(view);
        api = new AppRepository();
    }

    public void loadOrders() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", view.getTotal());
        params.put("state", view.getOrderCount());
        api.getOrderList(params).subscribe(new BaseSubscriber<List<Order>>() {
            @Override
            protected void prepare() {
                super.prepare();
                if (view != null) {
                    view.onPageEnter();
                }
            }

            // The data, success and error paths all call onPageExit, so whichever outcome arrives
            // closes the page state opened in prepare. Errors are shown even when the message is
            // empty.
            @Override
            protected void handleData(List<Order> orders) {
                if (view != null) {
                    view.showOrders(orders);
                    view.onPageExit();
                }
            }

            @Override
            protected void showSuccess(String successMsg) {
                super.showSuccess(successMsg);
                if (view != null) {
                    view.onPageExit();
                }
            }

            @Override
            protected void showError(String errorMsg) {
                if (view != null) {
                    view.showError(errorMsg);
                    view.onPageExit();
                }
            }
        });
    }
}
