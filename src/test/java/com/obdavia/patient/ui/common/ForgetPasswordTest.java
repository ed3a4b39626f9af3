package com.obdavia.patient.ui.common;

import static com.obdavia.patient.ui.common.StartTest.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.Patient;
import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Forgot password: a new password by SMS code, then the app logs in with it. */
public class ForgetPasswordTest extends ServerTest {

    private static void type(ForgetPasswordActivity forget, int id, String text) {
        ((EditText) forget.findViewById(id)).setText(text);
    }

    @Test
    public void newPasswordBySmsCodeLogsIn() {
        final ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // The screen asks for a code as it opens, before a number is typed.
        waitForToast("请输入手机号");
        assertFalse(forget.isFinishing());

        type(forget, R.id.et_phone, MOBILE);
        forget.findViewById(R.id.tv_send_code).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastSmsCode(MOBILE) != null;
            }
        });
        type(forget, R.id.et_code, server.lastSmsCode(MOBILE));
        type(forget, R.id.et_password, "654321");
        type(forget, R.id.et_re_password, "654320");
        forget.findViewById(R.id.bt_sure).performClick();
        assertEquals("确认密码不一致", ShadowToast.getTextOfLatestToast());

        type(forget, R.id.et_re_password, "654321");
        forget.findViewById(R.id.bt_sure).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(MOBILE, UserCache.getInstance().getObject(Patient.class).mobile);
    }
}
