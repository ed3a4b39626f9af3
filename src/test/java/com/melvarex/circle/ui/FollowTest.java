package com.melvarex.circle.ui;

import static com.obdavia.patient.UiActions.next;
import static com.obdavia.patient.UiActions.row;
import static com.obdavia.patient.UiActions.rowWith;
import static com.obdavia.patient.UiActions.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdavia.core.bean.CircleType;
import com.obdavia.core.bean.Patient;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Following a doctor from a circle's feed and from their page (个人主页); 我关注的人 lists them. */
public class FollowTest extends ServerTest {

    private Patient patient;

    /** The names in 我关注的人. */
    private String myFollows() {
        AddFocusActivity follows = Robolectric.buildActivity(AddFocusActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddFocusActivity.class).putExtra("user", patient)
                        .putExtra("type", 1)).setup().get();
        final RecyclerView list = follows.findViewById(R.id.rv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowWith(list, "李明") >= 0;
            }
        });
        String names = "";
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names += ((TextView) row(list, i).findViewById(R.id.tv_name)).getText() + " ";
        }
        return names;
    }

    private static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.bt_sure).performClick();
    }

    private static void waitForText(final TextView view, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    @Test
    public void followFromFeedAndPageShowsInMyFollows() {
        patient = logIn();
        assertEquals("李明 ", myFollows());
        CircleType circle = new CircleType();
        circle.ccId = 2;
        circle.name = "高血压圈";
        QzDetailActivity home = Robolectric.buildActivity(QzDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QzDetailActivity.class).putExtra("user", patient)
                        .putExtra("circleType", circle)).setup().get();
        final RecyclerView feed = home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feed.getAdapter().getItemCount() == 1;
            }
        });
        final ImageView icon = row(feed, 0).findViewById(R.id.iv_focus);
        assertEquals(R.drawable.follow, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        waitForToast("关注成功");
        assertEquals(R.drawable.already_concern,
                shadowOf(((ImageView) row(feed, 0).findViewById(R.id.iv_focus)).getDrawable()).getCreatedFromResId());
        assertEquals("李明 王芳 ", myFollows());

        // Their page, from the post's portrait: unfollow asks first, then follow again.
        row(feed, 0).findViewById(R.id.iv_portrait).performClick();
        OtherCircleCenterActivity page = next(home, OtherCircleCenterActivity.class);
        TextView button = page.findViewById(R.id.tv_gz);
        waitForText(button, "已关注");
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_be_focus)).getText().toString());
        button.performClick();
        confirm("取消关注王芳");
        waitForToast("取消关注成功");
        assertEquals("+关注", button.getText().toString());
        assertEquals("李明 ", myFollows());
        ShadowToast.reset();
        button.performClick();
        waitForToast("关注成功");
        assertEquals("已关注", button.getText().toString());

        // And from the feed's icon, also asking first.
        row(feed, 0).findViewById(R.id.iv_focus).performClick();
        confirm("取消关注王芳");
        waitForToast("取消关注成功");
        assertEquals(R.drawable.follow,
                shadowOf(((ImageView) row(feed, 0).findViewById(R.id.iv_focus)).getDrawable()).getCreatedFromResId());
        assertEquals("李明 ", myFollows());
    }
}
