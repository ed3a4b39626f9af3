package com.obdavia.core.view.mine;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.MyYyssDetail;

/**
 * Supplies a surgery id and receives a MyYyssDetail or a message string.
 */
public interface MyYyssDetailView extends BaseView {
    String getSurgeryId();

    void showMessage(String hint);

    void showYyssDetail(MyYyssDetail data);
}
