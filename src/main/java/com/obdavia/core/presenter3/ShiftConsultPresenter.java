/*
 * Sends one shift-consult request whose content depends on a flag. With showConsult true it sends
 * an empty map and shows the returned ShiftConsult. With false it fills the map from the
 * ShiftConsultView and reports the saved result. Errors are routed to showError or showMessage by
 * the same flag.
 */
package com.obdavia.core.presenter3;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.ShiftConsult;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.mine.ShiftConsultView;

import java.util.HashMap;
import java.util.Map;

public class ShiftConsultPresenter extends BasePresenter<ShiftConsultView> {

    private AppRepository apiService;

    public ShiftConsultPresenter(ShiftConsultView view) {
        super(view);
        apiService = new AppRepository();
    }

    /**
     * Declared final so the anonymous callbacks can branch on it.
     */
    public void requestShiftConsult(final boolean showConsult) {
        Map<String, Object> params = new HashMap<>();

        if(!showConsult) {
            // Values go in without null checks, and the mapping is by position: getHospital fills
            // orderSum, getCreateTime hospitalId, getRemark name, getDepartment telephone,
            // getAddress referralTime and getStatus rstId.
            params.put("orderNumber", view.getOrderNo());
            params.put("userId", view.getPatientId());
            params.put("orderSum", view.getHospital());
            params.put("hospitalId", view.getCreateTime());
            params.put("name", view.getRemark());
            params.put("telephone", view.getDepartment());
            params.put("referralTime", view.getAddress());
            params.put("rstId",view.getStatus());
        }
        apiService.getShiftConsult(params)
                .subscribe(new BaseSubscriber<ShiftConsult>() {
                    @Override
                    protected void handleData(ShiftConsult shiftConsult) {
                        if (view != null) {
                            if(showConsult) {
                                view.showShiftConsult(shiftConsult);
                            }else{
                                view.showShiftConsultSaved(shiftConsult);
                            }
                        }
                    }

                    @Override
                    protected void showError(String msg) {
                        if (view != null){
                            if(showConsult) {
                                view.showError(msg);
                            }else{
                                view.showMessage(msg);
                            }
                        }
                    }
                });
    }
}
