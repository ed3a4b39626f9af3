/*
 * Covers starting a paid consultation from the doctor screen and the payment screen that follows.
 * The first test toggles the server's consult switch and caches it as the app does, then submits a
 * medical record with and without an image and checks the images and orders on the server. The
 * other tests open the payment screen directly through payScreen, each with its own single id and
 * doctor. Coupons, online pay options that end cancelled, and a final successful payment are
 * checked both on the screen and through the server's consult state.
 */
package com.obdavia.patient.ui.find;

import static com.obdavia.patient.UiActions.choose;
import static com.obdavia.patient.UiActions.chooseCoupon;
import static com.obdavia.patient.UiActions.enter;
import static com.obdavia.patient.UiActions.next;
import static com.obdavia.patient.UiActions.putInGallery;
import static com.obdavia.patient.UiActions.row;
import static com.obdavia.patient.UiActions.text;
import static com.obdavia.patient.UiActions.waitForFinish;
import static com.obdavia.patient.UiActions.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdavia.core.UserCache;
import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.MedicalRecord;
import com.obdavia.core.bean.Order;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.ui.common.WebPayActivity;
import com.obdavia.patient.ui.me.MedicalDetailActivity;
import com.obdavia.patient.wxapi.WXPayEntryActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Starting an online consultation from a doctor's page, and paying for it (OrderPayingActivity). */
public class OnlineConsultTest extends ServerTest {

    /** AsyncTasks share one serial executor in the JVM: a task another test left waiting must not hold this one's. */
    @Before
    public void runAsyncTasksOnThePool() {
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The consult switch, fetched and cached as MainActivity does at start. */
    private static void fetchConsultSwitch() {
        // Each call must follow server.setConsultOpen for the doctor screen to see the new value
        // at its next click.
        UserCache.getInstance().saveObject(fetch(new AppRepository().getConsultOrNot()));
    }

    /** The pay screen of a consultation, opened as the record page opens it after submitting. */
    private static OrderPayingActivity payScreen(int singleId, String doctorId) {
        // Only the name and the diagnosis type are set, and the pay screen is expected to show
        // that name. The expected amount differs by doctor: 30.0 for doctor 1, 10.0 for 7 and 40.0
        // for 9 in the tests below.
        MedicalRecord record = new MedicalRecord();
        record.name = "张三";
        record.diagnosisType = 1;
        Intent intent = new Intent().putExtra("BUNDLE_MEDICAL_RECORD", record)
                .putExtra("BUNDLE_MEDICAL_DOCTOR_ID", doctorId).putExtra("BUNDLE_MEDICAL_SINGLED_ID", singleId);
        return Robolectric.buildActivity(OrderPayingActivity.class, intent).setup().get();
    }

    @Test
    public void aConsultationIsSubmittedWithItsImagesAndOpensItsPayment() throws Exception {
        int userId = logIn().userId;
        // With the switch closed, the click must toast and start nothing, which shows as a null
        // next started activity.
        server.setConsultOpen(false);
        fetchConsultSwitch();
        DoctorDetailActivity doctor = Robolectric.buildActivity(DoctorDetailActivity.class, new Intent()
                .putExtra("BUNDEL_DOCTOR_ID", "1").putExtra("BUNDEL_TYPE_CONSULT", 272)).setup().get();
        doctor.findViewById(R.id.bt_consult).performClick();
        assertEquals("请您找附近医院的医生发起问诊！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(doctor).getNextStartedActivity());

        server.setConsultOpen(true);
        fetchConsultSwitch();
        MedicalDetailActivity record = fillRecord(doctor);
        // The image is put in the gallery before the first slot of the image list is tapped, so
        // the picker has something to choose. The server must then hold exactly one image for the
        // single id the pay screen received.
        putInGallery("ecg.png");
        row((RecyclerView) record.findViewById(R.id.rv_bl), 0).performClick();
        record.findViewById(R.id.bt_sure).performClick();
        OrderPayingActivity pay = next(OrderPayingActivity.class);
        int singleId = pay.getIntent().getIntExtra("BUNDLE_MEDICAL_SINGLED_ID", 0);
        assertEquals(1, server.images("interrogationSingle", singleId).size());
        waitForText(pay, R.id.zl_pay_count, "30.0");
        assertEquals("李明", text(pay, R.id.zl_doctor));
        assertEquals("张三", text(pay, R.id.zl_name));

        // with no image to upload, the payment page opens at once, for one consultation
        record = fillRecord(doctor);
        record.findViewById(R.id.bt_sure).performClick();
        pay = next(OrderPayingActivity.class);
        int noImages = pay.getIntent().getIntExtra("BUNDLE_MEDICAL_SINGLED_ID", 0);
        waitForText(pay, R.id.zl_pay_count, "30.0");
        assertEquals("李明", text(pay, R.id.zl_doctor));
        assertEquals("张三", text(pay, R.id.zl_name));
        // Counts this user's orders in state 1 that point at the second single id; exactly one
        // means the submission made one order and no duplicate.
        int found = 0;
        for (Order order : fetch(new AppRepository().getOrderList(params("userId", userId, "state", 1)))) {
            found += order.singleId == noImages ? 1 : 0;
        }
        assertEquals(1, found);
    }

    /** 发起问诊 on the doctor's page, and the record form filled in: name, sex, age, mobile. */
    private static MedicalDetailActivity fillRecord(DoctorDetailActivity doctor) {
        // Each call taps consult again on the same doctor screen, so it yields a new record
        // screen. The name field is awaited first because findViewById would return null before
        // the form exists and the tap would fail.
        doctor.findViewById(R.id.bt_consult).performClick();
        final MedicalDetailActivity record = next(MedicalDetailActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return record.findViewById(R.id.zl_name) != null;
            }
        });
        record.findViewById(R.id.zl_name).performClick();
        enter("张三");
        record.findViewById(R.id.zl_sex).performClick();
        // choose(0) picks the first option of the sex dialog.
        choose(0);
        record.findViewById(R.id.zl_age).performClick();
        enter("36");
        record.findViewById(R.id.zl_mobile).performClick();
        enter("13800138000");
        return record;
    }

