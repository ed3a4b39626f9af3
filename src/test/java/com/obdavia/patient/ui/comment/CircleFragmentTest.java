package com.obdavia.patient.ui.comment;

import static com.obdavia.patient.UiActions.next;
import static com.obdavia.patient.UiActions.row;
import static com.obdavia.patient.UiActions.texts;
import static com.obdavia.patient.UiActions.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.melvarex.circle.ui.QzDetailActivity;
import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The circle home (圈子 tab): each feed tab lists what the server holds for it; a circle of the strip opens. */
public class CircleFragmentTest extends ServerTest {

    /** The feed of the home's tab (type = tab + 1), once it shows that many posts. */
    private static RecyclerView feed(Fragment home, final int type, final int posts) {
        ((TabLayout) home.getView().findViewById(R.id.tl)).getTabAt(type - 1).select();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = null;
        for (Fragment each : home.getChildFragmentManager().getFragments()) {
            page = each.getArguments().getInt("type") == type ? each : page;
        }
        final RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.rv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == posts;
            }
        });
        return list;
    }

    @Test
    public void feedTabsShowTheirPostsAndACircleOpens() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_qz).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.fl);
        for (Fragment each : main.getSupportFragmentManager().getFragments()) {
            home = each instanceof CircleFragment ? each : home;
        }

        assertEquals(3, feed(home, 1, 3).getAdapter().getItemCount());
        assertTrue(texts(row(feed(home, 2, 1), 0)).contains("控糖饮食的三个要点"));
        // 圈子: the posts of the circles the user is in (two default ones and the joined one).
        assertEquals(3, feed(home, 3, 3).getAdapter().getItemCount());
        // 关注: the posts of the doctor the user follows; 我的: the user's own post.
        assertTrue(texts(row(feed(home, 4, 1), 0)).contains("李明"));
        assertTrue(texts(row(feed(home, 5, 1), 0)).contains("支架术后三个月"));

        final RecyclerView strip = (RecyclerView) home.getView().findViewById(R.id.rv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return strip.getAdapter().getItemCount() == 3;
            }
        });
        touch(strip, 1, false);
        final QzDetailActivity circle = next(main, QzDetailActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(circle.findViewById(R.id.toolbar_layout)).contains("血压管理经验交流");
            }
        });
        assertTrue(texts(circle.findViewById(R.id.toolbar_layout)).contains("高血压圈"));
    }
}
