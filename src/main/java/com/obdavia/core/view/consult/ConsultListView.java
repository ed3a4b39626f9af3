/*
 * Supplies a page count as an Integer and receives one ConsultList.
 */
package com.obdavia.core.view.consult;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.ConsultList;

public interface ConsultListView extends BaseView {
    Integer getPageCount();

    void showConsultList(ConsultList data);
}
