/*
 * Supplies an account and password, receives one Patient, and gets page enter and exit callbacks.
 */
package com.obdavia.core.view;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.Patient;

public interface PatientView extends BaseView {
    String getAccount();

    String getPassword();

    void onPageEnter();

    void onPageExit();

    void showPatient(Patient data);
}
