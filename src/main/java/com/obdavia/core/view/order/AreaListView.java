/*
 * Supplies nothing of its own. Each of these gets its own callback: areas, area options and cities
 * as Area lists, departments and sub-departments as Department lists, and Position lists.
 */
package com.obdavia.core.view.order;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.Area;
import com.obdavia.core.bean.Department;
import com.obdavia.core.bean.Position;

import java.util.List;

public interface AreaListView extends BaseView {
    void showAreaOptions(List<Area> data);

    void showAreas(List<Area> data);

    void showCities(List<Area> data);

    void showDepartments(List<Department> data);

    void showPositions(List<Position> data);

    void showSubDepartments(List<Department> data);
}
