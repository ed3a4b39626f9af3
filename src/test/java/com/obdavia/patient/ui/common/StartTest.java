package com.obdavia.patient.ui.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obdavia.core.UserCache;
import com.obdavia.patient.MainActivity;
import com.obdavia.patient.ServerTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Start and routing: the splash sends each kind of user to the right first screen. */
public class StartTest extends ServerTest {

    /** Starts the app from its launcher intent and returns the screen the splash opens when its animation ends. */
    public static String firstScreen() {
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        return nextScreen().getComponent().getClassName();
    }

    /** Waits for the next screen the app starts and returns its intent. */
    public static Intent nextScreen() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void loggedInGuidedUserWithCachedPatientGoesToMain() {
        logIn();
        assertEquals(MainActivity.class.getName(), firstScreen());
    }

    @Test
    public void freshInstallGoesToGuide() {
        assertEquals(GuideActivity.class.getName(), firstScreen());
    }

    @Test
    public void tokenWithoutCachedPatientGoesToLogin() {
        markGuided();
        UserCache.getInstance().saveToken("token-of-an-earlier-login");
        assertEquals(LoginActivity.class.getName(), firstScreen());
    }
}
