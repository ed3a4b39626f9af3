package com.obdavia.core.view.mine;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.Yyss;

/**
 * Supplies a doctor name and title and receives a Yyss.
 */
public interface YyssView extends BaseView {
    String getDoctorName();

    String getPatientUserId();

    void showYyss(Yyss data);
}
