/*
 * Fetches info categories from the account API and caches them locally. saveInfoCategories writes
 * a list in one insert-or-replace transaction and loadInfoCategories returns every stored row.
 */
package com.obdavia.core.api;

import rx.Observable;

import com.obdavia.core.bean.InfoCategory;
import com.obdavia.core.dao.InfoCategoryDao;
import com.obdavia.core.presenter.BaseModel;

import java.util.List;
import java.util.Map;

public class InfoCategoryRepository extends BaseModel {
    private InfoCategoryDao infoCategoryDao;

    public InfoCategoryRepository() {
        super();
        infoCategoryDao = getDaoSession().getInfoCategoryDao();
    }

    public Observable<List<InfoCategory>> fetchInfoCategories(Map<String, Object> infoCategoryMap) {
        return getAccountApi().fetchInfoCategories(infoCategoryMap).compose(responseTransformer());
    }

    public void saveInfoCategories(List<InfoCategory> data) {
        // A null or empty list leaves the table untouched.
        if (data == null || data.size() == 0) return;
        infoCategoryDao.insertOrReplaceInTx(data);
    }

    public List<InfoCategory> loadInfoCategories() {
        return infoCategoryDao.loadAll();
    }

}
