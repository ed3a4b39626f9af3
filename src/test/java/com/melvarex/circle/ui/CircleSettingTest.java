/*
 * Exercises the circle settings screen. The comment-notification switch in the message settings is
 * turned off with a real tap, and reopening the page must show it still off, loaded again rather
 * than left in memory. The privacy entry must open its page. The rules list, reached from
 * settings, and the help manual, reached from the circle profile, must each open an article whose
 * toolbar shows its title. The URL the WebView loaded must actually serve a page containing that
 * title.
 */
package com.melvarex.circle.ui;

import static com.obdavia.patient.UiActions.next;
import static com.obdavia.patient.UiActions.rowWith;
import static com.obdavia.patient.UiActions.touch;
import static com.obdavia.patient.UiActions.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdavia.patient.R;
import com.suke.widget.SwitchButton;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;

/** The circle's settings (设置): a notification switch kept by the server; the help manual and the rules. */
public class CircleSettingTest extends CommunityTest {

    /**
     * Opens a fresh message-settings page each time. It waits until sb_collection is checked,
     * which marks that the loaded settings have been applied to the switches.
     */
    private MsgSettingActivity messages(MyCircleSettingActivity settings) {
        settings.findViewById(R.id.zl_msg).performClick();
        final MsgSettingActivity messages = next(MsgSettingActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((SwitchButton) messages.findViewById(R.id.sb_collection)).isChecked();
            }
        });
        return messages;
    }

    @Test
    public void notificationSwitchIsSavedAndHelpAndRulesOpenTheirPages() throws Exception {
        MyCircleSettingActivity settings = start(MyCircleSettingActivity.class);
        MsgSettingActivity messages = messages(settings);
        final SwitchButton comments = messages.findViewById(R.id.sb_comment);
        assertTrue(comments.isChecked());
        // Showing the loaded settings saves them again: let those saves reach the server before the user's.
        Thread.sleep(300);
        // A centred ACTION_DOWN then ACTION_UP 50 ms apart, so the tap goes through the switch's
        // own touch handling.
        float x = comments.getWidth() / 2f;
        float y = comments.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        comments.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        comments.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main looper one second ahead so the switch settles and any posted save runs
        // before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(comments.isChecked());
        // A new page loads the settings again, so finding the switch still off shows the change
        // was kept.
        messages = messages(settings);
        assertFalse(((SwitchButton) messages.findViewById(R.id.sb_comment)).isChecked());

        settings.findViewById(R.id.zl_privacy).performClick();
        next(PrivacyActivity.class);

        settings.findViewById(R.id.zl_rule).performClick();
        HelpActivity rules = next(HelpActivity.class);
        // The rules list reuses HelpActivity; only its title tells it apart from the help manual
        // below.
        assertEquals("规章制度", ((TextView) rules.findViewById(R.id.tb_title)).getText().toString());
        open(rules, "社区公约");

        QzProfileActivity profile = start(QzProfileActivity.class);
        profile.findViewById(R.id.zl_help).performClick();
        HelpActivity help = next(HelpActivity.class);
        assertEquals("帮助手册", ((TextView) help.findViewById(R.id.tb_title)).getText().toString());
        open(help, "如何加入圈子");
    }

    /** Taps the article in the list; its page opens with its title, at the address the server serves it. */
    private static void open(HelpActivity list, final String title) throws Exception {
        RecyclerView articles = list.findViewById(R.id.rv);
        waitForRow(articles, title);
        touch(articles, rowWith(articles, title), false);
        CircleWebActivity page = next(CircleWebActivity.class);
        assertEquals(title, ((TextView) page.findViewById(R.id.tb_title)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl();
        // Fetches the address the WebView last loaded over the network. The "\\A" delimiter makes
        // Scanner return the whole body as a single token, which must contain the article title.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains(title));
        }
    }
}
