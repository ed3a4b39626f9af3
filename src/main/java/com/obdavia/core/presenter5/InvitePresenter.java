/*
 * Loads one page of invite records for the view's invite code. The role flag picks accountRole 1
 * for an inviter and 2 otherwise, and the page number decides where the result goes: page 1
 * replaces what is shown, later pages go to saveInvite. onPageEnter and onPageExit bracket each
 * request, entering in prepare and exiting after either data or an error.
 */
package com.obdavia.core.presenter5;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.Invite;
import com.obdavia.core.contract.InviteView;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;

import java.util.HashMap;
import java.util.Map;

public class InvitePresenter extends BasePresenter<InviteView> {

    private AppRepository repository;

    public InvitePresenter(InviteView view) {
        super(view);
        repository = new AppRepository();
    }

    public void loadInvites(final boolean isInviter, final int pageNum){
        // A null or empty invite code returns before any request, so neither onPageEnter nor
        // onPageExit runs.
        if (view.getInviteCode()==null||view.getInviteCode().equals(""))return;
        Map<String, Object> inviteMap=new HashMap<>();
        if (isInviter){
            inviteMap.put("accountRole",1);
        }else {
            inviteMap.put("accountRole",2);
        }

        // The key is spelled "MembershipId" with a capital M.
        inviteMap.put("MembershipId",view.getInviteCode());
        inviteMap.put("pageNum",pageNum);
        repository.getInvite(inviteMap).subscribe(new BaseSubscriber<Invite>() {
            @Override
            protected void prepare() {
                super.prepare();
                // Each callback checks the view for null before using it.
                if (view != null) {
                    view.onPageEnter();
                }
            }

            @Override
            protected void handleData(Invite data) {
                if (view != null) {
                    // e.g. pageNum 1 calls showInvite; pageNum 2 calls saveInvite.
                    if (pageNum==1){
                        view.showInvite(data);
                    }else {
                        view.saveInvite(data);
                    }

                    // Exit runs after either branch, so the page indicator always closes once data
                    // arrives.
                    view.onPageExit();
                }
            }

            @Override
            protected void showError(String errorMsg) {
                if (view != null) {
                    view.showError(errorMsg);
                    // Error paths close the page indicator too, after the message is shown.
                    view.onPageExit();
                }
            }
        });

    }

}
