/*
 * Saves a bank card on the server through AddBankActivity. Tapping the bank field starts
 * BankListActivity for a result. The test builds that list from the captured intent, picks a row,
 * and hands the result back to the form. After filling address, card number and holder and
 * committing, it clears the user cache, logs in again and expects a new form to load the same
 * values.
 */
package com.obdavia.patient.ui.me;

import static com.obdavia.patient.UiActions.enter;
import static com.obdavia.patient.UiActions.text;
import static com.obdavia.patient.UiActions.touch;
import static com.obdavia.patient.UiActions.waitForRows;
import static com.obdavia.patient.UiActions.waitForText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.obdavia.core.UserCache;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** 我的银行卡: the bank picked from the list, then address, card number and holder, saved on the server. */
public class AddBankActivityTest extends ServerTest {

    @Test
    public void savesTheCardAndShowsItAgain() {
        logIn();
        AddBankActivity screen = Robolectric.buildActivity(AddBankActivity.class).setup().get();
        screen.findViewById(R.id.zl_bank).performClick();
        // Robolectric does not run the started activity, so the intent is captured and the bank
        // list is built from it.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        ActivityController<BankListActivity> banks = Robolectric.buildActivity(BankListActivity.class, pick.intent).setup();
        RecyclerView list = (RecyclerView) banks.get().findViewById(R.id.rv);
        waitForRows(list, 5);
        touch(list, 2, false);
        // Picking a row sets RESULT_OK on the bank list.
        assertEquals(Activity.RESULT_OK, shadowOf(banks.get()).getResultCode());
        // The result is passed back by hand with receiveResult, as if the bank list had finished.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(banks.get()).getResultIntent());
        // Row 2 of the five banks is 中国银行.
        assertEquals("中国银行", text(screen, R.id.zl_bank));

        screen.findViewById(R.id.zl_address).performClick();
        enter("湖南省长沙市");
        screen.findViewById(R.id.zl_card_no).performClick();
        enter("6217000000001234");
        screen.findViewById(R.id.zl_name).performClick();
        enter("张三");
        screen.findViewById(R.id.bt_commit).performClick();
        // Commit saves the card on the server and shows the 保存成功 toast.
        waitForToast("保存成功");

        // logging in again clears the cache: the card comes from the server
        UserCache.getInstance().clear();
        logIn();
        AddBankActivity again = Robolectric.buildActivity(AddBankActivity.class).setup().get();
        // With the cache cleared, the fields fill from the server, so the bank is awaited before
        // the rest are read.
        waitForText(again, R.id.zl_bank, "中国银行");
        assertEquals("湖南省长沙市", text(again, R.id.zl_address));
        assertEquals("6217000000001234", text(again, R.id.zl_card_no));
        assertEquals("张三", text(again, R.id.zl_name));
    }
}
