package com.obdavia.core.view;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.ConsultOrNot;
import com.obdavia.core.bean.DbVersion;

import java.util.List;

/**
 * Every getter here returns a String, coordinates and versions included, so they arrive as text
 * rather than numbers.
 */
public interface ConsultView extends BaseView {
    String getPatientUserId();

    String getLongitude();

    String getLatitude();

    String getProvince();

    String getCity();

    String getDistrict();

    String getDeviceModel();

    String getAppVersion();

    String getOsVersion();

    void showConsultOrNot(ConsultOrNot data);

    void showDbVersions(List<DbVersion> data);
}
