/*
 * Requests a chat token and an H5 page URL and passes each to the view. loadRongToken builds its
 * parameters from the view, sending getUserId as userId and getChatToken as name when non-empty.
 * loadH5Url forwards its arguments, together with ServerConfig.getConfigUrl(), to the repository.
 * Both methods return at once when view is null, and both route errors to showError.
 */
package com.obdavia.core.presenter4;

import com.obdavia.core.ServerConfig;
import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.H5UrlBean;
import com.obdavia.core.bean.RongToken;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.mine.RongTokenView;

import java.util.HashMap;
import java.util.Map;

public class RongTokenPresenter extends BasePresenter<RongTokenView> {

    private AppRepository api;

    public RongTokenPresenter(RongTokenView rongTokenView) {
        super(rongTokenView);
        api = new AppRepository();
    }

    public void loadRongToken() {
        if (view == null) {
            return;
        }
        Map<String,Object> params = new HashMap<>();

        // Null or empty values are left out of the map, so the request may go out with neither
        // key.
        if (view.getUserId() != null && !view.getUserId().equals("")) {
            params.put("userId", view.getUserId());
        }
        if (view.getChatToken() != null && !view.getChatToken().equals("")) {
            params.put("name", view.getChatToken());
        }

        api.getRongToken(params).subscribe(new BaseSubscriber<RongToken>() {

            @Override
            protected void handleData(RongToken data) {
                if (view != null){
                    view.showRongToken(data);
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

    /**
     * All six arguments are passed on as they are, with no null or empty checks, after the
     * configured base URL.
     */
    public void loadH5Url(String rsId, String userId, String userToken, String sign, String expertId,
                          String receiveMobile) {
        if (view ==null) {
            return;
        }
        api
                .getH5Url(ServerConfig.getConfigUrl(), rsId, userId, userToken, sign, expertId, receiveMobile)
                .subscribe(new BaseSubscriber<H5UrlBean>() {
            // The result goes to showH5Url only while view is non-null.
            @Override
            protected void handleData(H5UrlBean data) {
                if (view !=null) {
                    view.showH5Url(data);
                }
            }

            @Override
            protected void showError(String message) {
                if (view != null){
                    view.showError(message);
                }
            }
        });
    }
}
