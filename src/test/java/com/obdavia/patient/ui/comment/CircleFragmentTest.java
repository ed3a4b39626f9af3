package com.obdavia.patient.ui.comment;

import static com.obdavia.patient.UiActions.dialog;
import static com.obdavia.patient.UiActions.find;
import static com.obdavia.patient.UiActions.next;
import static com.obdavia.patient.UiActions.row;
import static com.obdavia.patient.UiActions.scrollToEnd;
import static com.obdavia.patient.UiActions.texts;
import static com.obdavia.patient.UiActions.touch;
import static com.obdavia.patient.UiActions.waitForRows;
import static com.obdavia.patient.UiActions.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.melvarex.circle.ui.PostActivity;
import com.melvarex.circle.ui.QzDetailActivity;
import com.obdavia.core.api.CircleRepository;
import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The circle home (圈子 tab): each feed tab lists what the server holds for it; a circle of the strip opens. */
public class CircleFragmentTest extends ServerTest {

    /** The feed of the home's tab (type = tab + 1), once it shows that many posts. */
    private static RecyclerView feed(Fragment home, int type, int posts) {
        ((TabLayout) home.getView().findViewById(R.id.tl)).getTabAt(type - 1).select();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = null;
        for (Fragment each : home.getChildFragmentManager().getFragments()) {
            page = each.getArguments().getInt("type") == type ? each : page;
        }
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.rv);
        waitForRows(list, posts);
        return list;
    }

    @Test
    public void feedTabsShowTheirPostsAndACircleOpens() {
        int userId = logIn().userId;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_qz).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment home = find(main.getSupportFragmentManager(), CircleFragment.class);
        TabLayout tabs = (TabLayout) home.getView().findViewById(R.id.tl);
        String titles = "";
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles += tabs.getTabAt(i).getText() + "|";
        }
        assertEquals("最新|精华|圈子|关注|我的|", titles);

        // 最新: the posts of every circle, newest first.
        RecyclerView latest = feed(home, 1, 3);
        String newest = texts(row(latest, 0));
        assertTrue(newest, newest.contains("支架术后三个月") && newest.contains("心脏健康"));
        assertTrue(texts(row(feed(home, 2, 1), 0)).contains("控糖饮食的三个要点"));
        // 圈子: the posts of the circles the user is in (two default ones and the joined one).
        assertEquals(3, feed(home, 3, 3).getAdapter().getItemCount());
        // 关注: the posts of the doctor the user follows; 我的: the user's own post.
        assertTrue(texts(row(feed(home, 4, 1), 0)).contains("李明"));
        assertTrue(texts(row(feed(home, 5, 1), 0)).contains("支架术后三个月"));

        // The strip: the two default circles and the one the user joined, not the one left to join.
        RecyclerView strip = (RecyclerView) home.getView().findViewById(R.id.rv);
        waitForRows(strip, 3);
        assertEquals("糖友之家|高血压圈|心脏健康|", texts(row(strip, 0)) + texts(row(strip, 1)) + texts(row(strip, 2)));
        touch(strip, 1, false);
        QzDetailActivity circle = next(QzDetailActivity.class);
        waitForTexts(circle.findViewById(R.id.toolbar_layout), "血压管理经验交流");
        assertTrue(texts(circle.findViewById(R.id.toolbar_layout)).contains("高血压圈"));

        // 发帖 from the button reloads 最新; past 10 posts, scrolling pages on to every post, once each.
        latest = feed(home, 1, 3);
        for (int i = 1; i <= 8; i++) {
            fetch(new CircleRepository().createPosting(params("userId", userId, "ccId", 1, "title", "帖子" + i, "content", "")));
        }
        home.getView().findViewById(R.id.fab).performClick();
        PostActivity post = next(PostActivity.class);
        post.findViewById(R.id.zl_publish).performClick();
        dialog(Dialog.class).findViewById(R.id.tv_sure).performClick();
        ((EditText) post.findViewById(R.id.et_title)).setText("帖子9");
        post.findViewById(R.id.bt).performClick();
        waitForRows(latest, 10);
        scrollToEnd(latest);
        waitForRows(latest, 12);
        Set<String> rows = new HashSet<>();
        for (int i = 0; i < 12; i++) {
            rows.add(texts(row(latest, i)));
        }
        assertEquals(12, rows.size());
        assertFalse(rows.contains(""));
    }
}
