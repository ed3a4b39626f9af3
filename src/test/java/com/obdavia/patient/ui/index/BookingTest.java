/*
 * Walks the three booking flows from the home screen, each ending on the shared pay screen with an
 * order number, a pay project code and a total. The clinic and referral confirmations get their
 * order numbers after start, so the tests wait for the YZ or ZZ prefix before reading them, while
 * the surgery flow passes through the doctor detail screen. Each flow refuses to go on until the
 * agreement box is ticked. The referral form also checks its fields in a fixed order before
 * anything starts.
 */
package com.obdavia.patient.ui.index;

import static com.obdavia.patient.UiActions.enter;
import static com.obdavia.patient.UiActions.next;
import static com.obdavia.patient.UiActions.row;
import static com.obdavia.patient.UiActions.text;
import static com.obdavia.patient.UiActions.touch;
import static com.obdavia.patient.UiActions.turnYearWheel;
import static com.obdavia.patient.UiActions.waitForRows;
import static com.obdavia.patient.UiActions.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.ui.common.PayActivity;
import com.obdavia.patient.ui.find.DoctorDetailActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 首页 > 预约坐诊, 预约手术, 医院会诊: book an expert clinic, a surgery or a hospital referral and go to pay it. */
public class BookingTest extends ServerTest {

    /** The pay screen the confirmation asks for, showing what the server says the order costs. */
    private static PayActivity payScreen(String orderNo, String payProject, String sum) {
        // Must be called right after the tap that starts the pay screen. The project code ties the
        // screen to the kind of booking: 1 for a clinic, 3 for a surgery and 2 for a referral.
        PayActivity pay = next(PayActivity.class);
        assertEquals(orderNo, pay.getIntent().getStringExtra("BUNDLE_ORDER_NO"));
        assertEquals(payProject, pay.getIntent().getStringExtra("BUNDLE_PAY_PROJECT"));
        waitForText(pay, R.id.zl_need_pay, sum);
        return pay;
    }

