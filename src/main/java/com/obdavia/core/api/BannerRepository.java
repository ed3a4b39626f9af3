/*
 * Fetches banners from the account API and mirrors them in a local table. saveBanners inserts or
 * replaces rows in one transaction and never removes any, so a row missing from a newer list stays
 * until clearBanners empties the table.
 */
package com.obdavia.core.api;

import rx.Observable;

import com.obdavia.core.bean.Banner;
import com.obdavia.core.dao.BannerDao;
import com.obdavia.core.presenter.BaseModel;

import java.util.List;

public class BannerRepository extends BaseModel {
    private BannerDao bannerDao;

    public BannerRepository() {
        super();
        bannerDao = getDaoSession().getBannerDao();
    }

    public Observable<List<Banner>> fetchBanners() {
        return getAccountApi().fetchBanners().compose(responseTransformer());
    }

    public void saveBanners(List<Banner> data) {
        if (data == null || data.size() == 0) return;
        bannerDao.insertOrReplaceInTx(data);
    }

    public List<Banner> loadBanners() {
        return bannerDao.loadAll();
    }

    public void clearBanners() {
        bannerDao.deleteAll();
    }

}
