/*
 * Invite-code screen that supplies the entered code, receives an Invite to show or save, and is
 * notified on page enter and exit.
 */
package com.obdavia.core.contract;

import com.obdavia.core.bean.Invite;

import com.obdavia.core.presenter.BaseView;

public interface InviteView extends BaseView {
    String getInviteCode();

    void saveInvite(Invite invite);

    void showInvite(Invite invite);

    void onPageEnter();

    void onPageExit();
}
