/*
 * Binds an inviter code to the current member through the repository's logEvent call. The map
 * carries the code and the view's action label as membershipId; on completion the view's runAction
 * is called, and errors go to showError.
 */
package com.obdavia.core.presenter5;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.contract.SimpleActionView;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;

import java.util.HashMap;
import java.util.Map;

public class InviterPresenter extends BasePresenter<SimpleActionView> {
    private AppRepository repository;

    public InviterPresenter(SimpleActionView view){
        super(view);
        repository=new AppRepository();
    }

    public void bindInviter(String inviterCode){
        Map<String, Object> actionMap=new HashMap<>();
        actionMap.put("inviterCode",inviterCode);
        // membershipId is read from the view's getActionLabel.
        actionMap.put("membershipId",view.getActionLabel());

        repository.logEvent(actionMap).subscribe(new BaseSubscriber<Void>() {
            @Override
            protected void handleData(Void data) {
                // Void payload, so arriving here only signals that the request went through.
                if (view!=null)view.runAction();
            }

            @Override
            protected void showError(String errorMsg) {
                if (view!=null)view.showError(errorMsg);
            }

            @Override
            protected void showSuccess(String successMsg) {
                super.showSuccess(successMsg);
                // runAction is reached from showSuccess as well as from handleData.
                if (view!=null)view.runAction();
            }
        });
    }

}