    @Test
    public void booksAnExpertClinic() {
        logIn();
        OrderConsultActivity clinics = Robolectric.buildActivity(OrderConsultActivity.class).setup().get();
        RecyclerView list = (RecyclerView) clinics.findViewById(R.id.rv);
        waitForRows(list, 2);
        touch(list, 0, false);
        OrderConsultDetailActivity clinic = next(OrderConsultDetailActivity.class);
        waitForText(clinic, R.id.tv_title, "心血管内科专家坐诊");
        assertEquals("100元/人", text(clinic, R.id.tv_fee));

        clinic.findViewById(R.id.tv_phone_y).performClick();
        // The phone tap only starts a dial intent with the tel URI, which the shadow records.
        Intent dial = shadowOf(clinic).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0731-84327000", dial.getDataString());

        RecyclerView experts = (RecyclerView) clinic.findViewById(R.id.rv);
        // Row 1 is fully booked and says so on its button; row 0 still has 20 places and is the
        // one that gets booked.
        assertEquals("名额已满", ((TextView) row(experts, 1).findViewById(R.id.tv_yy)).getText().toString());
        assertEquals("20", ((TextView) row(experts, 0).findViewById(R.id.tv_remain)).getText().toString());
        row(experts, 0).findViewById(R.id.tv_yy).performClick();
        YyzzOrderDetailActivity confirm = next(YyzzOrderDetailActivity.class);
        assertEquals("李明", text(confirm, R.id.zl_expert));
        assertEquals("100元", text(confirm, R.id.zl_price));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The order number is read only once it starts with YZ, because it is filled in
                // after the confirmation screen starts.
                return text(confirm, R.id.zl_order_no).startsWith("YZ");
            }
        });

        confirm.findViewById(R.id.bt_sure_pay).performClick();
        // Without the agreement ticked, paying only toasts and starts nothing; tapping iv_choose
        // ticks it.
        assertEquals("暂未同意示例平台诊疗协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).getNextStartedActivity());
        confirm.findViewById(R.id.iv_choose).performClick();
        confirm.findViewById(R.id.bt_sure_pay).performClick();
        // The order number passed to the pay screen must match the one shown on the confirmation.
        PayActivity pay = payScreen(text(confirm, R.id.zl_order_no), "1", "100元");
        assertEquals("预约坐诊", text(pay, R.id.zl_project));
    }

    @Test
    public void booksASurgery() {
        logIn();
        OrderSsActivity surgeries = Robolectric.buildActivity(OrderSsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) surgeries.findViewById(R.id.rv);
        waitForRows(list, 2);
        touch(list, 0, false);
        DoctorDetailActivity doctor = next(DoctorDetailActivity.class);
        waitForText(doctor, R.id.tv_name, "马超");
        // Reached from the surgery list, the doctor screen shows the surgery deposit label and
        // 3000元/次 instead of a consultation price.
        assertEquals("手术预约金额:", text(doctor, R.id.tv_type_zd));
        assertEquals("3000元/次", text(doctor, R.id.tv_price));

        doctor.findViewById(R.id.bt_yy).performClick();
        YyssActivity confirm = next(YyssActivity.class);
        waitForText(confirm, R.id.zl_need_pay, "3000");
        assertEquals("湘雅医院", text(confirm, R.id.zl_hospital));
        assertEquals("骨科", text(confirm, R.id.zl_department));

        confirm.findViewById(R.id.tv_go_pay).performClick();
        assertEquals("暂未同意康华云诊协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).getNextStartedActivity());
        confirm.findViewById(R.id.iv_choose).performClick();
        confirm.findViewById(R.id.tv_go_pay).performClick();
        payScreen(text(confirm, R.id.zl_order_no), "3", "3000元");
    }

    /** 医院会诊, once the server has handed it its order number. */
    private static YyShiftConsultActivity referralForm() {
        final YyShiftConsultActivity form = Robolectric.buildActivity(YyShiftConsultActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends once a ZZ order number shows, so both referral tests start from a
                // form that has its number.
                return text(form, R.id.zl_order_no).startsWith("ZZ");
            }
        });
        return form;
    }

    @Test
    public void booksAHospitalReferral() {
        logIn();
        YyShiftConsultActivity form = referralForm();
        String orderNo = text(form, R.id.zl_order_no);
        form.findViewById(R.id.zl_name).performClick();
        enter("李四");
        form.findViewById(R.id.zl_phone).performClick();
        enter("1391234567");
        // A ten-digit mobile number is refused with a format toast; eleven digits are accepted and
        // shown.
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.zl_phone).performClick();
        enter("13912345678");
        assertEquals("13912345678", text(form, R.id.zl_phone));

        form.findViewById(R.id.zl_hospital).performClick();
        ShiftConsultHospitalActivity hospitals = next(ShiftConsultHospitalActivity.class);
        RecyclerView hospitalList = (RecyclerView) hospitals.findViewById(R.id.rv);
        waitForRows(hospitalList, 3);
        touch(hospitalList, 1, false);
        // The picker's result is handed back by hand with receiveResult, because the two
        // activities are driven separately; the form then shows the hospital from row 1.
        shadowOf(form).receiveResult(hospitals.getIntent(), Activity.RESULT_OK, shadowOf(hospitals).getResultIntent());
        assertEquals("湘雅二医院", text(form, R.id.zl_hospital));

        // today is not after today
        form.findViewById(R.id.zl_time).performClick();
        // Confirming the date dialog unchanged picks today, which is refused. Turning the year
        // wheel one step and confirming gives a date a year on, which passes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals("转诊日期必须在今天之后", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.zl_time).performClick();
        // the next year
        turnYearWheel(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();

        form.findViewById(R.id.zl_service).performClick();
        ShiftConsultServiceActivity services = next(ShiftConsultServiceActivity.class);
        RecyclerView serviceList = (RecyclerView) services.findViewById(R.id.rv);
        waitForRows(serviceList, 3);
        touch(serviceList, 0, false);
        // Ticking the first two services and committing sets the total to 450.5元, and that sum is
        // carried to the pay screen.
        touch(serviceList, 1, false);
        services.findViewById(R.id.tv_commit).performClick();
        shadowOf(form).receiveResult(services.getIntent(), Activity.RESULT_OK, shadowOf(services).getResultIntent());
        assertEquals("450.5元", text(form, R.id.zl_need_pay));

        form.findViewById(R.id.iv_choose).performClick();
        form.findViewById(R.id.tv_go_pay).performClick();
        PayActivity pay = payScreen(orderNo, "2", "450.5元");
        assertEquals("医院会诊", text(pay, R.id.zl_project));
    }

    @Test
    public void referralFormNamesWhatIsMissing() {
        logIn();
        YyShiftConsultActivity form = referralForm();
        // The checks run in order: agreement, name, contact, then hospital. Each tap reports only
        // the first missing item, so the test fills them in one at a time.
        form.findViewById(R.id.tv_go_pay).performClick();
        assertEquals("暂未同意康华云诊协议", ShadowToast.getTextOfLatestToast());
        // Ticked once here, the agreement stays ticked for every later tap.
        form.findViewById(R.id.iv_choose).performClick();
        form.findViewById(R.id.tv_go_pay).performClick();
        assertEquals("未填写名字", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.zl_name).performClick();
        enter("李四");
        form.findViewById(R.id.tv_go_pay).performClick();
        assertEquals("未填写联系方式", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.zl_phone).performClick();
        enter("13912345678");
        form.findViewById(R.id.tv_go_pay).performClick();
        assertEquals("未选择转诊医院", ShadowToast.getTextOfLatestToast());

        // no service ticked
        form.findViewById(R.id.zl_service).performClick();
        ShiftConsultServiceActivity services = next(ShiftConsultServiceActivity.class);
        waitForRows((RecyclerView) services.findViewById(R.id.rv), 3);
        // Committing with nothing ticked still returns a result, which the form reads as no
        // service, showing a prompt in place of the total.
        services.findViewById(R.id.tv_commit).performClick();
        shadowOf(form).receiveResult(services.getIntent(), Activity.RESULT_OK, shadowOf(services).getResultIntent());
        assertEquals("未选择", text(form, R.id.zl_service));
        assertEquals("您还未选择服务", text(form, R.id.zl_need_pay));
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
