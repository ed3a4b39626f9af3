package com.obdavia.core.contract;

import com.obdavia.core.bean.MedicalListItem;

import com.obdavia.core.presenter.BaseView;

import java.util.List;

/**
 * setKeyword and setPatientId let the presenter fill the query fields back into the view.
 */
public interface MedicalListView extends BaseView {

    String getKeyword();

    void showMedicalList(List<MedicalListItem> list);

    void setKeyword(String keyword);

    void setPatientId(String patientId);
}
