/*
 * Wraps bank data: fetchBanks queries the user-find API with the caller's map, saveBanks writes a
 * list in one insert-or-replace transaction, and loadBanks returns every cached row.
 */
package com.obdavia.core.api;

import rx.Observable;

import com.obdavia.core.bean.Bank;
import com.obdavia.core.dao.BankDao;
import com.obdavia.core.presenter.BaseModel;

import java.util.List;
import java.util.Map;

public class BankRepository extends BaseModel {
    private BankDao bankDao;

    public BankRepository() {
        super();
        bankDao = getDaoSession().getBankDao();
    }

    public Observable<List<Bank>> fetchBanks(Map<String, Object> bankMap) {
        return getUserFindApi().getBankInfo(bankMap).compose(responseTransformer());
    }

    public void saveBanks(List<Bank> data) {
        // A null or empty list skips the database entirely.
        if (data == null || data.size() == 0) return;
        bankDao.insertOrReplaceInTx(data);
    }

    public List<Bank> loadBanks() {
        return bankDao.loadAll();
    }
}
