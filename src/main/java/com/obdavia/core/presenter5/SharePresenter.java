/*
 * Submits the view's share URL as the "info" parameter and hands the returned Share to the view.
 * Errors reach the view only when they carry text.
 */
package com.obdavia.core.presenter5;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.Share;
import com.obdavia.core.contract.ShareView;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;

import java.util.HashMap;
import java.util.Map;

public class SharePresenter extends BasePresenter<ShareView> {
    private AppRepository apiHelper;


    public SharePresenter(ShareView view){
        super(view);
        apiHelper=new AppRepository();
    }



    public void submitShare() {
        Map<String, Object> map=new HashMap<>();
        // With a null or empty URL the request still goes out, with an empty map.
        if (view.getShareUrl()!=null&&!view.getShareUrl().equals(""))map.put("info",view.getShareUrl());


        apiHelper.getShareInfo(map).subscribe(new BaseSubscriber<Share>() {
            @Override
            protected void handleData(Share data) {
                if (view!=null)view.showShare(data);
            }

            @Override
            protected void showError(String errorMsg) {
                // Null or empty error messages are ignored, so the view sees nothing for them.
                if (view!=null&&errorMsg!=null&&!errorMsg.equals(""))view.showError(errorMsg);
            }
        });
    }

}
