/*
 * Checks 快速预约 opened from the home screen. It waits for the server's text to fill the view, then
 * taps the call row. The test grants the permission and plays the permission result back by hand,
 * expecting a direct call to the hotline. It then revokes the permission and expects a toast with
 * no activity started.
 */
package com.obdavia.patient.ui.index;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.UiActions;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** 快速预约 from 首页: the server's text, and a call to its hotline once the call permission is given. */
public class QuickOrderActivityTest extends ServerTest {

    @Test
    public void showsTheServersTextAndDialsItsNumberOnceAllowed() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.it_order).performClick();
        final QuickOrderActivity quickOrder = UiActions.next(QuickOrderActivity.class);
        // The text comes from the server, so the view is polled until it is non-empty.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) quickOrder.findViewById(R.id.tv)).length() > 0;
            }
        });
        assertEquals("快速预约请拨打客服电话，工作时间 8:00-20:00，我们将为您安排专家。",
                ((TextView) quickOrder.findViewById(R.id.tv)).getText().toString());

        String[] call = {Manifest.permission.CALL_PHONE};
        quickOrder.findViewById(R.id.ll_call).performClick();
        // The tap asks for CALL_PHONE; the request code recorded here is replayed below.
        ShadowActivity.PermissionsRequest asked = shadowOf(quickOrder).getLastRequestedPermission();
        assertArrayEquals(call, asked.requestedPermissions);
        shadowOf(quickOrder).getNextStartedActivity(); // the system's permission dialog
        // the user allows: the server's number is dialled
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Granting alone starts nothing. The screen's result callback is called with the recorded
        // code, as the system would call it.
        quickOrder.onRequestPermissionsResult(asked.requestCode, call, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(quickOrder).getNextStartedActivity();
        // This screen places the call with ACTION_CALL. The booking dialog in MyBookingsTest only
        // opens the dialer.
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:073188880000", dial.getDataString());

        // turned off later in the settings: a tap only says so
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        // The permission is denied with the rationale flag set; in that state a tap shows a toast
        // and starts nothing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        quickOrder.findViewById(R.id.ll_call).performClick();
        assertEquals("您已禁止该权限，需要重新开启", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(quickOrder).getNextStartedActivity());
    }
}
