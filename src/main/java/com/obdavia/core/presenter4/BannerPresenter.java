/*
 * Shows cached banners first, then replaces them with a fresh list from the repository.
 * loadBanners appends any stored banners to the view and subscribes to the remote fetch. When data
 * arrives it clears the store, saves the new list and shows it. Only non-empty error messages
 * reach the view.
 */
package com.obdavia.core.presenter4;

import com.obdavia.core.api.BannerRepository;
import com.obdavia.core.bean.Banner;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.mine.BannerView;

import java.util.List;

public class BannerPresenter extends BasePresenter<BannerView> {

    private BannerRepository repository;

    public BannerPresenter(BannerView banner2View) {
        super(banner2View);
        repository = new BannerRepository();
    }

    public void loadBanners(){
        // 先显示缓存中的banner
        List<Banner> bannerLocalList = repository.loadBanners();
        // A null or empty cache shows nothing, and the view waits for the remote result.
        if (bannerLocalList != null && bannerLocalList.size() > 0) {
            view.appendBanners(bannerLocalList);
        }
        // 再获取远程的最新的banner
        repository.fetchBanners().subscribe(new BaseSubscriber<List<Banner>>() {
            // The order on data is clear, then save, then show, so the store holds only the latest
            // fetched list while the view receives the same list.
            @Override
            protected void handleData(List<Banner> data) {
                // 清空缓存中的所有banner
                repository.clearBanners();
                // 保存最新的banner
                repository.saveBanners(data);
                // 显示最新的banner
                if (view != null) {
                    view.showBanners(data);
                }
            }
            @Override
            protected void showError(String message) {
                if (view != null && message != null && !message.equals("")){
                    view.showError(message);
                }
            }
        });
    }
}
