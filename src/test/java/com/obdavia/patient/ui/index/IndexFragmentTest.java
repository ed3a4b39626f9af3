/*
 * Exercises the home tab of the main screen against the test server, holding the server's lock to
 * keep answers back and see what the screen does before data arrives. openHome builds a fresh main
 * activity and returns the home fragment's view, keeping the activity in a field for intent and
 * fragment lookups. The tests cover banner rotation and its kept copy, repeated pull to refresh,
 * the school shortcut that needs the app config, and paging of recommended doctors.
 */
package com.obdavia.patient.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.H5UrlBean;
import com.obdavia.core.bean.Share;
import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.UiActions;
import com.obdavia.patient.ui.comment.YyxyWebActivity;
import com.obdavia.patient.ui.common.WebActivity;
import com.obdavia.patient.ui.find.DoctorDetailActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The 首页 tab of MainActivity: banners, pull to refresh, 云医学院 and the recommended doctors. While a test holds
 * the server's lock, the server answers nothing.
 */
public class IndexFragmentTest extends ServerTest {

    private MainActivity main;

    private View openHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return UiActions.find(main.getSupportFragmentManager(), IndexFragment.class).getView();
    }

    @Test
    public void bannersShowRotateOpenTheirPageAndAreKeptForTheNextStart() {
        logIn();
        View home = openHome();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.vp);
        // All three banners must load before rotation is awaited; the wait ends when the automatic
        // rotation reaches item 1.
        UiActions.waitForPages(pager, 3);
        // every 3 s the next banner
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getCurrentItem() == 1;
            }
        });
        assertEquals("云医学院开课啦", ((TextView) home.findViewById(R.id.tv_banner_title)).getText().toString());
        pager.getChildAt(1).performClick();
        Share share = (Share) UiActions.started(WebActivity.class).getSerializableExtra("BUNDLE_SHARE");
        assertEquals("云医学院开课啦", share.title);
        // The expected link is the server URL from the server.url system property plus the
        // h5/school path.
        assertEquals(System.getProperty("server.url") + "h5/school", share.url);

        // the next start shows them before the server answers
        synchronized (server) {
            // While the lock is held the server is silent, so the three pages of this second home
            // can only come from what the first start stored.
            assertEquals(3, ((ViewPager) openHome().findViewById(R.id.vp)).getAdapter().getCount());
        }
    }

    @Test
    public void eachPullToRefreshSpinsUntilTheThreeSectionsHaveAnswered() throws Exception {
        logIn();
        View home = openHome();
        // the first loads of the three sections count too: they must all have come
        UiActions.waitForPages((ViewPager) home.findViewById(R.id.vp), 3);
        UiActions.waitForPages((ViewPager) home.findViewById(R.id.vp1), 2);
        UiActions.waitForRows((RecyclerView) UiActions.find(main.getSupportFragmentManager(), IndexInfoFragment.class)
                .getView().findViewById(R.id.rv), 5);
        View refresh = home.findViewById(R.id.ptrfv);
        final View content = ((ViewGroup) refresh).getChildAt(0);
        // Three pulls in a row, each checked, show that every refresh and not only the first waits
        // for all three sections.
        for (int pull = 1; pull <= 3; pull++) {
            synchronized (server) {
                long down = SystemClock.uptimeMillis();
                // A press near the top, moves down to y 300 and a release within 150 ms form the
                // pull. Idling the main looper then runs the posted work so the header settles
                // before its offset is read.
                refresh.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
                refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 100, 40, 0));
                refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
                refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, 100, 300, 0));
                shadowOf(Looper.getMainLooper()).idle();
                // the spinner (the content 64dp down) turns until the sections answer
                assertEquals("pull " + pull, 64f, content.getTranslationY(), 1f);
            }
            // Once the lock is released the server answers, and the content must return to offset
            // 0.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return content.getTranslationY() == 0;
                }
            });
            // the answers still on their way arrive
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void schoolImageOpensTheSchoolPageOfTheAppConfig() {
        logIn();
        View home;
        synchronized (server) {
            home = openHome();
            // the config has not come: the tap only asks for it again
            home.findViewById(R.id.iv_yyxy).performClick();
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // The config is awaited in the shared cache before the second tap, which then opens the
        // school page.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserCache.getInstance().getObject(H5UrlBean.class) != null;
            }
        });
        home.findViewById(R.id.iv_yyxy).performClick();
        YyxyWebActivity school = UiActions.next(YyxyWebActivity.class);
        assertEquals("云医学院", ((TextView) school.findViewById(R.id.tb_title)).getText().toString());
        assertEquals(System.getProperty("server.url") + "h5/school",
                shadowOf((WebView) school.findViewById(R.id.wv)).getLastLoadedUrl());
    }

    @Test
    public void recommendedFamousDoctorsFourAPageOpenTheirDetail() {
        logIn();
        UiActions.waitForPages((ViewPager) openHome().findViewById(R.id.vp1), 2);
        RecyclerView firstPage = (RecyclerView) UiActions.find(main.getSupportFragmentManager(), RecomDocFragment.class)
                .getView().findViewById(R.id.rv);
        // The first recommended page holds four doctors; touching row 1 opens the detail of doctor
        // 2 with type 272.
        assertEquals(4, firstPage.getAdapter().getItemCount());
        UiActions.touch(firstPage, 1, false);
        Intent detail = UiActions.started(DoctorDetailActivity.class);
        assertEquals("2", detail.getStringExtra("BUNDEL_DOCTOR_ID"));
        assertEquals(272, detail.getIntExtra("BUNDEL_TYPE_CONSULT", 0));
    }
}
