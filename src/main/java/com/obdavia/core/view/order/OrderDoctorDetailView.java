/*
 * Supplies a doctor name, title and hospital, and receives a DoctorDetail. Title and hospital can
 * also be set back into the view.
 */
package com.obdavia.core.view.order;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.DoctorDetail;

public interface OrderDoctorDetailView extends BaseView {
    String getDoctorName();

    String getDoctorTitle();

    void setDoctorTitle(String value);

    String getHospital();

    void setHospital(String value);

    void showDoctorDetail(DoctorDetail data);
}
