package com.obdavia.patient.ui.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obdavia.core.UserCache;
import com.obdavia.patient.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** 我的银行卡: the bank picked from the list, then address, card number and holder, saved on the server. */
public class AddBankActivityTest extends MeTestBase {

    private static String row(Activity screen, int id) {
        return ((TextView) screen.findViewById(id).findViewById(R.id.tv_right_info)).getText().toString();
    }

    @Test
    public void savesTheCardAndShowsItAgain() {
        logIn();
        AddBankActivity screen = Robolectric.buildActivity(AddBankActivity.class).setup().get();
        screen.findViewById(R.id.zl_bank).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        ActivityController<BankListActivity> banks = Robolectric.buildActivity(BankListActivity.class, pick.intent).setup();
        RecyclerView list = (RecyclerView) banks.get().findViewById(R.id.rv);
        waitForRows(list, 5);
        tapRow(list, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(banks.get()).getResultCode());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(banks.get()).getResultIntent());
        assertEquals("中国银行", row(screen, R.id.zl_bank));

        type(screen.findViewById(R.id.zl_address), "湖南省长沙市");
        type(screen.findViewById(R.id.zl_card_no), "6217000000001234");
        type(screen.findViewById(R.id.zl_name), "张三");
        screen.findViewById(R.id.bt_commit).performClick();
        waitForToast("保存成功");

        // logging in again clears the cache: the card comes from the server
        UserCache.getInstance().clear();
        logIn();
        final AddBankActivity again = Robolectric.buildActivity(AddBankActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(again, R.id.zl_bank).equals("中国银行");
            }
        });
        assertEquals("湖南省长沙市", row(again, R.id.zl_address));
        assertEquals("6217000000001234", row(again, R.id.zl_card_no));
        assertEquals("张三", row(again, R.id.zl_name));
    }
}
