/*
 * Supplies a record number and receives a list of MedicalListItem entries.
 */
package com.obdavia.core.view.order;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.MedicalListItem;

import java.util.List;

public interface MedicalListView extends BaseView {
    String getRecordNo();

    void showMedicalList(List<MedicalListItem> data);
}
