/*
 * Supplies a shift consult's fields as strings, status and create time included. It receives a
 * ShiftConsult through two callbacks, one of them for the saved state, or a message string.
 */
package com.obdavia.core.view.mine;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.ShiftConsult;

public interface ShiftConsultView extends BaseView {
    String getAddress();

    String getCreateTime();

    String getDepartment();

    String getPatientId();

    String getHospital();

    String getRemark();

    String getStatus();

    String getOrderNo();

    void showMessage(String hint);

    void showShiftConsult(ShiftConsult data);

    void showShiftConsultSaved(ShiftConsult data);
}
