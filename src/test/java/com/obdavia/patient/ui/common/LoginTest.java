/*
 * Checks the login screen from an empty password through to the main screen it opens. Before each
 * test, Robolectric's paused AsyncTask executor is replaced by one that runs each task on the
 * calling thread, so the database reset the screen starts has finished before any click. The test
 * submits no password, a wrong one and the right one in turn, then checks the token, the cached
 * patient, the push alias and the fragment MainActivity shows.
 */
package com.obdavia.patient.ui.common;

import static com.obdavia.patient.UiActions.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.RadioButton;

import cn.jpush.android.api.JPushInterface;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.Patient;
import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.ui.index.IndexFragment;

import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Log in with account and password. */
public class LoginTest extends ServerTest {

    /** The login screen resets the database in an AsyncTask before it lets a login go: run it at once. */
    @Before
    public void runBackgroundTasksAtOnce() {
        // Each command runs inline on the caller, so no test needs to wait for a background task
        // to finish.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    @Test
    public void logInShowsTheMistakesThenOpensMainOnIndex() {
        markGuided();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Idling the main looper runs work posted during setup, so the form is ready for input.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.et_login)).setText(MOBILE);
        login.findViewById(R.id.bt_login).performClick();
        // The empty-password toast is asserted at once, whereas the wrong password below needs a
        // server reply and is waited for.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.et_password)).setText("654321");
        login.findViewById(R.id.bt_login).performClick();
        waitForToast("密码错误");

        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        login.findViewById(R.id.bt_login).performClick();
        // The intent returned by started is reused to build MainActivity with the same extras the
        // app passed.
        Intent main = started(MainActivity.class);
        assertTrue(login.isFinishing());
        assertNotNull(UserCache.getInstance().getToken());
        assertEquals(MOBILE, UserCache.getInstance().getObject(Patient.class).mobile);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // After MainActivity starts, the push alias is the logged-in mobile.
        assertEquals(MOBILE, JPushInterface.alias);
        assertTrue(((RadioButton) activity.findViewById(R.id.nav_index)).isChecked());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fl);
        // The index tab is both checked and showing its fragment in the container.
        assertTrue(shown instanceof IndexFragment && shown.isVisible());
    }
}
