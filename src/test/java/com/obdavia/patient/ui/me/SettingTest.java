/*
 * Tests two settings actions against the test server from ServerTest: checking for updates, and
 * logging out. The update test first expects the "up to date" toast, then publishes a version and
 * expects an UpdateDialog built from it. The log-out test first signs in and opens the main screen
 * so that there is account state to clear. It then clicks log out and checks where the app goes
 * next and what it has left behind: the token, the DbVersion rows and the push alias.
 */
package com.obdavia.patient.ui.me;

import static com.obdavia.patient.UiActions.dialog;
import static com.obdavia.patient.UiActions.firstScreen;
import static com.obdavia.patient.UiActions.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obdavia.core.AppContext;
import com.obdavia.core.UserCache;
import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.ui.common.LoginActivity;
import com.obdavia.uicore.widget.UpdateDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** 我的 > 设置: check for updates, log out (its 修改密码 is ResetPwdTest). */
public class SettingTest extends ServerTest {

    @Test
    public void checkUpdateShowsTheNewVersionOrSaysUpToDate() {
        logIn();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.zl_check_update).performClick();
        waitForToast("已是最新版");

        server.publishApp("1.7.0", "新增在线复诊|修复已知问题");
        setting.findViewById(R.id.zl_check_update).performClick();
        UpdateDialog update = dialog(UpdateDialog.class);
        assertEquals("大兴云医 v1.7.0", ((TextView) update.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("新增在线复诊\n修复已知问题", ((TextView) update.findViewById(R.id.tv_info)).getText().toString());
    }

    @Test
    public void logOutClearsTheAccountAndTheNextStartGoesToLogin() {
        // AsyncTasks now run at once on the thread that starts them, so work the screens below
        // hand to AsyncTask is done by the time the call that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        logIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppContext.getInstance().getDaoSession().getDbVersionDao().loadAll().isEmpty();
            }
        });
        // In the JPush stub, alias keeps the value of the last setAlias call, so this shows that
        // logging in registered the account's mobile number.
        assertEquals(MOBILE, JPushInterface.alias);

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.bt_login_out).performClick();
        Intent login = started(LoginActivity.class);
        // The flags must be exactly these two, so the login screen replaces the whole task and
        // back cannot return to the signed-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        // Runs the work posted to the main looper, such as the stub's setAlias callback, before
        // the state checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UserCache.getInstance().getToken());
        assertTrue(AppContext.getInstance().getDaoSession().getDbVersionDao().loadAll().isEmpty());
        assertEquals("", JPushInterface.alias);
        assertEquals(LoginActivity.class.getName(), firstScreen());
    }
}
