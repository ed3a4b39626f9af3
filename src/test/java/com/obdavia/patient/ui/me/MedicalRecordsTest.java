/*
 * Drives the medical-record screens end to end against the test server. One long test creates two
 * records through the form, one of them with images, and checks what the server stored. It then
 * switches the current-record mark, deletes records, and removes an image through the preview
 * screen until the list is empty. Each step depends on the state the previous step left. The
 * second test checks the form's validation toasts. newRecord is the shared path into the form, and
 * isCurrent reads a row's mark.
 */
package com.obdavia.patient.ui.me;

import static com.obdavia.patient.UiActions.choose;
import static com.obdavia.patient.UiActions.enter;
import static com.obdavia.patient.UiActions.icon;
import static com.obdavia.patient.UiActions.next;
import static com.obdavia.patient.UiActions.putInGallery;
import static com.obdavia.patient.UiActions.row;
import static com.obdavia.patient.UiActions.rowWith;
import static com.obdavia.patient.UiActions.texts;
import static com.obdavia.patient.UiActions.waitForFinish;
import static com.obdavia.patient.UiActions.waitForRow;
import static com.obdavia.patient.UiActions.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.uicore.ImagePrevWithDelActivity;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** 我的 > 病历: the records list and a record's page. */
public class MedicalRecordsTest extends ServerTest {

    /** AsyncTasks share one serial executor in the JVM: a task another test left waiting must not hold this one's. */
    @Before
    public void runAsyncTasksOnThePool() {
        // Set before each test, so neither test depends on the order in which the tests run.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static boolean isCurrent(RecyclerView list, String name) {
        // A row counts as current when its mark view shows the icon_default drawable. Rows are
        // found by name, so their order does not matter.
        return icon((ImageView) row(list, rowWith(list, name)).findViewById(R.id.iv_default)) == R.mipmap.icon_default;
    }

    /** 新建病历 and fill in the form as the user does; returns the record page. */
    private static MedicalDetailActivity newRecord(Activity list, String name, String age) {
        list.findViewById(R.id.ll_new).performClick();
        MedicalDetailActivity detail = next(MedicalDetailActivity.class);
        detail.findViewById(R.id.zl_name).performClick();
        enter(name);
        detail.findViewById(R.id.zl_sex).performClick();
        // Every record gets the first sex option.
        choose(0);
        // A null age leaves the field unfilled. The validation test relies on this to get the
        // missing-age toast.
        if (age != null) {
            detail.findViewById(R.id.zl_age).performClick();
            enter(age);
        }
        return detail;
    }

