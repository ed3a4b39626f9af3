package com.melvarex.circle.ui;

import android.app.Activity;
import android.content.Intent;

import com.obdavia.core.bean.Patient;
import com.obdavia.patient.ServerTest;

import java.io.Serializable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Base of the circle screens' tests: the user logged in, each screen started with them as "user", as its callers do. */
public abstract class CommunityTest extends ServerTest {

    protected Patient patient;

    @Before
    public void logInUser() {
        patient = logIn();
    }

    /** Starts the screen with the user and these extras (name, value, ...). */
    protected <T extends Activity> T start(Class<T> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("user", patient);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
