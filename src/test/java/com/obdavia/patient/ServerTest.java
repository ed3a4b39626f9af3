package com.obdavia.patient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obdavia.core.UserCache;
import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.Patient;
import com.obdavia.server.BackendServer;
import com.obdavia.uicore.util.PreferenceUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rx.functions.Action1;

/**
 * Base of the tests that run the app against the replacement of its backend (stubs/server), started once per
 * test class on a free port and pointed at by the setting server.url.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    /** The user seed.json holds. */
    protected static final String MOBILE = "13800138000";
    protected static final String PASSWORD = "123456";

    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new BackendServer();
        System.setProperty("server.url", server.start());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("server.url");
    }

    /**
     * Each test has a new Application and files dir: UserCache must not keep the last test's, and the screens of
     * the last test must not stay subscribed on EventBus.
     */
    @Before
    public void forgetLastTestsCache() throws Exception {
        Field instance = UserCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper until the condition holds: answers come from Rx's io thread through the main looper. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting");
    }

    /** Waits until a toast with this text has shown (another may follow it at once). */
    protected static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Logs the seeded user in as LoginActivity does on success, without its screen, and marks the guide seen. */
    protected static Patient logIn() {
        Map<String, Object> params = new HashMap<>();
        params.put("loginName", MOBILE);
        params.put("password", PASSWORD);
        params.put("mobileType", 2);
        final Patient[] patient = new Patient[1];
        new AppRepository().getPatient(params).subscribe(new Action1<Patient>() {
            @Override
            public void call(Patient data) {
                patient[0] = data;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return patient[0] != null;
            }
        });
        UserCache.getInstance().saveToken(patient[0].token);
        UserCache.getInstance().saveObject(patient[0]);
        markGuided();
        return patient[0];
    }

    protected static void markGuided() {
        PreferenceUtils.put(RuntimeEnvironment.getApplication(), PreferenceUtils.ValueType.BOOLEAN, "IS_GUIDED", true);
    }
}
