package com.obdavia.patient.ui.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obdavia.patient.MainActivity;
import com.obdavia.patient.ServerTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Start and routing: the splash sends each kind of user to the right first screen. */
public class StartTest extends ServerTest {

    private String firstScreen() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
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
}
