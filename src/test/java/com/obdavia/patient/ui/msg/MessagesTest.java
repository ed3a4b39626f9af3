/*
 * Tests the messaging parts of the main screen and the message centre. The first test replaces the
 * stored IM token with a bad one and expects the home tab to fetch a new token. The second shows
 * that unread messages change the bell icon on all three tabs. The others check that the bell
 * opens AlertMsgActivity, that its two switches move the pager, and that system notices can be
 * listed, opened and deleted, with the cache and the server kept in step. startMain idles the main
 * looper so that work posted during startup has run before any checks.
 */
package com.obdavia.patient.ui.msg;

import static com.obdavia.patient.UiActions.find;
import static com.obdavia.patient.UiActions.next;
import static com.obdavia.patient.UiActions.touch;
import static com.obdavia.patient.UiActions.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.obdavia.core.UserCache;
import com.obdavia.core.api.SysNoticeRepository;
import com.obdavia.core.bean.Patient;
import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.databinding.ItemSysMsgBinding;
import com.obdavia.patient.ui.consult.ConsultFragment;
import com.obdavia.patient.ui.index.IndexFragment;
import com.obdavia.patient.ui.me.MeFragment;

import io.rong.imkit.fragment.ConversationListFragment;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Messages: IM from 首页, the bell, the message centre and system notices. */
public class MessagesTest extends ServerTest {

    /**
     * Builds and resumes MainActivity, then runs everything queued on the main looper.
     */
    private static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Gives the drawable resource the bell's background was loaded from, which is how the tests
     * tell the plain bell from the red one.
     */
    private static int bellOf(Fragment fragment) {
        View bell = fragment.getView().findViewById(R.id.title_bar).findViewById(R.id.tb_iv_right_icon);
        return shadowOf(bell.getBackground()).getCreatedFromResId();
    }

    private static String titleOf(View row) {
        return ((ItemSysMsgBinding) DataBindingUtil.getBinding(row)).titleText.getText().toString();
    }

    @Test
    public void homeConnectsToImAndFetchesANewTokenWhenRefused() {
        logIn();
        Patient patient = UserCache.getInstance().getObject(Patient.class);
        assertTrue(patient.imToken.startsWith("patient1@"));
        patient.imToken = "expired";
        patient.imUserId = null;
        UserCache.getInstance().saveObject(patient);

        startMain();
        // Refused: 1.5 s later 首页 asks the server for a token and connects again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "patient1".equals(UserCache.getInstance().getObject(Patient.class).imUserId);
            }
        });
        assertTrue(UserCache.getInstance().getObject(Patient.class).imToken.startsWith("patient1@"));
    }

    @Test
    public void unreadMessagesLightTheBellOnTheThreeTabs() {
        logIn();
        System.setProperty("rong.unread", "2");
        try {
            FragmentManager tabs = startMain().getSupportFragmentManager();
            assertEquals(R.mipmap.icon_alert_red, bellOf(find(tabs, IndexFragment.class)));
            assertEquals(R.mipmap.icon_alert_red, bellOf(find(tabs, ConsultFragment.class)));
            assertEquals(R.mipmap.icon_alert_red, bellOf(find(tabs, MeFragment.class)));
        } finally {
            System.clearProperty("rong.unread");
        }
        assertEquals(R.mipmap.icon_alert, bellOf(find(startMain().getSupportFragmentManager(), IndexFragment.class)));
    }

    @Test
    public void theBellOpensTheMessageCentreWhoseSwitchFlipsBetweenChatsAndNotices() {
        logIn();
        find(startMain().getSupportFragmentManager(), IndexFragment.class).getView().findViewById(R.id.tb_rl_right)
                .performClick();
        AlertMsgActivity centre = next(AlertMsgActivity.class);
        ViewPager pager = (ViewPager) centre.findViewById(R.id.vp);
        // The first page of the centre is the chat list, and tv_right / tv_left move the pager to
        // page 1 and back to page 0.
        assertTrue(centre.getSupportFragmentManager().getFragments().get(0) instanceof ConversationListFragment);
        centre.findViewById(R.id.tv_right).performClick();
        assertEquals(1, pager.getCurrentItem());
        centre.findViewById(R.id.tv_left).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void systemNoticesListOpenAndDelete() {
        logIn();
        AlertMsgActivity centre = Robolectric.buildActivity(AlertMsgActivity.class).setup().get();
        centre.findViewById(R.id.tv_right).performClick();
        final RecyclerView list = (RecyclerView) centre.findViewById(R.id.rv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll also advances the main looper by 20 ms, so the list's layout and
                // posted updates can run while the wait goes on.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return list.getChildCount() == 3;
            }
        });
        // The three notices are also in the local cache, which is checked again after the delete.
        assertEquals(3, new SysNoticeRepository().getCachedSysNotices().size());
        assertEquals("系统升级通知", titleOf(list.getChildAt(0)));

        touch(list, 0, false);
        waitForText(next(SysMsgDetailActivity.class), R.id.tv_content, "本周六凌晨2点至4点系统升级，期间暂停问诊服务。");

        // A long press (true) opens the choice dialog, whose first item is "删除".
        touch(list, 0, true);
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(com.obdavia.uicore.R.id.list);
        assertEquals("删除", choices.getAdapter().getItem(0));
        choices.performItemClick(null, 0, 0);
        waitForToast("删除成功");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(2, list.getChildCount());
        // After the first notice is deleted, the row that was second, "优惠券到账", moves to the top.
        assertEquals("优惠券到账", titleOf(list.getChildAt(0)));
        assertEquals(2, new SysNoticeRepository().getCachedSysNotices().size());

        // Asks the server again rather than the cache, so this shows the delete reached the
        // server.
        assertEquals(2, fetch(new SysNoticeRepository().getSysNotices(params())).size());

        // Deleting the other two leaves the list empty.
        for (int left = 2; left > 0; left--) {
            // Clears the toasts shown so far, so that the wait below matches this delete's "删除成功"
            // and not the last one.
            ShadowToast.reset();
            touch(list, 0, true);
            ((ListView) ShadowDialog.getLatestDialog().findViewById(com.obdavia.uicore.R.id.list)).performItemClick(null, 0, 0);
            waitForToast("删除成功");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(0, list.getChildCount());
        // With no rows left, the screen shows its ll_empty view.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_empty).getVisibility());
    }
}
