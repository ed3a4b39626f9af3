/*
 * Fetches one doctor's details for a DoctorDetailView and passes the result or the error message
 * back to the view.
 */
package com.obdavia.core.presenter2;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.DoctorDetail;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.DoctorDetailView;

import java.util.HashMap;
import java.util.Map;

public class DoctorDetailPresenter extends BasePresenter<DoctorDetailView> {
    private AppRepository repository = new AppRepository();

    public DoctorDetailPresenter(DoctorDetailView view) {
        super(view);
    }

    public void loadDoctorDetail(String userId) {
        // view is read here before any null check, so the presenter must still have a view when
        // this is called. A null or empty doctor id means no request is made.
        if (view.getDoctorId() != null && !view.getDoctorId().equals("")) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", view.getDoctorId());
            map.put("request", "2");
            // The userId argument goes to the repository separately from the map. The map's userId
            // comes from getDoctorId(), and request is always "2".
            repository.getDoctorDetailById(userId, map).subscribe(new BaseSubscriber<DoctorDetail>() {
                @Override
                protected void handleData(DoctorDetail doctorDetail) {
                    if (view != null)
                        view.showDoctorDetail(doctorDetail);
                }

                @Override
                protected void showError(String s) {
                    if (view != null)
                        view.showError(s);
                }
            });
        }
    }
}
