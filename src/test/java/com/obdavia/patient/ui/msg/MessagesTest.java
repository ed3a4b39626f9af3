package com.obdavia.patient.ui.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdavia.core.UserCache;
import com.obdavia.core.api.SysNoticeRepository;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.SysNotice;
import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.databinding.ItemSysMsgBinding;
import com.obdavia.patient.ui.common.LoginActivity;
import com.obdavia.patient.ui.consult.ConsultFragment;
import com.obdavia.patient.ui.find.DoctorDetailActivity;
import com.obdavia.patient.ui.im.ConversationActivity;
import com.obdavia.patient.ui.im.ConversationListActivity;
import com.obdavia.patient.ui.im.SubConversationListActivtiy;
import com.obdavia.patient.ui.index.IndexFragment;
import com.obdavia.patient.ui.me.MeFragment;
import com.obdavia.patient.ui.me.SettingActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.fragment.ConversationListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import rx.functions.Action1;

/** Messages: IM from 首页, the bell, the message centre, system notices, the chat screens and push. */
public class MessagesTest extends ServerTest {

    private static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static int bellOf(Fragment fragment) {
        View bell = fragment.getView().findViewById(R.id.title_bar).findViewById(R.id.tb_iv_right_icon);
        return shadowOf(bell.getBackground()).getCreatedFromResId();
    }

    private static String titleOf(View row) {
        return ((ItemSysMsgBinding) DataBindingUtil.getBinding(row)).titleText.getText().toString();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A finger on the row: a tap, or held past the long-press time. */
    private static void touch(RecyclerView list, int row, boolean hold) {
        View child = list.getChildAt(row);
        float x = child.getLeft() + 10;
        float y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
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
            MainActivity main = startMain();
            assertEquals(R.mipmap.icon_alert_red, bellOf(fragment(main, IndexFragment.class)));
            assertEquals(R.mipmap.icon_alert_red, bellOf(fragment(main, ConsultFragment.class)));
            assertEquals(R.mipmap.icon_alert_red, bellOf(fragment(main, MeFragment.class)));
        } finally {
            System.clearProperty("rong.unread");
        }
        MainActivity read = startMain();
        assertEquals(R.mipmap.icon_alert, bellOf(fragment(read, IndexFragment.class)));
    }

    @Test
    public void theBellOpensTheMessageCentreWhoseSwitchFlipsBetweenChatsAndNotices() {
        logIn();
        MainActivity main = startMain();
        fragment(main, IndexFragment.class).getView().findViewById(R.id.tb_rl_right).performClick();
        Intent started = nextStarted();
        assertEquals(AlertMsgActivity.class.getName(), started.getComponent().getClassName());

        AlertMsgActivity centre = Robolectric.buildActivity(AlertMsgActivity.class, started).setup().get();
        ViewPager pager = (ViewPager) centre.findViewById(R.id.vp);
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
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return list.getChildCount() == 3;
            }
        });
        assertEquals(3, new SysNoticeRepository().getCachedSysNotices().size());
        assertEquals("系统升级通知", titleOf(list.getChildAt(0)));

        touch(list, 0, false);
        Intent open = nextStarted();
        assertEquals(SysMsgDetailActivity.class.getName(), open.getComponent().getClassName());
        final SysMsgDetailActivity detail = Robolectric.buildActivity(SysMsgDetailActivity.class, open).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.tv_content)).getText().toString()
                        .equals("本周六凌晨2点至4点系统升级，期间暂停问诊服务。");
            }
        });

        touch(list, 0, true);
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(com.obdavia.uicore.R.id.list);
        assertEquals("删除", choices.getAdapter().getItem(0));
        choices.performItemClick(null, 0, 0);
        waitForToast("删除成功");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(2, list.getChildCount());
        assertEquals("优惠券到账", titleOf(list.getChildAt(0)));
        assertEquals(2, new SysNoticeRepository().getCachedSysNotices().size());

        final List<?>[] onServer = new List<?>[1];
        Map<String, Object> params = new HashMap<>();
        new SysNoticeRepository().getSysNotices(params).subscribe(new Action1<List<SysNotice>>() {
            @Override
            public void call(List<SysNotice> notices) {
                onServer[0] = notices;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return onServer[0] != null;
            }
        });
        assertEquals(2, onServer[0].size());
    }

    @Test
    public void chatScreensOpenFromTheirRongLinks() {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorDetailActivity.class)
                .putExtra("BUNDEL_DOCTOR_ID", "1");
        final DoctorDetailActivity doctor = Robolectric.buildActivity(DoctorDetailActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                doctor.findViewById(R.id.bt_chat).performClick();
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        Intent chat = nextStarted();
        assertEquals("rong", chat.getData().getScheme());
        assertEquals(ConversationActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(chat, 0).activityInfo.name);
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        assertEquals("李明", ((TextView) conversation.findViewById(R.id.tb_title)).getText().toString());

        Intent lists = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.obdavia.patient/conversationlist"));
        assertEquals(ConversationListActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(lists, 0).activityInfo.name);
        Robolectric.buildActivity(ConversationListActivity.class, lists).setup();
        Intent sub = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.obdavia.patient/subconversationlist?type=private"));
        assertEquals(SubConversationListActivtiy.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(sub, 0).activityInfo.name);
        Robolectric.buildActivity(SubConversationListActivtiy.class, sub).setup();
    }

    @Test
    public void theLoggedInMainScreenSetsThePushAliasToTheMobileAndLogoutClearsIt() {
        // Logging in through its screen ends here too (LoginTest); the alias is the cached patient's mobile.
        JPushInterface.alias = null;
        logIn();
        startMain();
        assertEquals(MOBILE, JPushInterface.alias);

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.bt_login_out).performClick();
        Intent out = nextStarted();
        assertEquals(LoginActivity.class.getName(), out.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, out).setup();
        assertEquals("", JPushInterface.alias);
    }
}
