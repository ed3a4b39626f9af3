/*
 * Fetches a single QuickOrder with no parameters and gives it to showQuickOrder. Errors reach the
 * view only when they carry text; each load issues a new request through the AppRepository built
 * in the constructor.
 */
package com.obdavia.core.presenter4;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.QuickOrder;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.QuickOrderView;

public class QuickOrderPresenter extends BasePresenter<QuickOrderView> {

    private AppRepository model;

    public QuickOrderPresenter(QuickOrderView view) {
        super(view);
        model = new AppRepository();
    }

    public void load() {
        model.getQuickOrder().subscribe(new BaseSubscriber<QuickOrder>() {
            @Override
            protected void handleData(QuickOrder data) {
                if (view != null) {
                    view.showQuickOrder(data);
                }
            }

            @Override
            protected void showError(String message) {
                // A null or empty message is dropped, so such a failure leaves the view with
                // neither data nor an error callback.
                if (view != null && message != null && !"".equals(message)) {
                    view.showError(message);
                }
            }
        });
    }
}
