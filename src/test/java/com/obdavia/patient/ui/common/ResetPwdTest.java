package com.obdavia.patient.ui.common;

import static com.obdavia.patient.ui.common.StartTest.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.Patient;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.ui.me.SettingActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import rx.functions.Action1;

/** 我的 > 设置 > 修改密码: a new password by SMS code. */
public class ResetPwdTest extends ServerTest {

    private static void type(ResetPwdActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void changePasswordBySmsCode() {
        logIn();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.zl_reset_password).performClick();
        final ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, nextScreen()).setup().get();
        reset.findViewById(R.id.tb_tv_right).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        type(reset, R.id.et_mobile, MOBILE);
        reset.findViewById(R.id.tv_send_code).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastSmsCode(MOBILE) != null;
            }
        });
        type(reset, R.id.et_code, server.lastSmsCode(MOBILE));
        type(reset, R.id.et_password, "654321");
        type(reset, R.id.et_re_password, "654321");
        reset.findViewById(R.id.tb_tv_right).performClick();
        waitForToast("密码修改成功");
        assertTrue(reset.isFinishing());

        // The server now takes the new password.
        Map<String, Object> params = new HashMap<>();
        params.put("loginName", MOBILE);
        params.put("password", "654321");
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
    }
}
