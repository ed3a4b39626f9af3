/*
 * Supplies a record number and receives one MedicalRecord for display.
 */
package com.obdavia.core.view.order;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.MedicalRecord;

public interface OrderMedicalRecordView extends BaseView {
    String getRecordNo();

    void showMedicalRecord(MedicalRecord data);
}
