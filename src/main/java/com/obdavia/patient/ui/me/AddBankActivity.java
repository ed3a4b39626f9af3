/*
 * Edits the patient's bank card details in four rows (bank, account location, card number, holder
 * name), all backed by one PatientBankInfo object. The form starts from the copy in UserCache or,
 * when none is cached, from a blank bean while bankPresenter loads one. Tapping the bank row opens
 * BankListActivity for a result; the other rows open EditDialogs that write both the row text and
 * the matching bankInfo field. The commit button calls saveBankInfo on the presenter, and a
 * successful load or save replaces bankInfo, caches it and refills the form.
 */
package com.obdavia.patient.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.PatientBankInfo;
import com.obdavia.core.presenter5.BankInfoPresenter;
import com.obdavia.core.contract.BankInfoView;
import com.obdavia.patient.R;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.EditDialog;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZebraLayout;

public class AddBankActivity extends AppActivity implements BankInfoView, ZebraLayout.ZebraListener {

    private BankInfoPresenter bankPresenter;
    private Titlebar titleBar;
    private ZebraLayout hzxm, yyzznh, hzsj, orderNo;
    private Button commitButton;
    /**
     * Single holder of the form's values: the dialogs and the bank picker write into it, and the
     * getters read from it.
     */
    private PatientBankInfo bankInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);
        bankPresenter = new BankInfoPresenter(this);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        yyzznh = findViewById(R.id.zl_bank);
        hzsj = findViewById(R.id.zl_address);
        orderNo = findViewById(R.id.zl_card_no);
        hzxm = findViewById(R.id.zl_name);
        commitButton = findViewById(R.id.bt_commit);
        yyzznh.setOnZebraListener(this);
        hzsj.setOnZebraListener(this);
        orderNo.setOnZebraListener(this);
        hzxm.setOnZebraListener(this);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commit goes straight to the presenter; no local check here that the rows are
                // filled.
                bankPresenter.saveBankInfo();
            }
        });
        bankInfo = UserCache.getInstance().getObject(PatientBankInfo.class);
        //本地无缓存银行卡数据时重新加载
        if (bankInfo == null) {
            // The blank bean exists before the load returns, so dialog input and the bank picker
            // result have an object to write into even if the load fails.
            bankInfo = new PatientBankInfo();
            bankPresenter.loadBankInfo();
        }else fillForm(bankInfo);
    }

    /**
     * 填充银行卡信息
     * @param bankInfo 银行卡信息
     */
    private void fillForm(PatientBankInfo bankInfo) {
        // Null fields become empty text, so a partly filled record leaves those rows blank.
        yyzznh.setRightInfo(bankInfo.openBankName != null ? bankInfo.openBankName : "");
        hzsj.setRightInfo(bankInfo.address != null ? bankInfo.address : "");
        orderNo.setRightInfo(bankInfo.cardNumber != null ? bankInfo.cardNumber : "");
        hzxm.setRightInfo(bankInfo.openName != null ? bankInfo.openName : "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request code 1, the bank picker, is handled; a cancelled
        // picker leaves bankInfo unchanged.
        if (resultCode == RESULT_OK){
            switch (requestCode) {
                case 1:
                    String bankName = data.getStringExtra("BUNDLE_BANK_NAME");
                    // Defaults to 0 when the extra is missing.
                    int id = data.getIntExtra("BUNDLE_BANK_ID", 0);
                    bankInfo.openBankName = bankName;
                    bankInfo.bankId = id;
                    yyzznh.setRightInfo(bankName);
                    break;
            }
        }
    }

    @Override
    public void onZebraClick(ZebraLayout zebraLayout) {
        switch (zebraLayout.getId()) {
            case R.id.zl_bank:
                // Request code 1 must match the case handled in onActivityResult.
                startPageForResult(BankListActivity.class, 1);
                break;
            case R.id.zl_address:
                new EditDialog(this) {
                    @Override
                    public String getTitle() {
                        return "开户所在地";
                    }

                    @Override
                    public boolean validate(String content) {
                        return true;
                    }
                }.setListener(new EditDialog.EditListener() {
                    @Override
                    public void onInput(String content) {
                        hzsj.setRightInfo(content);
                        bankInfo.address = content;
                    }
                });
                break;
            case R.id.zl_card_no:
                new EditDialog(this) {
                    @Override
                    public String getTitle() {
                        return "储蓄卡号";
                    }

                    @Override
                    public boolean validate(String content) {
                        // The card number is stored exactly as typed, with no format check.
                        return true;
                    }
                }.setListener(new EditDialog.EditListener() {
                    @Override
                    public void onInput(String content) {
                        orderNo.setRightInfo(content);
                        bankInfo.cardNumber = content;
                    }
                });
                break;
            case R.id.zl_name:
                new EditDialog(this) {
                    @Override
                    public String getTitle() {
                        return "开户人姓名";
                    }

                    @Override
                    public boolean validate(String content) {
                        // Any name is accepted, including empty text.
                        return true;
                    }
                }.setListener(new EditDialog.EditListener() {
                    @Override
                    public void onInput(String content) {
                        hzxm.setRightInfo(content);
                        bankInfo.openName= content;
                    }
                });
                break;
        }
    }


    /**
     * Taps on a row's right-hand text are left unhandled; only whole-row clicks act.
     */
    @Override
    public void onRightInfoClick(TextView view) {

    }


    @Override
    public String getBankName() {
        // Returns the cached patient's user id as text.
        return UserCache.getInstance().getObject(Patient.class).userId +"";
    }

    @Override
    public Integer getBankType() {
        // Passes the card id through unchanged; no row edits it, so it only comes from a loaded or
        // cached record.
        return bankInfo.cardId;
    }

    @Override
    public String getAccountNo() {
        // The bank id set by the picker, or 0 if the picker returned none, as text.
        return bankInfo.bankId + "";
    }

    @Override
    public String getCardholder() {
        // This and the following getters read bankInfo at call time, so values typed in the
        // dialogs after onCreate are included; a field never set comes out as the text "null".
        return bankInfo.address + "";
    }

    @Override
    public String getIdCard() {
        return bankInfo.cardNumber + "";
    }

    @Override
    public String getPhone() {
        return bankInfo.openName + "";
    }

    @Override
    public String getCreateTime() {
        return bankInfo.openBankName + "";
    }

    @Override
    public void showBankInfo(PatientBankInfo bank) {
        // A null answer is ignored and the form stays as it is; otherwise the record replaces
        // bankInfo, is cached so the next opening skips the load, and is drawn into the rows.
        if (bank != null) {
            bankInfo = bank;
            UserCache.getInstance().saveObject(bank);
            fillForm(bank);
        }
    }

    @Override
    public void saveBankInfo(PatientBankInfo bank) {
        // Same handling as showBankInfo, applied to the record returned after saving.
        if (bank != null) {
            bankInfo = bank;
            UserCache.getInstance().saveObject(bank);
            fillForm(bank);
        }
    }

    @Override
    public void setBankName(String msg) {
        // Only displays the message it is given.
        showMessage2(msg);
    }

    @Override
    public void showError(String msg) {
        showMessage2(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bankPresenter.detachView();
    }
}
