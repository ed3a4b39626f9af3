/*
 * Requests the ShiftConsultService list with no parameters; the result goes to showShiftServices
 * and any error text goes to showError. One AppRepository is kept per presenter and nothing is
 * cached, so calling load again repeats the request.
 */
package com.obdavia.core.presenter4;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.ShiftConsultService;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.mine.ShiftConsultServiceListView;

import java.util.List;

public class ShiftConsultServicePresenter extends BasePresenter<ShiftConsultServiceListView> {

    private AppRepository model;

    public ShiftConsultServicePresenter(ShiftConsultServiceListView view) {
        super(view);
        model = new AppRepository();
    }

    public void load() {
        model.getShiftConsultServices().subscribe(new BaseSubscriber<List<ShiftConsultService>>() {
            @Override
            protected void handleData(List<ShiftConsultService> data) {
                if (view != null) {
                    view.showShiftServices(data);
                }
            }

            @Override
            protected void showError(String message) {
                // Error text is forwarded unchanged, including null or empty messages.
                if (view != null) {
                    view.showError(message);
                }
            }
        });
    }
}
