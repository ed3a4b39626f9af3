/*
 * Receives Banner lists through two callbacks, one to show and one to append.
 */
package com.obdavia.core.view.mine;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.Banner;

import java.util.List;

public interface BannerView extends BaseView {
    void appendBanners(List<Banner> data);

    void showBanners(List<Banner> data);
}
