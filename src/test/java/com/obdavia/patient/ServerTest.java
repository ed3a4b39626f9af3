package com.obdavia.patient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.obdavia.core.UserCache;
import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.Patient;
import com.obdavia.server.BackendServer;
import com.obdavia.uicore.util.PreferenceUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

import rx.Observable;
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
        return logIn(MOBILE);
    }

    /** The same for another seeded user (password 123456). */
    protected static Patient logIn(String mobile) {
        Patient patient = fetch(new AppRepository().getPatient(params("loginName", mobile, "password", PASSWORD,
                "mobileType", 2)));
        UserCache.getInstance().saveToken(patient.token);
        UserCache.getInstance().saveObject(patient);
        markGuided();
        return patient;
    }

    /** What the server answers to a request sent as the app sends it. */
    protected static <T> T fetch(Observable<T> request) {
        final List<T> answer = new ArrayList<>();
        request.subscribe(new Action1<T>() {
            @Override
            public void call(T data) {
                answer.add(data);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answer.isEmpty();
            }
        });
        return answer.get(0);
    }

    /** Request parameters: key, value, key, value, ... */
    protected static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /** Waits for the SMS code the server "sends" to the mobile and returns it. */
    protected static String smsCode(final String mobile) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastSmsCode(mobile) != null;
            }
        });
        return server.lastSmsCode(mobile);
    }

    /** Pays on the pay screen by Alipay, the payment going through (the stand-in and the provider say paid). */
    protected static void payByAlipay(Activity pay) {
        PayTask.paid = true;
        server.setProviderPays(true);
        try {
            pay.findViewById(R.id.zl_alipay).performClick();
            pay.findViewById(R.id.bt_sure_pay).performClick();
            waitForToast("支付成功");
        } finally {
            PayTask.paid = false;
            server.setProviderPays(false);
        }
    }

    protected static void markGuided() {
        PreferenceUtils.put(RuntimeEnvironment.getApplication(), PreferenceUtils.ValueType.BOOLEAN, "IS_GUIDED", true);
    }
}
