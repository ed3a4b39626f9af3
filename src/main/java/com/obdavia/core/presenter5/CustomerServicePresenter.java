/*
 * Fetches customer service details with AppRepository.getKeFu, sending no parameters, and hands
 * the KeFu result to KeFuView.showKeFu. Each callback first checks that the view is still set.
 */
package com.obdavia.core.presenter5;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.KeFu;
import com.obdavia.core.contract.KeFuView;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;

public class CustomerServicePresenter extends BasePresenter<KeFuView> {
    private AppRepository api;

    public CustomerServicePresenter(KeFuView view) {
        super(view);
        api = new AppRepository();
    }

    public void loadCustomerService() {
        api.getKeFu().subscribe(new BaseSubscriber<KeFu>() {
            @Override
            protected void handleData(KeFu data) {
                if(view!=null){
                    view.showKeFu(data);
                }
            }

            @Override
            protected void showError(String message) {
                // The message is forwarded as received, even when null or empty.
                if(view!=null){
                    view.showError(message);
                }
            }
        });
    }
}
