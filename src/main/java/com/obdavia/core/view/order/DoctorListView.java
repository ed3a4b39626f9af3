/*
 * Supplies city, Area, Department, Position, keyword and sort type, an Integer page index and a
 * loading-more flag. It receives Doctor lists to show or append.
 */
package com.obdavia.core.view.order;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.Area;
import com.obdavia.core.bean.Department;
import com.obdavia.core.bean.Doctor;
import com.obdavia.core.bean.Position;

import java.util.ArrayList;

public interface DoctorListView extends BaseView {
    /**
     * Both Doctor list callbacks take ArrayList rather than List, so callers must pass that
     * concrete type.
     */
    void appendDoctors(ArrayList<Doctor> data);

    String getCity();

    Area getArea();

    Department getDepartment();

    Position getPosition();

    Integer getPageIndex();

    String getKeyword();

    String getSortType();

    boolean isLoadingMore();

    void onPageEnter();

    void onPageExit();

    void showDoctors(ArrayList<Doctor> data);
}
