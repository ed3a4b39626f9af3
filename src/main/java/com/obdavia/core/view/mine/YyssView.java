package com.obdavia.core.view.mine;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.Yyss;

/**
 * Supplies a doctor name and the patient's user id and receives a Yyss.
 */
public interface YyssView extends BaseView {
    String getDoctorName();

    String getPatientUserId();

    void showYyss(Yyss data);
}
