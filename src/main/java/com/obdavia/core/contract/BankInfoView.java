/*
 * Bank-card form contract. Getters expose the values the user entered, setBankName fills in a
 * chosen bank, and the show and save callbacks receive a PatientBankInfo. getBankType returns
 * Integer, so it can be null.
 */
package com.obdavia.core.contract;

import com.obdavia.core.bean.PatientBankInfo;

import com.obdavia.core.presenter.BaseView;

public interface BankInfoView extends BaseView {

    void showBankInfo(PatientBankInfo bankInfo);

    void saveBankInfo(PatientBankInfo bankInfo);

    void setBankName(String bankName);

    String getBankName();

    String getAccountNo();

    String getCardholder();

    String getIdCard();

    Integer getBankType();

    String getPhone();

    String getCreateTime();
}
