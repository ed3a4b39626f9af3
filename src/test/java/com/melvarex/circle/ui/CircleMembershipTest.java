/*
 * Walks circle membership end to end through the app's screens: the 全部圈子 list, a circle's home,
 * and 我的圈子. A circle is joined, quit after confirming, and joined again on its home page. Both
 * circles are then quit from 我的圈子 and one rejoined from 全部圈子. Each step relies on the membership
 * the earlier steps left behind, so the order of the assertions matters. The helpers locate a
 * circle's row by its name and read or toggle the join label on that row.
 */
package com.melvarex.circle.ui;

import static com.obdavia.patient.UiActions.choose;
import static com.obdavia.patient.UiActions.icon;
import static com.obdavia.patient.UiActions.next;
import static com.obdavia.patient.UiActions.row;
import static com.obdavia.patient.UiActions.rowWith;
import static com.obdavia.patient.UiActions.waitForRows;
import static com.obdavia.patient.UiActions.waitForTexts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdavia.patient.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Browsing all circles, joining and quitting them (全部圈子, a circle's home, 我的圈子). */
public class CircleMembershipTest extends CommunityTest {

    /**
     * Starts the screen anew on each call and returns its list only after waitForRows has seen the
     * expected row count, so the caller reads a freshly loaded list.
     */
    private RecyclerView circles(Class<? extends Activity> screen, int rows) {
        RecyclerView list = start(screen).findViewById(R.id.rv);
        waitForRows(list, rows);
        return list;
    }

    /**
     * The label of the row's join button: "已加入" for a joined circle and "加入" otherwise, as the
     * assertions below use them.
     */
    private static String state(RecyclerView list, String circle) {
        return ((TextView) row(list, rowWith(list, circle)).findViewById(R.id.tv_qz)).getText().toString();
    }

    /** Taps the join / quit button of the circle's row (quitting asks first) until it shows the new state. */
    private static void toggle(final RecyclerView list, final String circle, final String becomes) {
        // becomes is the label expected after the tap. "加入" means the circle is being quit, which
        // opens a confirmation list, so choose(0) picks its first item.
        row(list, rowWith(list, circle)).findViewById(R.id.ll_wrapper).performClick();
        if ("加入".equals(becomes)) {
            choose(0);
        }
        // The change arrives asynchronously, so the label is polled until it reads the new state.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return becomes.equals(state(list, circle));
            }
        });
    }

    /**
     * Expects 成员 followed by the count among the toolbar's texts, e.g. "成员|1|" after one join.
     */
    private static void waitForMembers(QzDetailActivity home, String members) {
        waitForTexts(home.findViewById(R.id.toolbar_layout), "成员|" + members + "|");
    }

    @Test
    public void joinedCirclesAppearInMyCirclesAndQuitOnesGo() {
        // Four circles in all; 心脏健康 starts joined and 孕产育儿 does not.
        RecyclerView all = circles(MoreQzActivity.class, 4);
        assertEquals("已加入", state(all, "心脏健康"));
        assertEquals("加入", state(all, "孕产育儿"));

        // A circle's home: join ("加入成功", one member more), then quit after confirming, then join again.
        row(all, rowWith(all, "孕产育儿")).performClick();
        QzDetailActivity home = next(QzDetailActivity.class);
        ImageView join = home.findViewById(R.id.iv_join_qz);
        waitForMembers(home, "0");
        assertEquals(R.drawable.img_join_qz, icon(join));
        join.performClick();
        waitForToast("加入成功");
        waitForMembers(home, "1");
        assertEquals(R.drawable.img_quit_qz, icon(join));
        join.performClick();
        // Quitting from the home page asks first; the dialog's first item names the circle being
        // quit.
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals("退出孕产育儿圈子", items.getAdapter().getItem(0));
        choose(0);
        waitForMembers(home, "0");
        assertEquals(R.drawable.img_join_qz, icon(join));
        // Clears earlier toasts so waitForToast sees the new "加入成功" rather than the first one.
        ShadowToast.reset();
        join.performClick();
        waitForToast("加入成功");

        // 我的圈子: the default circles and the joined ones; quitting each; 全部圈子 agrees and joins from its row.
        RecyclerView mine = circles(MyCircleActivity.class, 4);
        toggle(mine, "心脏健康", "加入");
        toggle(mine, "孕产育儿", "加入");
        // After both quits, 我的圈子 reloads with two rows, and rowWith gives -1 because 孕产育儿 is
        // absent.
        assertEquals(-1, rowWith(circles(MyCircleActivity.class, 2), "孕产育儿"));
        all = circles(MoreQzActivity.class, 4);
        assertEquals("加入", state(all, "孕产育儿"));
        // Joining from a 全部圈子 row opens no dialog; 心脏健康 then returns to 我的圈子 as the third row,
        // index 2.
        toggle(all, "心脏健康", "已加入");
        assertEquals(2, rowWith(circles(MyCircleActivity.class, 3), "心脏健康"));
    }
}
