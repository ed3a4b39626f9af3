/*
 * Fetches the MyYyzzOrder list and passes it to showYyzzOrders, or passes the error text to
 * showError. load sends whatever getTitle returns as userId with no check, so a null or empty
 * title still produces a request.
 */
package com.obdavia.core.presenter4;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.MyYyzzOrder;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.mine.MyYyzzOrderListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyYyzzOrderPresenter extends BasePresenter<MyYyzzOrderListView> {

    private AppRepository model;

    public MyYyzzOrderPresenter(MyYyzzOrderListView view) {
        super(view);
        model = new AppRepository();
    }

    public void load() {
        Map<String, Object> params = new HashMap<>();
        // HashMap accepts null values, so a null title becomes a userId entry mapped to null
        // rather than failing here.
        params.put("userId", view.getTitle());

        model.getMyYyzzOrders(params).subscribe(new BaseSubscriber<List<MyYyzzOrder>>() {
            @Override
            protected void handleData(List<MyYyzzOrder> data) {
                if (view != null) {
                    view.showYyzzOrders(data);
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
