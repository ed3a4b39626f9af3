/*
 * Supplies a disease name and receives one QrCodeBean for display.
 */
package com.obdavia.core.view;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.QrCodeBean;

public interface QrCodeView extends BaseView {
    String getDiseaseName();

    void showQrCode(QrCodeBean data);
}
