/*
 * Requests the order list through the repository and hands the result to the view. Errors reach
 * the view only when they carry text.
 */
package com.obdavia.core.presenter5;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.Order;
import com.obdavia.core.contract.OrderListView;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListPresenter extends BasePresenter<OrderListView> {
    private AppRepository repository;

    public OrderListPresenter(OrderListView view){
        super(view);
        repository=new AppRepository();
    }

    public void loadOrders(){
        Map<String, Object> orderMap=new HashMap<>();
        // The userId key takes the view's getOrderStatus value.
        orderMap.put("userId", view.getOrderStatus());

        repository.getOrders(orderMap).subscribe(new BaseSubscriber<List<Order>>() {
            @Override
            protected void handleData(List<Order> data) {
                if (view!=null){
                    view.showOrders(data);
                }
            }

            @Override
            protected void showError(String errorMsg) {
                // Null or empty messages are dropped, so a silent failure leaves the view
                // unchanged.
                if (view!=null&&errorMsg!=null&&!errorMsg.equals(""))view.showError(errorMsg);
            }
        });
    }
}
