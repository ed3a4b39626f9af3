/*
 * Robolectric tests that start MainActivity logged in against the shared test server and check
 * what it does at start. The first test publishes newer releases and reads the update dialog. The
 * second hands a downloaded package to the installer. The third sets a location through system
 * properties and waits for the device report and the cached data. forgetLocation clears those
 * properties after each test so they do not reach the next one.
 */
package com.obdavia.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import com.obdavia.core.AppContext;
import com.obdavia.core.UserCache;
import com.obdavia.core.bean.ConsultOrNot;
import com.obdavia.core.bean.Patient;
import com.obdavia.uicore.widget.UpdateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the main screen does as it starts: the update check and the background reports. */
public class MainActivityTest extends ServerTest {

    /**
     * System properties live for the whole JVM, so the location set by one test would otherwise
     * reach every later MainActivity; clearing a property that was never set does nothing.
     */
    @After
    public void forgetLocation() {
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
        System.clearProperty("location.province");
        System.clearProperty("location.city");
        System.clearProperty("location.district");
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdateDialog() {
        logIn();
        // The app reports itself as 1.6.0 in the third test, so 1.7.0 is newer; the "|" in the
        // notes comes back as a line break in the dialog, as the second assertion checks.
        server.publishApp("1.7.0", "新增在线复诊|修复已知问题");
        // setup runs the activity up to onResume; the update answer arrives through the main
        // looper, which UiActions.dialog runs while it waits.
        Robolectric.buildActivity(MainActivity.class).setup();
        UpdateDialog update = UiActions.dialog(UpdateDialog.class);
        assertEquals("大兴云医 v1.7.0", ((TextView) update.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("新增在线复诊\n修复已知问题", ((TextView) update.findViewById(R.id.tv_info)).getText().toString());

        // Versions compare part by part: 1.10.0 is newer than 1.6.0.
        update.dismiss();
        // Compared as text, "1.10.0" would rank below "1.6.0" because '1' < '6' at the third
        // character; only a number-by-number comparison (10 > 6) shows the dialog here.
        server.publishApp("1.10.0", "修复已知问题");
        // A fresh activity, because the first dialog was dismissed and the check runs at start.
        Robolectric.buildActivity(MainActivity.class).setup();
        update = UiActions.dialog(UpdateDialog.class);
        assertEquals("大兴云医 v1.10.0", ((TextView) update.findViewById(R.id.tv_title)).getText().toString());
    }

    /** Since Android 7 the downloaded update reaches the installer as a content uri it may read, not a file uri. */
    @Test
    public void downloadedUpdateIsHandedToTheInstallerAsContent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getExternalCacheDir(), "apk" + File.separator + "AppUser_1.7.0.apk");
        // FileOutputStream does not create missing folders, so the apk folder must exist first.
        apk.getParentFile().mkdirs();
        // An empty file is enough; it must exist for the content uri to be opened below.
        new FileOutputStream(apk).close();
        ApkUtils.openApkFile(apk, app);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Opening the uri through the content resolver proves it maps to a readable file; it
        // throws if nothing answers the uri.
        app.getContentResolver().openInputStream(install.getData()).close();
    }

    @Test
    public void reportsLocationAndDeviceAndCachesReferenceDataAndConsultSwitch() {
        // The report below expects 28.196, without the trailing zero these four-decimal values
        // carry.
        System.setProperty("location.latitude", "28.1960");
        System.setProperty("location.longitude", "112.9810");
        System.setProperty("location.province", "湖南省");
        System.setProperty("location.city", "长沙市");
        System.setProperty("location.district", "芙蓉区");
        // final because the anonymous Callable reads it.
        final Patient patient = logIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Three background results, each of which must land before the checks: the device report
        // on the server, DbVersion rows in the DAO session, and ConsultOrNot in UserCache; waitFor
        // runs the main looper for up to 30 seconds.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.deviceInfo(patient.userId) != null
                        && !AppContext.getInstance().getDaoSession().getDbVersionDao().loadAll().isEmpty()
                        && UserCache.getInstance().getObject(ConsultOrNot.class) != null;
            }
        });
        Map<String, String> device = server.deviceInfo(patient.userId);
        assertEquals("28.196", device.get("latitude"));
        assertEquals("112.981", device.get("longitude"));
        // The three place parts joined with spaces so one assertion covers them all.
        assertEquals("湖南省 长沙市 芙蓉区", device.get("province") + " " + device.get("city") + " " + device.get("district"));
        assertEquals(Build.MODEL, device.get("model"));
        assertEquals("1.6.0", device.get("version"));
        assertEquals(Build.VERSION.RELEASE, device.get("systemVersion"));
        assertTrue(UserCache.getInstance().getObject(ConsultOrNot.class).isOpenInterrogation);
    }
}
