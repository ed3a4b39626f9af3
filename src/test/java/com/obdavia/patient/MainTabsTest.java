package com.obdavia.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdavia.patient.ui.comment.CircleActivity;
import com.obdavia.patient.ui.comment.CircleFragment;
import com.obdavia.patient.ui.consult.ConsultFragment;
import com.obdavia.patient.ui.find.FindFragment;
import com.obdavia.patient.ui.index.IndexFragment;
import com.obdavia.patient.ui.me.MeFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The main screen's bottom tabs, each showing its fragment, and the circle home behind 圈子. */
public class MainTabsTest extends ServerTest {

    private MainActivity main;

    /** Clicks a bottom tab as the user does and returns the one tab fragment then shown. */
    private Fragment clickTab(int buttonId) {
        main.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fl && !fragment.isHidden()) {
                assertEquals("one tab shown at a time", null, shown);
                shown = fragment;
            }
        }
        return shown;
    }

    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void tabsShowTheirFragmentsAndCircleHomeShowsTheUsersCircles() {
        logIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(FindFragment.class, clickTab(R.id.nav_find).getClass());
        assertEquals(ConsultFragment.class, clickTab(R.id.nav_consult).getClass());
        assertEquals(MeFragment.class, clickTab(R.id.nav_me).getClass());
        final Fragment circle = clickTab(R.id.nav_qz);
        assertEquals(CircleFragment.class, circle.getClass());
        assertEquals(IndexFragment.class, clickTab(R.id.nav_index).getClass());
        assertEquals(CircleFragment.class, clickTab(R.id.nav_qz).getClass());

        View home = circle.getView();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tl);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("最新", "精华", "圈子", "关注", "我的"), titles);

        // The strip: the two default circles and the one the user joined, not the one left to join.
        final RecyclerView strip = (RecyclerView) home.findViewById(R.id.rv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return strip.getChildCount() == 3;
            }
        });
        assertEquals(Arrays.asList("糖友之家", "高血压圈", "心脏健康"), texts(strip, new ArrayList<String>()));

        // 最新: the posts of every circle, newest first.
        Fragment latest = null;
        for (Fragment page : circle.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("type") == 1) {
                latest = page;
            }
        }
        final RecyclerView feed = (RecyclerView) latest.getView().findViewById(R.id.rv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feed.getAdapter().getItemCount() == 3 && feed.getChildCount() > 0;
            }
        });
        List<String> newest = texts(feed.getChildAt(0), new ArrayList<String>());
        assertTrue(newest.toString(), newest.contains("支架术后三个月") && newest.contains("心脏健康"));

        home.findViewById(R.id.tb_rl_left).performClick();
        assertEquals(CircleActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(circle.isHidden());
    }
}
