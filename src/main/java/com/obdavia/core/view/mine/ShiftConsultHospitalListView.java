/*
 * Supplies nothing of its own and receives a list of ShiftConsultHospital items for display.
 */
package com.obdavia.core.view.mine;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.ShiftConsultHospital;

import java.util.List;

public interface ShiftConsultHospitalListView extends BaseView {
    void showShiftHospitals(List<ShiftConsultHospital> data);
}
