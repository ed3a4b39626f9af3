/*
 * Supplies a doctor id and receives one DoctorDetail for display.
 */
package com.obdavia.core.view;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.DoctorDetail;

public interface DoctorDetailView extends BaseView {
    String getDoctorId();

    void showDoctorDetail(DoctorDetail data);
}
