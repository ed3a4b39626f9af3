package com.obdavia.core.contract;

import com.obdavia.core.bean.MedicalListItem;

import com.obdavia.core.presenter.BaseView;

import java.util.List;

/**
 * showCurrentRecordSet and showRecordDeleted report a record made current or deleted.
 */
public interface MedicalListView extends BaseView {

    String getKeyword();

    void showMedicalList(List<MedicalListItem> list);

    void showCurrentRecordSet(String message);

    void showRecordDeleted(String message);
}
