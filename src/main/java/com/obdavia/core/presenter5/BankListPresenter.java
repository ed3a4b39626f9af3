/*
 * Supplies the bank list to BankListView, choosing between the list stored in BankRepository and a
 * network fetch. A DbVersion entry with versionId 5 carries a needUpdate flag, which loadBanks
 * reads and clears in memory. It fetches when that flag is set or when nothing is stored. After a
 * successful fetch it shows and saves the banks, then saves the versions with the cleared flag.
 */
package com.obdavia.core.presenter5;

import com.obdavia.core.api.BankRepository;
import com.obdavia.core.api.DbVersionRepository;
import com.obdavia.core.bean.Bank;
import com.obdavia.core.bean.DbVersion;
import com.obdavia.core.contract.BankListView;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankListPresenter extends BasePresenter<BankListView> {
    private BankRepository bankRepo;
    private DbVersionRepository versionRepo;

    public BankListPresenter(BankListView view) {
        super(view);
        bankRepo = new BankRepository();
        versionRepo = new DbVersionRepository();
    }

    public void loadBanks() {
        List<DbVersion> dbVersions = versionRepo.loadDbVersions();
        boolean needUpdate = false;
        if (dbVersions != null) {
            for (int i = 0; i < dbVersions.size(); i++) {
                // Only the first entry with versionId 5 is used. A null needUpdate counts as true,
                // so an entry that has no flag forces a fetch.
                if (dbVersions.get(i).getVersionId() == 5) {
                    needUpdate = dbVersions.get(i).getNeedUpdate() != null ? dbVersions.get(i).getNeedUpdate() : true;
                    // 将标志位重置
                    dbVersions.get(i).setNeedUpdate(false);
                    break;
                }
            }
        }
        // Example: needUpdate is false but loadBanks() returns an empty list, so the fetch runs
        // anyway. The stored list is read up to twice here and again in the else branch.
        if (needUpdate || bankRepo.loadBanks()==null || bankRepo.loadBanks().size() == 0) {
            Map<String, Object> params = new HashMap<>();
            // The fetch is sent with an empty parameter map.
            bankRepo.fetchBanks(params).subscribe(new BaseSubscriber<List<Bank>>(){
                @Override
                protected void handleData(List<Bank> data) {
                    if (view != null) {
                        view.showBanks(data);
                        bankRepo.saveBanks(data);
                        // The reset flag is persisted only after the banks were shown and saved, so
                        // a failed fetch leaves it set for the next call.
                        versionRepo.saveDbVersions(dbVersions);
                    }
                }

                @Override
                protected void showError(String message) {
                    if (view != null && message != null && !message.equals("")) {
                        view.showError(message);
                    }
                }
            });
        } else {
            // No fetch is needed, so the stored list is shown directly, without the null-view
            // check that the callbacks make.
            view.showBanks(bankRepo.loadBanks());
        }

    }
}
