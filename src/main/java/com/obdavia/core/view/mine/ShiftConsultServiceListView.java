/*
 * Supplies nothing of its own and receives a list of ShiftConsultService items for display.
 */
package com.obdavia.core.view.mine;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.ShiftConsultService;

import java.util.List;

public interface ShiftConsultServiceListView extends BaseView {
    void showShiftServices(List<ShiftConsultService> data);
}
