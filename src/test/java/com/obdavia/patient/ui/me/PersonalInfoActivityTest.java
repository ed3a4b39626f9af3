/*
 * Edits the personal info screen field by field against the test server. Each saved change
 * finishes the screen, so a fresh screen is opened for each edit. The first test uploads an avatar
 * and changes the name, sex and birthday, then logs in again and checks that the returned Patient
 * holds all four. The second test reads the prefilled health history, changes two fields, saves,
 * and reopens the screen to see the new values loaded back.
 */
package com.obdavia.patient.ui.me;

import static com.obdavia.patient.UiActions.enter;
import static com.obdavia.patient.UiActions.putInGallery;
import static com.obdavia.patient.UiActions.turnYearWheel;
import static com.obdavia.patient.UiActions.waitForFinish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.obdavia.core.UserCache;
import com.obdavia.core.bean.Patient;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;

import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** 个人信息 (我的 > header): avatar, name, sex, birthday, and the health history. */
public class PersonalInfoActivityTest extends ServerTest {

    /**
     * Each call builds a new screen, since the previous one may already be finishing after a save.
     */
    private static PersonalInfoActivity open() {
        return Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarNameSexAndBirthdayAreSavedOnTheServer() throws Exception {
        logIn();
        PersonalInfoActivity screen = open();
        // me.png is placed in the gallery before the portrait tap picks an image.
        putInGallery("me.png");
        screen.findViewById(R.id.rl_portrait).performClick();
        waitForToast("头像上传成功");
        assertTrue(screen.isFinishing());
        // the header loads the uploaded image from the server
        final ImageView portrait = (ImageView) screen.findViewById(R.id.iv_portrait);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until Glide has put its drawable into the header view.
                return portrait.getDrawable() instanceof GlideDrawable;
            }
        });
        // The cached thumbnail path is kept so it can be compared with the one returned at the
        // end.
        String avatar = UserCache.getInstance().getObject(Patient.class).thumbnailIcon;
        assertNotNull(avatar);

        screen = open();
        screen.findViewById(R.id.zl_name).performClick();
        enter("李四");
        waitForFinish(screen);

        // the sex the user has already (男) sends nothing; 女 is saved
        screen = open();
        screen.findViewById(R.id.zl_sex).performClick();
        ListView sexes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Item 0 is 男, the sex the user already has. Idling, sleeping and idling again give any
        // request time to finish and post back before the test checks that the screen stays open.
        sexes.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.zl_sex).performClick();
        sexes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Item 1, 女, differs from the current value and is saved, which finishes the screen. It is
        // stored as gender 2.
        sexes.performItemClick(null, 1, 1);
        waitForFinish(screen);

        // one year up on the year wheel
        screen = open();
        screen.findViewById(R.id.zl_birth).performClick();
        turnYearWheel(-1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitForFinish(screen);

        // The expected birthday is today's month and day in the previous year, at local midnight
        // and in milliseconds. For a current year Y, that is the same month and day in Y-1.
        Calendar today = Calendar.getInstance();
        long birthday = new GregorianCalendar(today.get(Calendar.YEAR) - 1, today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH)).getTimeInMillis();
        // The Patient returned by a second logIn is compared field by field with the four edits.
        Patient saved = logIn();
        assertEquals(avatar, saved.thumbnailIcon);
        assertEquals("李四", saved.trueName);
        assertEquals(Integer.valueOf(2), saved.gender);
        // The birthday is compared as a millisecond string.
        assertEquals(String.valueOf(birthday), saved.birthday);
    }

    @Test
    public void healthHistoryIsPrefilledFromTheServerAndSaved() {
        logIn();
        PersonalInfoActivity screen = open();
        final EditText now = (EditText) screen.findViewById(R.id.et_now);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the server's prefill before the other fields are read.
                return now.getText().toString().equals("高血压");
            }
        });
        assertEquals("阑尾炎术后", ((EditText) screen.findViewById(R.id.et_past)).getText().toString());
        assertEquals("不吸烟", ((EditText) screen.findViewById(R.id.et_personal)).getText().toString());
        assertEquals("父亲糖尿病", ((EditText) screen.findViewById(R.id.et_family)).getText().toString());
        now.setText("高血压二级");
        ((EditText) screen.findViewById(R.id.et_family)).setText("");
        screen.findViewById(R.id.bt_commit).performClick();
        waitForToast("保存成功");
        assertTrue(screen.isFinishing());

        final PersonalInfoActivity again = open();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A new screen must load the saved values back from the server.
                return ((EditText) again.findViewById(R.id.et_now)).getText().toString().equals("高血压二级");
            }
        });
        assertEquals("阑尾炎术后", ((EditText) again.findViewById(R.id.et_past)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.et_family)).getText().toString());
    }
}
