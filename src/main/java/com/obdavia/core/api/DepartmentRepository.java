/*
 * Fetches departments from the user-find API and caches them locally through greenDAO. Reads
 * filter the cache either on the hasChildren column or on parentId, so saveDepartments must have
 * run before either lookup returns anything.
 */
package com.obdavia.core.api;

import rx.Observable;

import com.obdavia.core.AppContext;
import com.obdavia.core.bean.Department;
import com.obdavia.core.dao.DepartmentDao;
import com.obdavia.core.presenter.BaseModel;

import java.util.List;

public class DepartmentRepository extends BaseModel {
    private DepartmentDao departmentDao;

    public DepartmentRepository() {
        super();
        departmentDao = AppContext.getInstance().getDaoSession().getDepartmentDao();
    }

    public Observable<List<Department>> fetchDepartments() {
        return getUserFindApi().getDepartments().compose(responseTransformer());
    }


    public void saveDepartments(List<Department> data) {
        if (data == null || data.size() == 0) return;
        departmentDao.insertOrReplaceInTx(data);
    }

    public List<Department> loadTopDepartments() {
        // Returns every row whose hasChildren equals "1", whatever its parent.
        return departmentDao.queryBuilder().where(DepartmentDao.Properties.hasChildren.eq("1")).distinct().list();
    }

    public List<Department> loadDepartmentsByParentId(int departmentId) {
        // The id becomes a string for the comparison, e.g. 7 matches parentId "7".
        return departmentDao.queryBuilder().where(DepartmentDao.Properties.parentId.eq("" + departmentId)).distinct().list();
    }

}
