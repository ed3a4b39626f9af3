/*
 * Registers a new mobile through the register screen and checks the user agreement link. The first
 * test compares how many users the invite list shows for the invite owner before and after, and
 * walks the form through a ten-digit number, a five-character password and finally valid input
 * with invite code DX1001. The second hooks RxJava's IO scheduler to run immediately while the
 * screen is built, so the agreement address is loaded before the tap, and resets the hooks in
 * finally.
 */
package com.obdavia.patient.ui.common;

import static com.obdavia.patient.UiActions.next;
import static com.obdavia.patient.UiActions.started;
import static com.obdavia.patient.UiActions.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdavia.core.UserCache;
import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.Patient;
import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** Register by mobile and SMS code, and the user agreement from the register screen. */
public class RegisterTest extends ServerTest {

    /**
     * Eleven digits, the length the form accepts.
     */
    private static final String NEW_MOBILE = "13612345678";

    @Test
    public void registerBySmsCodeWithAnInviteCodeLogsIn() {
        // Counted first, so the check below depends only on this registration.
        final int invitedBefore = invitedUsers();
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Ten digits, one short, so the send button must refuse it.
        type(register, R.id.et_phone, "1361234567");
        register.findViewById(R.id.tv_send_code).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_phone, NEW_MOBILE);
        register.findViewById(R.id.tv_send_code).performClick();
        String code = smsCode(NEW_MOBILE);
        // The malformed number got no code, so the format check stopped it before any request.
        assertNull("no SMS to the malformed number", server.lastSmsCode("1361234567"));
        type(register, R.id.et_code, code);
        type(register, R.id.et_password, "abcde");
        type(register, R.id.et_re_password, "abcde");
        register.findViewById(R.id.bt_register).performClick();
        // Five characters fail the six-character minimum even though both fields match.
        assertEquals("密码不能少于6个字符", ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_password, "abc123");
        type(register, R.id.et_re_password, "abc123");
        type(register, R.id.et_yq, "DX1001");
        register.findViewById(R.id.bt_register).performClick();
        started(MainActivity.class);
        assertEquals(NEW_MOBILE, UserCache.getInstance().getObject(Patient.class).mobile);
        // Registering with the invite code adds exactly one user to the invite count.
        assertEquals(invitedBefore + 1, invitedUsers());
    }

    /** The number of users who registered with the seeded user's invite code, as its invite list shows it. */
    private static int invitedUsers() {
        // The count arrives as a string field, so it is parsed; text that is not a number would
        // throw NumberFormatException.
        return Integer.parseInt(fetch(new AppRepository().getInvite(params("MembershipId", 1001, "accountRole", 2))).users);
    }

    @Test
    public void agreementOpensInWebActivity() {
        // The agreement's address comes from the server while the screen opens: answer it before the user taps.
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                // immediate runs each IO action on the calling thread, so the request completes
                // during setup.
                return Schedulers.immediate();
            }
        });
        try {
            RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            // Idling the main looper delivers results that are observed on the main thread before
            // the tap.
            shadowOf(Looper.getMainLooper()).idle();
            register.findViewById(R.id.tv_pro).performClick();
        } finally {
            // The hooks are reset even if setup or the click throws, so later tests get the normal
            // IO scheduler.
            RxJavaHooks.reset();
        }
        WebActivity page = next(WebActivity.class);
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.tb_title)).getText().toString());
        // The page loads the agreement path under the server URL.
        assertEquals(System.getProperty("server.url") + "h5/agreement",
                shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl());
    }
}
