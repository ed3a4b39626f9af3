/*
 * Requests the share list through the repository with no parameters and hands it to the view,
 * routing any error message to showError.
 */
package com.obdavia.core.presenter5;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.Share;
import com.obdavia.core.contract.ShareListView;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;

import java.util.List;

public class ShareListPresenter extends BasePresenter<ShareListView> {

    private AppRepository repository;


    public ShareListPresenter(ShareListView view) {
        super(view);
        repository=new AppRepository();
    }

    public void loadShareList(){
        // Each call issues a fresh request; nothing is cached between calls.
        repository.getShareList().subscribe(new BaseSubscriber<List<Share>>() {
            @Override
            protected void handleData(List<Share> data) {
                if (view!=null)view.showShareList(data);
            }

            @Override
            protected void showError(String errorMsg) {
                if (view!=null)view.showError(errorMsg);
            }
        });
    }
}
