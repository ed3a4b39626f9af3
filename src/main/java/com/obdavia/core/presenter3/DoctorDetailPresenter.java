/*
 * Reads doctor details and sends a service request for an order screen, putting into each request
 * map only the view values that are non-null. The detail result goes to showDoctorDetail. The
 * service request posts to the cancel-consult endpoint, and its outcome comes back only as text
 * set on the view.
 */
package com.obdavia.core.presenter3;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.DoctorDetail;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.order.OrderDoctorDetailView;

import java.util.HashMap;
import java.util.Map;

public class DoctorDetailPresenter extends BasePresenter<OrderDoctorDetailView> {
    private AppRepository api;

    public DoctorDetailPresenter(OrderDoctorDetailView view) {
        super(view);
        api = new AppRepository();
    }

    /**
     * The view's doctor name is sent as "doctorId" and its title as "userId". A null value leaves
     * its key out rather than sending null.
     */
    public void loadDoctorDetail() {
        Map<String, Object> params = new HashMap<>();
        if (view.getDoctorName() != null) {
            params.put("doctorId", view.getDoctorName());
        }
        if (view.getDoctorTitle() != null) {
            params.put("userId", view.getDoctorTitle());
        }
        api.getDoctorDetail(params).subscribe(new BaseSubscriber<DoctorDetail>() {
            @Override
            protected void handleData(DoctorDetail doctorDetail) {
                if (view != null) {
                    view.showDoctorDetail(doctorDetail);
                }
            }

            @Override
            protected void showError(String errorMsg) {
                if (view != null) {
                    if (errorMsg != null && !errorMsg.equals("")) {
                        view.showError(errorMsg);
                    }
                }
            }
        });
    }

    public void requestService() {
        Map<String, Object> params = new HashMap<>();
        if (view.getDoctorTitle() != null) {
            params.put("userId", view.getDoctorTitle());
        }
        if (view.getDoctorName() != null) {
            params.put("doctorId", view.getDoctorName());
        }
        // "request" is always 2, while every other key depends on the view; the hospital value
        // travels as "source".
        params.put("request", 2);
        if (view.getHospital() != null) {
            params.put("source", view.getHospital());
        }
        api.cancelConsult(params).subscribe(new BaseSubscriber<Void>() {
            @Override
            protected void handleData(Void content) {

            }

            // An error message is passed to setHospital and a success message to setDoctorTitle;
            // the Void data callback does nothing.
            @Override
            protected void showError(String errorMsg) {
                if (view != null) {
                    view.setHospital(errorMsg);
                }
            }

            @Override
            protected void showSuccess(String successMsg) {
                super.showSuccess(successMsg);
                if (view != null) {
                    view.setDoctorTitle(successMsg);
                }
            }
        });
    }
}
