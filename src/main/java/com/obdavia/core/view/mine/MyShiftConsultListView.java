/*
 * Supplies a title and receives a list of MyShiftConsult items for display.
 */
package com.obdavia.core.view.mine;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.MyShiftConsult;

import java.util.List;

public interface MyShiftConsultListView extends BaseView {
    String getTitle();

    void showShiftConsults(List<MyShiftConsult> data);
}
