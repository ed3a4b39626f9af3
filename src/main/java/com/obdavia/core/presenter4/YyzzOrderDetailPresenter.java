/*
 * Fetches a YyzzOrderDetail for the view and passes it to showYyzzOrderDetail, or passes the error
 * text to showError. The request map holds zero, one or two entries depending on which of the
 * order number and doctor id are non-empty, and the request is sent even when both are missing.
 */
package com.obdavia.core.presenter4;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.YyzzOrderDetail;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.mine.YyzzOrderDetailView;

import java.util.HashMap;
import java.util.Map;

public class YyzzOrderDetailPresenter extends BasePresenter<YyzzOrderDetailView> {

    private AppRepository model;

    public YyzzOrderDetailPresenter(YyzzOrderDetailView view) {
        super(view);
        model = new AppRepository();
    }

    public void load() {
        Map<String, Object> params = new HashMap<>();

        // The order number is sent as userId and the doctor id as activityDoctorId, each only when
        // non-empty.
        if (!(this.view.getOrderNo() == null || "".equals(view.getOrderNo()))) {
            params.put("userId", view.getOrderNo());
        }
        if (!(this.view.getDoctorId() == null || "".equals(view.getDoctorId()))) {
            params.put("activityDoctorId", view.getDoctorId());
        }

        // For example, a present order number and an empty doctor id give a map holding only
        // userId.
        model.getYyzzOrderDetail(params).subscribe(new BaseSubscriber<YyzzOrderDetail>() {
            @Override
            protected void handleData(YyzzOrderDetail data) {
                if (view != null) {
                    view.showYyzzOrderDetail(data);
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
