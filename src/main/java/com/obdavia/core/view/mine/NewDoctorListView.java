package com.obdavia.core.view.mine;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.NewDoctor;

import java.util.List;

/**
 * Supplies the patient's user id and receives NewDoctor items or a message string.
 */
public interface NewDoctorListView extends BaseView {
    String getPatientUserId();

    void showMessage(String hint);

    void showNewDoctors(List<NewDoctor> data);
}
