/*
 * Asks the repository for app update information and passes the result, or an error message, to
 * the view. The request is only built and subscribed here, and the response arrives later through
 * the BaseSubscriber callbacks.
 */
package com.obdavia.core.contract;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.ApkUpdate;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;

import java.util.HashMap;
import java.util.Map;

public class AppUpdatePresenter extends BasePresenter<AppUpdateView> {

    private AppRepository updateService;

    public AppUpdatePresenter(AppUpdateView view) {
        super(view);
        updateService = new AppRepository();
    }

    public void checkUpdate() {
        //检查更新

        Map<String, Object> map = new HashMap<>();
        // The request carries one parameter, name set to appUpdate.
        map.put("name", "appUpdate");
        updateService.checkAppUpdate(map)
                .subscribe(new BaseSubscriber<ApkUpdate>() {
                    @Override
                    protected void handleData(ApkUpdate apkUpdate) {
                        // Each callback checks the inherited view reference, so a response that
                        // arrives while it is null is dropped rather than throwing.
                        if (view != null) {
                            view.showApkUpdate(apkUpdate);
                        }
                    }

                    @Override
                    protected void showError(String msg) {
                        if (view != null) {
                            view.showError(msg);
                        }
                    }
                });
    }
}
