/*
 * Tests the consult tab of MainActivity against the server's consultations. openConsultTab logs
 * in, builds MainActivity, switches to the tab and keeps the activity and its ConsultFragment in
 * fields, so every test calls it first. tab selects one of the four tabs and finds the child
 * fragment whose state argument is one more than the tab index, and open taps a doctor's row and
 * waits for the order page to load. The cancel and finish tests confirm a dialog and then compare
 * server.consultState with the expected number.
 */
package com.obdavia.patient.ui.consult;

import static com.obdavia.patient.UiActions.find;
import static com.obdavia.patient.UiActions.next;
import static com.obdavia.patient.UiActions.nextScreen;
import static com.obdavia.patient.UiActions.rowWith;
import static com.obdavia.patient.UiActions.text;
import static com.obdavia.patient.UiActions.texts;
import static com.obdavia.patient.UiActions.touch;
import static com.obdavia.patient.UiActions.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obdavia.core.bean.Order;
import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.uicore.ImagePrevWithDelActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The 咨询 tab: consultations by state, an order's page and what it offers in each state. */
public class ConsultTest extends ServerTest {

    /**
     * Set only by openConsultTab; the helpers below read these fields and fail if it was not
     * called.
     */
    private MainActivity main;
    private ConsultFragment consult;

