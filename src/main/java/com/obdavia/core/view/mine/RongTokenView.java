/*
 * Supplies a chat token and a user id, and receives an H5UrlBean and a RongToken through separate
 * callbacks.
 */
package com.obdavia.core.view.mine;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.H5UrlBean;
import com.obdavia.core.bean.RongToken;

public interface RongTokenView extends BaseView {
    String getChatToken();

    String getUserId();

    void showH5Url(H5UrlBean data);

    void showRongToken(RongToken data);
}
