package com.obdavia.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.obdavia.core.api.AppRepository;
import com.obdavia.patient.ui.common.LoginActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The session ends: the server no longer holds the login, or the IM service reports a login on another device. */
public class SessionTest extends ServerTest {

    @Test
    public void requestOfAnEndedLoginSaysLoginExpired() {
        logIn();
        // The same account logs in on another device: the server drops this device's login.
        fetch(new AppRepository().getPatient(params("loginName", MOBILE, "password", PASSWORD, "mobileType", 2)));

        Robolectric.buildActivity(MainActivity.class).setup();
        waitForToast("登陆过期,请重新登陆");
    }

    @Test
    public void kickedOutByAnotherDeviceOpensLoginWithItsNotice() {
        logIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        RongIM.connectionStatusListener.onChanged(
                RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        Intent login = UiActions.started(LoginActivity.class);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_relogin).getVisibility());
    }
}
