/*
 * Requests a QR code using the view's getDiseaseName() value as userId and shows either the
 * returned QrCodeBean or the error message.
 */
package com.obdavia.core.presenter2;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.QrCodeBean;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.QrCodeView;

import java.util.HashMap;
import java.util.Map;

public class QrCodePresenter extends BasePresenter<QrCodeView> {
    private AppRepository repository = new AppRepository();

    public QrCodePresenter(QrCodeView view) {
        super(view);
    }

    /**
     * There is no null check on view before getDiseaseName() is called, so a view must be set. A
     * null value is still put into the map and sent.
     */
    public void loadQrCode() {
        Map<String, Object> map  = new HashMap<>();
        map.put("userId", view.getDiseaseName());
        repository.getQrCode(map).subscribe(new BaseSubscriber<QrCodeBean>() {
            @Override
            protected void handleData(QrCodeBean qrCodeBean) {
                if (view != null) {
                    view.showQrCode(qrCodeBean);
                }
            }

            @Override
            protected void showError(String message) {
                if (view != null) {
                    view.showError(message);
                }
            }
        });
    }
}