    @Test
    public void recordsAreSavedWithImagesSetCurrentDeletedAndTheirImagesRemoved() throws Exception {
        logIn();
        // The controller is kept so the list can be cycled through pause and resume after each
        // save.
        ActivityController<MedicalListActivity> controller = Robolectric.buildActivity(MedicalListActivity.class,
                new Intent().putExtra("BUNDLE_IS_FROM_ME", true)).setup();
        MedicalListActivity list = controller.get();
        RecyclerView rows = list.findViewById(R.id.rv);

        // A new record with a record image and an exam image.
        MedicalDetailActivity detail = newRecord(list, "王小明", "30");
        detail.findViewById(R.id.zl_mobile).performClick();
        enter("13712345678");
        ((EditText) detail.findViewById(R.id.et_bz)).setText("发热三天");
        ((EditText) detail.findViewById(R.id.et_cbhz)).setText("上呼吸道感染");
        // bl.png is added before the record grid's pick, and fz.png only before the exam grid's
        // pick, so the gallery holds both images by the second pick.
        putInGallery("bl.png");
        row((RecyclerView) detail.findViewById(R.id.rv_bl), 0).performClick();
        putInGallery("fz.png");
        row((RecyclerView) detail.findViewById(R.id.rv_fz), 0).performClick();
        detail.findViewById(R.id.bt_sure).performClick();
        waitForFinish(detail);
        MedicalDetaileFragment page = (MedicalDetaileFragment) detail.getSupportFragmentManager().getFragments().get(0);
        // The saved page's fragment carries the record id, which is the key for the server's image
        // lookup.
        int recordId = Integer.parseInt(page.getMedicalRecordId());
        List<String> images = server.images("medicalRecords", recordId);
        // The exam grid's pick takes both gallery images.
        assertEquals(3, images.size());
        // Splitting on _BL and subtracting one counts its occurrences. For example, a list naming
        // a_BL.png, b.png and c.png splits into two parts, which gives one record image among the
        // three.
        assertEquals(1, images.toString().split("_BL").length - 1);
        // The list is cycled through pause and resume before the test waits for the new row.
        controller.pause().resume();
        waitForRow(rows, "王小明");
        assertTrue(texts(row(rows, rowWith(rows, "王小明"))).contains("年龄：30"));

        // A second one, saved without images, becomes the current record.
        detail = newRecord(list, "李小红", "8");
        detail.findViewById(R.id.zl_mobile).performClick();
        enter("13798765432");
        detail.findViewById(R.id.bt_sure).performClick();
        waitForToast("保存成功");
        assertTrue(detail.isFinishing());
        controller.pause().resume();
        waitForRow(rows, "李小红");
        // The record saved last is the current one, and the first record has lost its mark.
        assertTrue(isCurrent(rows, "李小红"));
        assertFalse(isCurrent(rows, "王小明"));

        // Tap the first one's mark: it becomes current.
        row(rows, rowWith(rows, "王小明")).findViewById(R.id.iv_default).performClick();
        // The mark change is polled until both rows agree, because it does not happen at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return isCurrent(rows, "王小明") && !isCurrent(rows, "李小红");
            }
        });

        // Long press the second one: 删除该病历.
        row(rows, rowWith(rows, "李小红")).performLongClick();
        // The first menu item is 删除该病历.
        choose(0);
        waitForToast("删除成功");
        waitForRow(rows, "李小红", false);

        // Open the first one: its images load; remove the record image in the preview and save.
        row(rows, rowWith(rows, "王小明")).performClick();
        detail = next(MedicalDetailActivity.class);
        RecyclerView recordImages = detail.findViewById(R.id.rv_bl);
        waitForRows(recordImages, 2);
        row(recordImages, 0).performClick();
        ImagePrevWithDelActivity prev = next(ImagePrevWithDelActivity.class);
        prev.findViewById(R.id.ll_right).performClick();
        assertTrue(prev.isFinishing());
        // Robolectric does not deliver the preview's result on its own, so it is handed to the
        // detail screen with the preview's original intent and its result intent.
        shadowOf(detail).receiveResult(prev.getIntent(), Activity.RESULT_OK, shadowOf(prev).getResultIntent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Removing the record image must bring the server's count from three down to two,
                // leaving only the exam images.
                return server.images("medicalRecords", recordId).size() == 2;
            }
        });
        assertFalse(server.images("medicalRecords", recordId).toString().contains("_BL"));
        assertEquals(1, recordImages.getAdapter().getItemCount());

        // Deleting the last record empties the list.
        row(rows, rowWith(rows, "王小明")).performLongClick();
        choose(0);
        waitForRow(rows, "王小明", false);
        // The tv_no placeholder appears once no record is left.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_no).getVisibility());
    }

    @Test
    public void aRecordWithoutAgeOrWithABadMobileIsRefused() throws Exception {
        logIn();
        MedicalListActivity list = Robolectric.buildActivity(MedicalListActivity.class,
                new Intent().putExtra("BUNDLE_IS_FROM_ME", true)).setup().get();
        MedicalDetailActivity detail = newRecord(list, "赵六", null);
        detail.findViewById(R.id.bt_sure).performClick();
        // The toast is read straight after the click. Name and sex are filled, so age is the first
        // field reported.
        assertEquals("未填写年龄！", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.zl_mobile).performClick();
        // A seven-digit number is refused as soon as it is entered.
        enter("1381234");
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.zl_age).performClick();
        enter("40");
        // With the age now set, the save fails on the mobile, because the refused entry was not
        // kept.
        detail.findViewById(R.id.bt_sure).performClick();
        assertEquals("未填写手机号码！", ShadowToast.getTextOfLatestToast());
        // None of the three refusals closes the form.
        assertFalse(detail.isFinishing());
    }
}
