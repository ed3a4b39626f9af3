/*
 * Checks that following one author from a circle's feed and from the author's page agrees with
 * 我关注的人 at each step. myFollows reopens the follow list and joins its names, and confirm answers
 * the dialog that unfollowing opens. The single test follows from the feed icon, then unfollows
 * and follows again on the author's page, then unfollows from the feed icon. After each change it
 * compares the icon or button with the expected state.
 */
package com.melvarex.circle.ui;

import static com.obdavia.patient.UiActions.icon;
import static com.obdavia.patient.UiActions.next;
import static com.obdavia.patient.UiActions.row;
import static com.obdavia.patient.UiActions.waitForRow;
import static com.obdavia.patient.UiActions.waitForText;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdavia.core.bean.CircleType;
import com.obdavia.patient.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Following a doctor from a circle's feed and from their page (个人主页); 我关注的人 lists them. */
public class FollowTest extends CommunityTest {

    /** The names in 我关注的人. */
    private String myFollows() {
        // The list is opened fresh on each call, so it shows what the server holds now. Waiting
        // for 李明 makes sure the answer has arrived before the rows are counted.
        RecyclerView list = start(AddFocusActivity.class, "type", 1).findViewById(R.id.rv);
        waitForRow(list, "李明");
        // Each name gets a trailing space, so one follow gives "李明 " and two give "李明 王芳 ". The
        // assertions compare these strings exactly and in the adapter's order.
        String names = "";
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names += ((TextView) row(list, i).findViewById(R.id.tv_name)).getText() + " ";
        }
        return names;
    }

    /**
     * Reads the most recent dialog, so it must run right after the click that opened it. It checks
     * the message and then taps bt_sure to go ahead.
     */
    private static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.bt_sure).performClick();
    }

    @Test
    public void followFromFeedAndPageShowsInMyFollows() {
        // Before the test, 李明 is the only one followed.
        assertEquals("李明 ", myFollows());
        CircleType circle = new CircleType();
        // ccId 2 selects the circle whose feed starts with the post checked below.
        circle.ccId = 2;
        QzDetailActivity home = start(QzDetailActivity.class, "circleType", circle);
        // The feed list is in the first fragment of the circle home, so this relies on the
        // fragment order.
        RecyclerView feed = home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv);
        waitForRow(feed, "家庭测血压的正确方法");
        // Before the tap row 0 shows the follow drawable, and after 关注成功 it shows already_concern.
        assertEquals(R.drawable.follow, icon((ImageView) row(feed, 0).findViewById(R.id.iv_focus)));
        row(feed, 0).findViewById(R.id.iv_focus).performClick();
        waitForToast("关注成功");
        assertEquals(R.drawable.already_concern, icon((ImageView) row(feed, 0).findViewById(R.id.iv_focus)));
        assertEquals("李明 王芳 ", myFollows());

        // Their page, from the post's portrait: unfollow asks first, then follow again.
        row(feed, 0).findViewById(R.id.iv_portrait).performClick();
        OtherCircleCenterActivity page = next(OtherCircleCenterActivity.class);
        TextView button = page.findViewById(R.id.tv_gz);
        waitForText(page, R.id.tv_gz, "已关注");
        // While the author is followed, this page's tv_be_focus reads 1.
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_be_focus)).getText().toString());
        // The same button toggles: 已关注 asks for confirmation, and +关注 follows again without
        // asking.
        button.performClick();
        confirm("取消关注王芳");
        waitForToast("取消关注成功");
        assertEquals("+关注", button.getText().toString());
        assertEquals("李明 ", myFollows());
        // 关注成功 was already shown once, from the feed, so the toasts are cleared before that text
        // is awaited again.
        ShadowToast.reset();
        button.performClick();
        waitForToast("关注成功");
        assertEquals("已关注", button.getText().toString());

        // And from the feed's icon, also asking first.
        row(feed, 0).findViewById(R.id.iv_focus).performClick();
        // The confirmation shows that the feed row counts as followed again after the follow made
        // on the page.
        confirm("取消关注王芳");
        waitForToast("取消关注成功");
        assertEquals(R.drawable.follow, icon((ImageView) row(feed, 0).findViewById(R.id.iv_focus)));
        assertEquals("李明 ", myFollows());
    }
}
