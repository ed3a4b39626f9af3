/*
 * Fetches the consult list for the bound view, sending the view's page count as the "singleId"
 * request parameter. The repository's reply reaches the view through a BaseSubscriber, and its
 * data and error callbacks each check that the view is still attached.
 */
package com.obdavia.core.presenter.consult;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.ConsultList;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.consult.ConsultListView;

import java.util.HashMap;
import java.util.Map;

public class ConsultListPresenter extends BasePresenter<ConsultListView> {
    private AppRepository api;

    public ConsultListPresenter(ConsultListView view) {
        super(view);
        api = new AppRepository();
    }

    public void loadConsultList() {
        // A null page count makes no request, so the view receives neither data nor an error.
        if (view.getPageCount() != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("singleId", view.getPageCount());
            api.getConsultList(params).subscribe(new BaseSubscriber<ConsultList>() {
                @Override
                protected void handleData(ConsultList consultList) {
                    if (view != null) {
                        view.showConsultList(consultList);
                    }
                }

                @Override
                protected void showError(String errorMsg) {
                    if (view != null) {
                        view.showError(errorMsg);
                    }
                }
            });
        }
    }
}