    private void openConsultTab() {
        logIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_consult).performClick();
        consult = find(main.getSupportFragmentManager(), ConsultFragment.class);
    }

    /** Taps tab i and returns its list once it shows the text. */
    private RecyclerView tab(int i, String shown) {
        // Selecting the tab attaches its fragment, so the child fragments are searched after the
        // select.
        TabLayout tabs = consult.getView().findViewById(R.id.tl);
        tabs.getTabAt(i).select();
        RecyclerView list = null;
        for (Fragment fragment : consult.getChildFragmentManager().getFragments()) {
            // Tab i shows state i + 1, so tab 0 is state 1 and tab 3 is state 4; if several match,
            // the last one wins.
            if (fragment.getArguments().getInt("BUNDEL_CONSULT_STATE") == i + 1) {
                list = fragment.getView().findViewById(R.id.rv);
            }
        }
        // The rows come from the server, so the list is returned only once the given name appears.
        waitForRow(list, shown);
        return list;
    }

    /** Taps the row of this doctor's consultation: its order page opens. */
    private WaitPayOrderActivity open(RecyclerView list, String doctor) {
        // The row is found by text, so the name must be unique in the list.
        touch(list, rowWith(list, doctor), false);
        final WaitPayOrderActivity order = next(WaitPayOrderActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The remark shows empty text or a not-filled placeholder until the order detail
                // arrives; any other text means the page is loaded.
                return !"未填写".equals(text(order, R.id.tv_bz)) && !"".equals(text(order, R.id.tv_bz));
            }
        });
        return order;
    }

    private static void confirm() {
        // Reads the latest dialog, so it must be called right after the click that opens one.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
    }

    @Test
    public void fourTabsListTheConsultationsInTheirState() {
        openConsultTab();
        TabLayout tabs = consult.getView().findViewById(R.id.tl);
        assertEquals("待支付", tabs.getTabAt(0).getText());
        assertEquals("会诊历史", tabs.getTabAt(3).getText());
        // Each tab must show a name from its own state; the checks below make sure names from
        // other states are absent.
        String unpaid = texts(tab(0, "李明"));
        assertTrue(unpaid.contains("黄丽") && !unpaid.contains("王芳") && !unpaid.contains("周强"));
        String ongoing = texts(tab(1, "王芳"));
        assertFalse(ongoing.contains("李明") || ongoing.contains("杨帆"));
        String concluded = texts(tab(2, "杨帆"));
        assertFalse(concluded.contains("王芳") || concluded.contains("周强"));
        String history = texts(tab(3, "周强"));
        assertFalse(history.contains("杨帆") || history.contains("李明"));
    }

    @Test
    public void anOrderShowsRecordAndImagesFullScreenAndLeadsToTheDoctorsChat() {
        openConsultTab();
        WaitPayOrderActivity order = open(tab(1, "王芳"), "王芳");
        assertEquals("问诊中", text(order, R.id.tb_title));
        assertEquals("王芳", text(order, R.id.tv_doctor_name));
        assertEquals("张三", text(order, R.id.tv_patient_name));
        assertEquals("胸闷一周", text(order, R.id.tv_bz));
        assertEquals("心肌缺血待查", text(order, R.id.tv_cbzd));
        RecyclerView recordImages = order.findViewById(R.id.rv_bl);
        // The record images and the other image list each hold one image.
        assertEquals(1, recordImages.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) order.findViewById(R.id.rv_fz)).getAdapter().getItemCount());
        touch(recordImages, 0, false);
        ImagePrevWithDelActivity preview = next(ImagePrevWithDelActivity.class);
        ImagePrevWithDelActivity.ImagePrevItem item = (ImagePrevWithDelActivity.ImagePrevItem)
                preview.getIntent().getSerializableExtra("BUNDLE_IMGPREITEM");
        // The preview opens on the record image file, with delete off since the order is only
        // being viewed.
        assertTrue(item.imagePaths.get(0).endsWith("101_BL0.png"));
        assertFalse(item.showDelete);

        order.findViewById(R.id.ll_doctor).performClick();
        Intent chat = nextScreen();
        // The doctor's row starts a chat through a rong URI whose query carries the doctor's
        // target id and the name as title.
        Uri link = chat.getData();
        assertEquals("rong", link.getScheme());
        assertEquals("doctor2", link.getQueryParameter("targetId"));
        assertEquals("王芳", link.getQueryParameter("title"));
    }

    @Test
    public void cancellingAnUnpaidConsultationTakesItOffTheUnpaidTab() {
        openConsultTab();
        RecyclerView unpaid = tab(0, "吴敏");
        WaitPayOrderActivity order = open(unpaid, "吴敏");
        // The order number is read from the intent the list passed, to ask the server for that
        // order's state.
        long orderNumber = ((Order) order.getIntent().getSerializableExtra("BUNDEL_ORDER")).orderNumber;
        order.findViewById(R.id.btn_cancel_consult).performClick();
        // Cancelling asks for confirmation first.
        assertEquals("取消会诊", dialogText(ShadowDialog.getLatestDialog(), R.id.tv_content));
        confirm();
        waitForToast("会诊已取消");
        assertTrue(order.isFinishing());
        // After cancelling, the server holds state 0 for the order.
        assertEquals(0, server.consultState(orderNumber));
        // The row must leave the open unpaid list, which is waited for with the absence form of
        // waitForRow.
        waitForRow(unpaid, "吴敏", false);
    }

    @Test
    public void endingAConcludedConsultationMovesItToHistoryOnlyOnceAllowed() {
        openConsultTab();
        RecyclerView concluded = tab(2, "杨帆");
        WaitPayOrderActivity order = open(concluded, "杨帆");
        long recent = ((Order) order.getIntent().getSerializableExtra("BUNDEL_ORDER")).orderNumber;
        order.findViewById(R.id.btn_finish_consult).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        // An order that cannot be finished yet shows only a notice that ending is allowed after 24
        // hours.
        assertEquals("24小时以后才能结束会诊,您在此期间可以继续向医生咨询", dialogText(notice, R.id.tv_content));
        confirm();
        // Confirming the notice closes it, keeps the order page open and leaves the server state
        // at 3.
        assertFalse(notice.isShowing());
        assertFalse(order.isFinishing());
        assertEquals(3, server.consultState(recent));

        // Another order in the same tab may be finished, so a different confirmation text appears.
        order = open(concluded, "陈静");
        long allowed = ((Order) order.getIntent().getSerializableExtra("BUNDEL_ORDER")).orderNumber;
        order.findViewById(R.id.btn_finish_consult).performClick();
        assertTrue(dialogText(ShadowDialog.getLatestDialog(), R.id.tv_content).startsWith("确认结束会诊后"));
        confirm();
        waitForToast("会诊已结束");
        assertTrue(order.isFinishing());
        // Finishing moves the order to state 4, and it then appears under the history tab, index
        // 3.
        assertEquals(4, server.consultState(allowed));
        tab(3, "陈静");
    }

    @Test
    public void consultationRecordShowsTheConclusionAndItsImages() {
        openConsultTab();
        WaitPayOrderActivity order = open(tab(3, "周强"), "周强");
        // The history list for this order opens from the button on its order page.
        order.findViewById(R.id.bt_history_consult_list).performClick();
        final ConsultListActivity records = next(ConsultListActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The record list is ready once its conclusion text appears; only then is its row
                // count checked.
                return "血压控制良好，继续服药。".equals(text(records, R.id.tv));
            }
        });
        assertEquals(1, ((RecyclerView) records.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    /**
     * Fails with ClassCastException if the view with that id is not a TextView.
     */
    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
