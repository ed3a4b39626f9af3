/*
 * Checks which screen firstScreen reports for three start states: logged in with the guide seen, a
 * fresh install, and a token saved with no cached patient.
 */
package com.obdavia.patient.ui.common;

import static com.obdavia.patient.UiActions.firstScreen;
import static org.junit.Assert.assertEquals;

import com.obdavia.core.UserCache;
import com.obdavia.patient.MainActivity;
import com.obdavia.patient.ServerTest;

import org.junit.Test;

/** Start and routing: the splash sends each kind of user to the right first screen. */
public class StartTest extends ServerTest {

    @Test
    public void loggedInGuidedUserWithCachedPatientGoesToMain() {
        logIn();
        // A logged-in user whose guide is marked seen starts on the main screen.
        assertEquals(MainActivity.class.getName(), firstScreen());
    }

    @Test
    public void freshInstallGoesToGuide() {
        // No login and no guide flag, so the guide comes first.
        assertEquals(GuideActivity.class.getName(), firstScreen());
    }

    @Test
    public void tokenWithoutCachedPatientGoesToLogin() {
        markGuided();
        // A token alone is not enough; with no patient in UserCache the user must log in again.
        UserCache.getInstance().saveToken("token-of-an-earlier-login");
        assertEquals(LoginActivity.class.getName(), firstScreen());
    }
}
