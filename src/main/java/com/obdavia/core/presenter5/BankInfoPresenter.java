/*
 * Loads and saves a patient's bank card through AppRepository, reading every request field from
 * BankInfoView and handing results back to it. Both calls build a string-keyed parameter map and
 * subscribe with a BaseSubscriber, and each callback checks that view is still set before touching
 * it. loadBankInfo passes the returned PatientBankInfo to showBankInfo. saveBankInfo passes it to
 * view.saveBankInfo and forwards a non-blank success message to setBankName.
 */
package com.obdavia.core.presenter5;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.PatientBankInfo;
import com.obdavia.core.contract.BankInfoView;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;

import java.util.HashMap;
import java.util.Map;

public class BankInfoPresenter extends BasePresenter<BankInfoView> {
    /**
     * Created once in the constructor and used by both requests.
     */
    private AppRepository api;

    public BankInfoPresenter(BankInfoView view) {
        super(view);
        api = new AppRepository();
    }

    public void loadBankInfo() {
        Map<String, Object> params = new HashMap<>();
        // userId is filled from view.getBankName(); saveBankInfo uses the same pairing.
        params.put("userId",view.getBankName());
        api.getPatientBankInfo(params).subscribe(new BaseSubscriber<PatientBankInfo>() {
            @Override
            protected void handleData(PatientBankInfo data) {
               if(view!=null){
                   view.showBankInfo(data);
               }
            }

            @Override
            protected void showError(String message) {
                // Null or empty messages are dropped, so the view is never asked to show a blank
                // error.
                if(view!=null&&message!=null&&!message.equals("")){
                    view.showError(message);
                }
            }
        });
    }

    public void saveBankInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId",view.getBankName());
        // cardId is sent only when getBankType() is non-null and non-zero; a type of 0 leaves the
        // key out of the request.
        if(view.getBankType()!=null&&view.getBankType()!=0){
            params.put("cardId",view.getBankType());
        }
        // Each remaining key takes its value from the getter written beside it and is put
        // unconditionally, so a null getter result is sent as a null value.
        params.put("bankId",view.getAccountNo());
        params.put("address",view.getCardholder());
        params.put("cardNumber",view.getIdCard());
        params.put("openName",view.getPhone());
        params.put("openBankName",view.getCreateTime());
        api.getPatientBankCard(params).subscribe(new BaseSubscriber<PatientBankInfo>() {
            @Override
            protected void handleData(PatientBankInfo data) {
                if(view!=null){
                    view.saveBankInfo(data);
                }
            }

            @Override
            protected void showError(String message) {
                if(view!=null&&message!=null&&!message.equals("")){
                    view.showError(message);
                }
            }

            @Override
            protected void showSuccess(String message) {
                // The base success handling runs first, then a non-blank message is passed to
                // view.setBankName.
                super.showSuccess(message);
                if(view!=null&&message!=null&&!message.equals("")){
                    view.setBankName(message);
                }
            }
        });
    }

}
