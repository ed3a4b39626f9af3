/*
 * Walks the forgot-password screen: the user enters a phone number, asks for a code, types the
 * code issued for that number and a new password twice, and confirms. A mismatched confirmation is
 * tried first and must be refused by toast. Success is judged by MainActivity starting and the
 * cached patient carrying the same mobile.
 */
package com.obdavia.patient.ui.common;

import static com.obdavia.patient.UiActions.started;
import static com.obdavia.patient.UiActions.type;
import static org.junit.Assert.assertEquals;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.Patient;
import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Forgot password: a new password by SMS code, then the app logs in with it. */
public class ForgetPasswordTest extends ServerTest {

    @Test
    public void newPasswordBySmsCodeLogsIn() {
        final ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.et_phone, MOBILE);
        forget.findViewById(R.id.tv_send_code).performClick();
        type(forget, R.id.et_code, smsCode(MOBILE));
        type(forget, R.id.et_password, "654321");
        // This differs from the password by its last digit, so the first confirm has to fail.
        type(forget, R.id.et_re_password, "654320");
        forget.findViewById(R.id.bt_sure).performClick();
        assertEquals("确认密码不一致", ShadowToast.getTextOfLatestToast());

        // Only the confirmation is retyped; the code and password fields keep their values from
        // above.
        type(forget, R.id.et_re_password, "654321");
        forget.findViewById(R.id.bt_sure).performClick();
        // started fails the test unless MainActivity was launched, meaning the reset also logged
        // the user in.
        started(MainActivity.class);
        assertEquals(MOBILE, UserCache.getInstance().getObject(Patient.class).mobile);
    }
}
