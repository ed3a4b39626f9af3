package com.melvarex.circle.ui;

import static com.obdavia.patient.UiActions.rowWith;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdavia.core.bean.Patient;
import com.obdavia.patient.ServerTest;

import java.io.Serializable;
import java.util.concurrent.Callable;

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

    protected static void waitForRow(final RecyclerView list, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowWith(list, text) >= 0;
            }
        });
    }

    protected static void waitForText(final TextView view, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    protected static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
