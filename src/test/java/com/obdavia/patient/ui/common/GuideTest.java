/*
 * Checks the first-run guide: its pager has two pages, only the last page's button is visible, and
 * clicking it starts login, finishes the guide, and stores the IS_GUIDED flag. After that,
 * firstScreen reports login, so the next start no longer begins with the guide.
 */
package com.obdavia.patient.ui.common;

import static com.obdavia.patient.UiActions.firstScreen;
import static com.obdavia.patient.UiActions.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.uicore.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The first-run guide: two pages; the last page's button marks the guide seen and opens login. */
public class GuideTest extends ServerTest {

    @Test
    public void lastPageButtonOpensLoginAndTheNextStartSkipsTheGuide() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.vp);
        assertEquals(2, pages.getAdapter().getCount());
        // The first page keeps its button INVISIBLE, so the only way out is on the last page.
        assertEquals(View.INVISIBLE, pages.getChildAt(0).findViewById(R.id.bt).getVisibility());
        View button = pages.getChildAt(1).findViewById(R.id.bt);
        assertEquals(View.VISIBLE, button.getVisibility());

        // The pager is moved to the last page before the click, as a user swiping would.
        pages.setCurrentItem(1);
        button.performClick();
        started(LoginActivity.class);
        assertTrue(guide.isFinishing());
        // The stored value must be the boolean true, not merely present.
        assertEquals(true, PreferenceUtils.get(guide, "IS_GUIDED"));
        // With the flag stored and no login, start routing goes to login instead of the guide.
        assertEquals(LoginActivity.class.getName(), firstScreen());
    }
}
