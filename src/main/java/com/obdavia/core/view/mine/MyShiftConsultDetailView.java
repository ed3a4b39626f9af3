package com.obdavia.core.view.mine;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.MyShiftConsultDetail;

/**
 * Supplies an rpId and receives one MyShiftConsultDetail.
 */
public interface MyShiftConsultDetailView extends BaseView {
    String getRpId();

    void showShiftConsultDetail(MyShiftConsultDetail data);
}
