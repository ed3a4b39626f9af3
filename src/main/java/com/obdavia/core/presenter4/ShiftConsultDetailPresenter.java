/*
 * Loads the details of one shift consultation and shows them. It sends the id read from getRpId,
 * and delivers the result to showShiftConsultDetail or the error message to showError when the
 * view is non-null.
 */
package com.obdavia.core.presenter4;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.api.MedicalListItemRepository;
import com.obdavia.core.bean.MyShiftConsultDetail;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.mine.MyShiftConsultDetailView;

import java.util.HashMap;
import java.util.Map;

public class ShiftConsultDetailPresenter extends BasePresenter<MyShiftConsultDetailView> {
    private AppRepository api;
    private MedicalListItemRepository repository;

    public ShiftConsultDetailPresenter(MyShiftConsultDetailView myShiftConsultDetailView) {
        super(myShiftConsultDetailView);
        this.api = new AppRepository();
        this.repository = new MedicalListItemRepository();
    }

    /**
     * rpId is read from getRpId. If it is null or empty, the request is still sent without it.
     */
    public void loadShiftConsultDetail() {
        Map<String,Object> params = new HashMap<>();
        if (view.getRpId() != null && !view.getRpId().equals("")) {
            params.put("rpId", view.getRpId());
        }
        api.getMyShiftConsultDetail(params).subscribe(new BaseSubscriber<MyShiftConsultDetail>() {
            // Each callback checks view for null before calling it, so a response that comes back
            // while view is null is dropped.
            @Override
            protected void handleData(MyShiftConsultDetail data) {
                if (view != null) {
                    view.showShiftConsultDetail(data);
                }
            }

            // Error messages are passed through unchanged, including null or empty ones.
            @Override
            protected void showError(String message) {
                if (view != null) {
                    view.showError(message);
                }
            }
        });
    }
}
