/*
 * Loads the ShiftConsultHospital list without parameters and passes it to showShiftHospitals,
 * sending any error message to showError. The AppRepository is built in the constructor and each
 * load issues a new request.
 */
package com.obdavia.core.presenter4;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.ShiftConsultHospital;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.mine.ShiftConsultHospitalListView;

import java.util.List;

public class ShiftConsultHospitalPresenter extends BasePresenter<ShiftConsultHospitalListView> {

    private AppRepository model;

    public ShiftConsultHospitalPresenter(ShiftConsultHospitalListView view) {
        super(view);
        model = new AppRepository();
    }

    public void load() {
        model.getShiftConsultHospitals().subscribe(new BaseSubscriber<List<ShiftConsultHospital>>() {
            @Override
            protected void handleData(List<ShiftConsultHospital> data) {
                // The view is checked for null because the response is handled later, when the
                // view reference may be null.
                if (view != null) {
                    view.showShiftHospitals(data);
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
