/*
 * Fetches db-version records from the account API and stores them in a local greenDAO table.
 * saveDbVersions inserts or replaces a non-empty list in one transaction, loadDbVersions returns
 * every row, and loadDbVersionById looks up a single row.
 */
package com.obdavia.core.api;

import rx.Observable;

import com.obdavia.core.AppContext;
import com.obdavia.core.bean.DbVersion;
import com.obdavia.core.dao.DbVersionDao;
import com.obdavia.core.presenter.BaseModel;

import java.util.List;

public class DbVersionRepository extends BaseModel {
    private DbVersionDao dbVersionDao;

    public DbVersionRepository() {
        super();
        dbVersionDao = AppContext.getInstance().getDaoSession().getDbVersionDao();
    }

    public Observable<List<DbVersion>> fetchDbVersions() {
        return getAccountApi().fetchDbVersions().compose(responseTransformer());
    }


    public void saveDbVersions(List<DbVersion> data) {
        if (data == null || data.isEmpty()) return;
        dbVersionDao.insertOrReplaceInTx(data);
    }

    public List<DbVersion> loadDbVersions() {
        return dbVersionDao.loadAll();
    }

    public DbVersion loadDbVersionById(int departmentId) {
        // departmentId is matched against the versionId column as a string, e.g. 3 as "3";
        // greenDAO's unique() gives null when no row matches.
        return dbVersionDao.queryBuilder().where(DbVersionDao.Properties.versionId.eq("" + departmentId)).distinct().build().unique();
    }
}
