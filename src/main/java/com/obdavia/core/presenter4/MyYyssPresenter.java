/*
 * Loads a list of MyYyss records for the view and hands it to showYyss, or hands the error text to
 * showError. load reads the view's title, sends it as userId through the AppRepository built in
 * the constructor, and returns without a request when the title is null or empty.
 */
package com.obdavia.core.presenter4;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.MyYyss;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.mine.MyYyssListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyYyssPresenter extends BasePresenter<MyYyssListView> {

    private AppRepository model;

    public MyYyssPresenter(MyYyssListView view) {
        super(view);
        model = new AppRepository();
    }

    public void load() {
        if (this.view.getTitle() == null || "".equals(this.view.getTitle())) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The title string itself is the userId value, with no conversion applied.
        params.put("userId", view.getTitle());

        model.getMyYyss(params).subscribe(new BaseSubscriber<List<MyYyss>>() {
            @Override
            protected void handleData(List<MyYyss> data) {
                if (view != null) {
                    view.showYyss(data);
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
