/*
 * Robolectric test that starts MainActivity logged in, clicks each bottom tab and checks which
 * fragment the container R.id.fl then shows. clickTab asserts that exactly one visible fragment
 * sits in that container, so a tab whose fragment is hidden but still held by the manager does not
 * count.
 */
package com.obdavia.patient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.obdavia.patient.ui.comment.CircleFragment;
import com.obdavia.patient.ui.consult.ConsultFragment;
import com.obdavia.patient.ui.find.FindFragment;
import com.obdavia.patient.ui.index.IndexFragment;
import com.obdavia.patient.ui.me.MeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The main screen's bottom tabs, each showing its fragment (圈子 the circle home, CircleFragmentTest). */
public class MainTabsTest extends ServerTest {

    private MainActivity main;

    /** Clicks a bottom tab as the user does and returns the one tab fragment then shown. */
    private Fragment clickTab(int buttonId) {
        main.findViewById(buttonId).performClick();
        // The tab's fragment transaction runs on the main looper, so it must be idled before the
        // manager's fragments are read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Fragments of other containers are skipped, and so are hidden tab fragments still
            // held by the manager.
            if (fragment.getId() == R.id.fl && !fragment.isHidden()) {
                assertEquals("one tab shown at a time", null, shown);
                shown = fragment;
            }
        }
        // null when no tab fragment is visible; getClass on it in the test then throws.
        return shown;
    }

    @Test
    public void tabsShowTheirFragments() {
        logIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(FindFragment.class, clickTab(R.id.nav_find).getClass());
        assertEquals(ConsultFragment.class, clickTab(R.id.nav_consult).getClass());
        assertEquals(MeFragment.class, clickTab(R.id.nav_me).getClass());
        assertEquals(CircleFragment.class, clickTab(R.id.nav_qz).getClass());
        assertEquals(IndexFragment.class, clickTab(R.id.nav_index).getClass());
        // Clicking the circle tab a second time checks that coming back to a tab already created
        // shows that same kind of fragment again.
        assertEquals(CircleFragment.class, clickTab(R.id.nav_qz).getClass());
    }
}
