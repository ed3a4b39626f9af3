package com.obdavia.patient;

import static com.obdavia.patient.ui.common.StartTest.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.Patient;
import com.obdavia.patient.ui.common.LoginActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import rx.functions.Action1;

/** The session ends: the server no longer holds the login, or the IM service reports a login on another device. */
public class SessionTest extends ServerTest {

    @Test
    public void requestOfAnEndedLoginSaysLoginExpired() {
        logIn();
        // The same account logs in on another device: the server drops this device's login.
        Map<String, Object> params = new HashMap<>();
        params.put("loginName", MOBILE);
        params.put("password", PASSWORD);
        params.put("mobileType", 2);
        final boolean[] done = new boolean[1];
        new AppRepository().getPatient(params).subscribe(new Action1<Patient>() {
            @Override
            public void call(Patient patient) {
                done[0] = true;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });

        Robolectric.buildActivity(MainActivity.class).setup();
        waitForToast("登陆过期,请重新登陆");
    }

    @Test
    public void kickedOutByAnotherDeviceOpensLoginWithItsNotice() {
        logIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        RongIM.connectionStatusListener.onChanged(
                RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        Intent login = nextScreen();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_relogin).getVisibility());
    }
}
