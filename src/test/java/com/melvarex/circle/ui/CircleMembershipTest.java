package com.melvarex.circle.ui;

import static com.obdavia.patient.UiActions.choose;
import static com.obdavia.patient.UiActions.next;
import static com.obdavia.patient.UiActions.row;
import static com.obdavia.patient.UiActions.rowWith;
import static com.obdavia.patient.UiActions.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdavia.core.bean.Patient;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Browsing all circles, joining and quitting them (全部圈子, a circle's home, 我的圈子). */
public class CircleMembershipTest extends ServerTest {

    private Patient patient;

    /** The circle list of the screen (started with the user, as its callers do), once it shows rows. */
    private RecyclerView circles(Class<? extends Activity> screen, final int rows) {
        Activity activity = Robolectric.buildActivity(screen,
                new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("user", patient)).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == rows;
            }
        });
        return list;
    }

    private static String state(RecyclerView list, String circle) {
        return ((TextView) row(list, rowWith(list, circle)).findViewById(R.id.tv_qz)).getText().toString();
    }

    private static void waitForIcon(final ImageView icon, final int drawable) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(icon.getDrawable()).getCreatedFromResId() == drawable;
            }
        });
    }

    private static void quit(final RecyclerView list, final String circle) {
        row(list, rowWith(list, circle)).findViewById(R.id.ll_wrapper).performClick();
        choose(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "加入".equals(state(list, circle));
            }
        });
    }

    @Test
    public void joinedCirclesAppearInMyCirclesAndQuitOnesGo() {
        patient = logIn();
        RecyclerView all = circles(MoreQzActivity.class, 4);
        assertEquals("已加入", state(all, "心脏健康"));
        assertEquals("加入", state(all, "孕产育儿"));

        // A circle's home: join ("加入成功", one member more), then quit after confirming.
        row(all, rowWith(all, "孕产育儿")).performClick();
        final QzDetailActivity home = next((Activity) all.getContext(), QzDetailActivity.class);
        final ImageView join = home.findViewById(R.id.iv_join_qz);
        waitForIcon(join, R.drawable.img_join_qz);
        assertTrue(texts(home.findViewById(R.id.toolbar_layout)).contains("成员 0"));
        join.performClick();
        waitForToast("加入成功");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(home.findViewById(R.id.toolbar_layout)).contains("成员 1");
            }
        });
        assertEquals(R.drawable.img_quit_qz, shadowOf(join.getDrawable()).getCreatedFromResId());
        join.performClick();
        assertEquals("退出孕产育儿圈子", ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list))
                .getAdapter().getItem(0));
        choose(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(home.findViewById(R.id.toolbar_layout)).contains("成员 0");
            }
        });
        assertEquals(R.drawable.img_join_qz, shadowOf(join.getDrawable()).getCreatedFromResId());
        ShadowToast.reset();
        join.performClick();
        waitForToast("加入成功");

        // 我的圈子: the default circles and the joined ones; quitting each after confirming.
        RecyclerView mine = circles(MyCircleActivity.class, 4);
        quit(mine, "心脏健康");
        quit(mine, "孕产育儿");
        mine = circles(MyCircleActivity.class, 2);
        assertEquals(-1, rowWith(mine, "孕产育儿"));

        // 全部圈子 holds the same, and joins from its row.
        final RecyclerView again = circles(MoreQzActivity.class, 4);
        assertEquals("加入", state(again, "孕产育儿"));
        row(again, rowWith(again, "心脏健康")).findViewById(R.id.ll_wrapper).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已加入".equals(state(again, "心脏健康"));
            }
        });
        assertTrue(rowWith(circles(MyCircleActivity.class, 3), "心脏健康") >= 0);
    }
}