    @Test
    public void chosenCouponsLowerTheAmountAndCouponsCoveringItPayTheOrder() {
        logIn();
        // The coupon here is worth 10: the amount falls from 30.0 to 20.0 and the one available
        // coupon is marked used. The pay options stay visible because money remains to be paid.
        OrderPayingActivity pay = payScreen(105, "1");
        waitForText(pay, R.id.zl_pay_count, "30.0");
        waitForText(pay, R.id.zl_yhq, "可用 1 张");
        chooseCoupon(pay);
        assertEquals("20.0", text(pay, R.id.zl_pay_count));
        assertEquals("已用 1 张,剩余 0 张", text(pay, R.id.zl_yhq));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_pay_way).getVisibility());

        // A 10 元 consultation: the coupon covers it.
        pay = payScreen(106, "7");
        waitForText(pay, R.id.zl_pay_count, "10.0");
        chooseCoupon(pay);
        assertEquals("0.0", text(pay, R.id.zl_pay_count));
        // With the 10.0 order fully covered the amount is 0.0 and the pay options are hidden, so
        // the pay button settles the order with no online payment.
        assertEquals(View.GONE, pay.findViewById(R.id.ll_pay_way).getVisibility());
        // The order number is read off the screen so the server can be asked for its state, which
        // must be 2 after the payment.
        long orderNumber = Long.parseLong(text(pay, R.id.zl_order));
        pay.findViewById(R.id.bt_sure_pay).performClick();
        // the last test's pay screen may still toast 支付成功 as its late answer arrives: wait for this one
        waitForFinish(pay);
        assertTrue(ShadowToast.showedToast("支付成功"));
        assertEquals(2, server.consultState(orderNumber));
    }

    @Test
    public void onlinePaymentsEndUnpaidUnlessTheStandInPays() {
        logIn();
        OrderPayingActivity pay = payScreen(107, "9");
        waitForText(pay, R.id.zl_pay_count, "40.0");
        long orderNumber = Long.parseLong(text(pay, R.id.zl_order));

        // Each online option is chosen and then cancelled in its own way: the first through its
        // entry activity's toast, the second through its toast, and the third by backing out of
        // the web pay screen.
        pay.findViewById(R.id.zl_wechat_pay).performClick();
        pay.findViewById(R.id.bt_sure_pay).performClick();
        next(WXPayEntryActivity.class);
        assertEquals("操作已经取消。", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.zl_alipay).performClick();
        pay.findViewById(R.id.bt_sure_pay).performClick();
        waitForToast("用户中途取消");

        pay.findViewById(R.id.zl_jh_pay).performClick();
        pay.findViewById(R.id.bt_sure_pay).performClick();
        next(WebPayActivity.class).onBackPressed();
        // After three cancelled attempts the state is still 1 and the pay screen is still open.
        // Only payByAlipay then moves the state to 2 and finishes the screen.
        assertEquals(1, server.consultState(orderNumber));
        assertFalse(pay.isFinishing());

        payByAlipay(pay);
        assertTrue(pay.isFinishing());
        assertEquals(2, server.consultState(orderNumber));
    }
}
