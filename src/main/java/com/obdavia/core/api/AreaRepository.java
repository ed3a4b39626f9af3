/*
 * Fetches areas from the user-find API and caches them in a local greenDAO table, read back by
 * area code or by parent id. saveAreas puts a synthetic selected entry with code "-1" at the head
 * of the list before writing, and loadCachedAreas asks for that code to return it.
 */
package com.obdavia.core.api;

import rx.Observable;

import com.obdavia.core.AppContext;
import com.obdavia.core.bean.Area;
import com.obdavia.core.dao.AreaDao;
import com.obdavia.core.presenter.BaseModel;

import java.util.List;

public class AreaRepository extends BaseModel {
    private AreaDao areaDao;

    public AreaRepository() {
        super();
        areaDao = AppContext.getInstance().getDaoSession().getAreaDao();
    }

    public Observable<List<Area>> fetchAreas() {
        return getUserFindApi().getAreas().compose(responseTransformer());
    }


    public void saveAreas(List<Area> data) {
        if (data == null || data.isEmpty()) return;
        // prepend a selected "all" entry before caching
        Area all=new Area();
        all.setIsSelcted(true);
        all.setParentId(1);
        all.setAreaName("全部");
        all.setAreaId(-1);
        all.setAreaCode("-1");
        // The entry is added to the caller's own list, so that list must be modifiable.
        data.add(0,all);
        areaDao.insertOrReplaceInTx(data);
    }

    public List<Area> loadCachedAreas() {
        return areaDao.queryBuilder().where(AreaDao.Properties.areaCodeProperty.in("430000","-1")).distinct().list();
    }

    public List<Area> loadAreasByParentId(int parentId) {
        // parentId is compared as a string, e.g. 12 is matched as "12".
        return areaDao.queryBuilder().where(AreaDao.Properties.parentIdProperty.eq("" + parentId)).distinct().list();
    }
}
