package com.obdavia.core.view;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.ConsultOrNot;
import com.obdavia.core.bean.DbVersion;

import java.util.List;

/**
 * Every getter here returns a String, status and times included, so they arrive as text rather
 * than numbers.
 */
public interface ConsultView extends BaseView {
    String getAvatar();

    String getContent();

    String getCreateTime();

    String getDoctorId();

    String getDoctorName();

    String getOrderId();

    String getStatus();

    String getTime();

    String getTitle();

    void showConsultOrNot(ConsultOrNot data);

    void showDbVersions(List<DbVersion> data);
}
