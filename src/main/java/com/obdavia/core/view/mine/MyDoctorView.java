/*
 * Supplies a keyword and receives MyDoctor items or a message string, plus page enter and exit
 * callbacks.
 */
package com.obdavia.core.view.mine;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.MyDoctor;

import java.util.List;

public interface MyDoctorView extends BaseView {
    String getKeyword();

    void onPageEnter();

    void onPageExit();

    void showMessage(String hint);

    void showMyDoctors(List<MyDoctor> data);
}
