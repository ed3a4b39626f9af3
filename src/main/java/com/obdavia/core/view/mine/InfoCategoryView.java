/*
 * Receives InfoCategory lists through two callbacks, one to show and one to append.
 */
package com.obdavia.core.view.mine;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.InfoCategory;

import java.util.List;

public interface InfoCategoryView extends BaseView {
    void appendCategories(List<InfoCategory> data);

    void showCategories(List<InfoCategory> data);
}
