/*
 * Receives the list of Bank entries to display.
 */
package com.obdavia.core.contract;

import com.obdavia.core.bean.Bank;

import com.obdavia.core.presenter.BaseView;

import java.util.List;

public interface BankListView extends BaseView {
    void showBanks(List<Bank> banks);
}
