/*
 * Changes the password from the settings screen. An empty submit is refused for the missing code.
 * Then the mobile, the code issued for it and the new password are entered and submitted from the
 * toolbar. After the success toast closes the screen, the test logs in through AppRepository with
 * the new password to show the server accepts it.
 */
package com.obdavia.patient.ui.common;

import static com.obdavia.patient.UiActions.next;
import static com.obdavia.patient.UiActions.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obdavia.core.api.AppRepository;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.ui.me.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 我的 > 设置 > 修改密码: a new password by SMS code. */
public class ResetPwdTest extends ServerTest {

    @Test
    public void changePasswordBySmsCode() {
        logIn();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.zl_reset_password).performClick();
        ResetPwdActivity reset = next(ResetPwdActivity.class);
        // Submitting is the toolbar's right text, not a button in the form.
        reset.findViewById(R.id.tb_tv_right).performClick();
        // The code check runs before the mobile is looked at, as the mobile is still empty here.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        type(reset, R.id.et_mobile, MOBILE);
        reset.findViewById(R.id.tv_send_code).performClick();
        type(reset, R.id.et_code, smsCode(MOBILE));
        type(reset, R.id.et_password, "654321");
        type(reset, R.id.et_re_password, "654321");
        reset.findViewById(R.id.tb_tv_right).performClick();
        // The toast follows a server reply, so it is waited for, not read at once.
        waitForToast("密码修改成功");
        // The screen closes itself after a successful change.
        assertTrue(reset.isFinishing());

        // The server now takes the new password.
        fetch(new AppRepository().getPatient(params("loginName", MOBILE, "password", "654321", "mobileType", 2)));
    }
}
