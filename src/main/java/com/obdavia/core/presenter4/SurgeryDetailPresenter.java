/*
 * Loads the detail of one record for a MyYyssDetailView, keyed by the view's surgery id. Success
 * goes to showYyssDetail; failures are reported through showMessage rather than showError, so the
 * view receives them as plain messages.
 */
package com.obdavia.core.presenter4;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.MyYyssDetail;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.mine.MyYyssDetailView;

import java.util.HashMap;
import java.util.Map;

public class SurgeryDetailPresenter extends BasePresenter<MyYyssDetailView> {

    private AppRepository model;

    public SurgeryDetailPresenter(MyYyssDetailView view) {
        super(view);
        model = new AppRepository();
    }

    /**
     * Sends no request when the view's surgery id is null or empty. It is passed to the server as
     * surgeryId.
     */
    public void load() {
        if (this.view.getSurgeryId() == null || "".equals(this.view.getSurgeryId())) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The id is passed exactly as getSurgeryId returns it; the check above ensures it is
        // non-null and non-empty at this point.
        params.put("surgeryId", view.getSurgeryId());

        model.getMyYyssDetail(params).subscribe(new BaseSubscriber<MyYyssDetail>() {
            @Override
            protected void handleData(MyYyssDetail data) {
                if (view != null) {
                    view.showYyssDetail(data);
                }
            }

            @Override
            protected void showError(String message) {
                if (view != null) {
                    // Error text goes through showMessage, the channel this view also uses for
                    // ordinary messages.
                    view.showMessage(message);
                }
            }

        });
    }
}
