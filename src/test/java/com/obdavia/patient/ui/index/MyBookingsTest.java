/*
 * Walks the booking screens of 我的预约 against the test server. openBooking switches the pager to a
 * tab, waits for its list and opens the first booking's detail activity. surgery() opens a surgery
 * detail straight from an Intent carrying an item with surgeryId 3, and waits for the order
 * number. The tests then check details, the service-call dialog, the medical-info form and its
 * upload, expert advice, ratings, and the locked form. Each test logs in first, because every
 * screen here reads from the server.
 */
package com.obdavia.patient.ui.index;

import static com.obdavia.patient.UiActions.choose;
import static com.obdavia.patient.UiActions.enter;
import static com.obdavia.patient.UiActions.next;
import static com.obdavia.patient.UiActions.putInGallery;
import static com.obdavia.patient.UiActions.row;
import static com.obdavia.patient.UiActions.text;
import static com.obdavia.patient.UiActions.texts;
import static com.obdavia.patient.UiActions.touch;
import static com.obdavia.patient.UiActions.waitForFinish;
import static com.obdavia.patient.UiActions.waitForRows;
import static com.obdavia.patient.UiActions.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.obdavia.core.bean.MyYyss;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.ui.comment.CommentActivity;
import com.obdavia.patient.ui.comment.DoctorCommentListActivity;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 首页 > 我的预约: my bookings of each kind, their details, the call to the service, medical info, advice, rating. */
public class MyBookingsTest extends ServerTest {

    /**
     * The surgery booking's order number. surgery() waits for it, and the rating check looks the
     * saved rating up under it.
     */
    private static final String SURGERY_ORDER = "SS20240310150000003";

    /** Opens the tab and the first booking it lists. */
    private static <T extends Activity> T openBooking(MyOrderActivity orders, int tab, Class<T> detail) {
        ViewPager pager = (ViewPager) orders.findViewById(R.id.vp);
        pager.setCurrentItem(tab);
        // The list is found in the view of the fragment the adapter returns for that tab, so that
        // view must already exist when it is looked up.
        RecyclerView list = (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView()
                .findViewById(R.id.rv);
        // At least one row must be loaded before row 0 can be touched.
        waitForRows(list, 1);
        touch(list, 0, false);
        // next() returns the detail activity that the tap started.
        return next(detail);
    }

    /**
     * A fresh 我的预约 screen built and set up through Robolectric.
     */
    private static MyOrderActivity myOrders() {
        return Robolectric.buildActivity(MyOrderActivity.class).setup().get();
    }

    /** A surgery booking's detail, opened with the list item as its tab passes it. */
    private static MyYyssDetailActivity surgery() {
        // Only surgeryId is set. The later checks use id 3 to find the uploaded images on the
        // server.
        MyYyss item = new MyYyss();
        item.surgeryId = 3;
        MyYyssDetailActivity detail = Robolectric.buildActivity(MyYyssDetailActivity.class,
                new Intent().putExtra("BUNDLE_TYPE_MY_YYSS", item)).setup().get();
        // The detail is only returned once the server's order number is on screen, so callers can
        // read the other fields at once.
        waitForText(detail, R.id.zl_order_no, SURGERY_ORDER);
        return detail;
    }

    @Test
    public void listsMyBookingsAndCallsTheService() {
        logIn();
        MyOrderActivity orders = myOrders();
        TabLayout tabs = (TabLayout) orders.findViewById(R.id.tl);
        // Tab 1 is 预约转诊. The tests open tabs 0, 1 and 2 as clinic, referral and surgery bookings.
        assertEquals("预约转诊", tabs.getTabAt(1).getText().toString());

        final MyYyzzDetailActivity clinic = openBooking(orders, 0, MyYyzzDetailActivity.class);
        assertEquals("YZ20240301093000001", text(clinic, R.id.zl_order_no));
        // The amount paid is shown with the 元 unit attached.
        assertEquals("100元", text(clinic, R.id.zl_payed));
        assertEquals("王芳", text(clinic, R.id.zl_expert));
        assertEquals("1号", text(clinic, R.id.zl_xh));
        // the service number arrives with the screen: ask until the dialog shows it
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll taps the toolbar's right button, which opens a new dialog. A dialog
                // without the number yet is dismissed, so the next poll's latest dialog is the new
                // one.
                clinic.findViewById(R.id.tb_tv_right).performClick();
                Dialog call = ShadowDialog.getLatestDialog();
                boolean loaded = "0731-88886666".equals(((TextView) call.findViewById(R.id.tv_phone)).getText().toString());
                if (!loaded) {
                    call.dismiss();
                }
                return loaded;
            }
        });
        // The dialog that passed the poll is still the latest one, and it also shows the service
        // hours.
        assertEquals("08:30-17:30", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_time)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_call).performClick();
        // Tapping call starts ACTION_DIAL with a tel: URI, which only opens the dialer.
        Intent dial = shadowOf(clinic).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0731-88886666", dial.getDataString());

        MyShiftConsultDetailActivity referral = openBooking(orders, 1, MyShiftConsultDetailActivity.class);
        // The referral detail loads after opening, so the order number is awaited before the other
        // fields are read.
        waitForText(referral, R.id.zl_order_no, "ZZ20240305100000002");
        assertEquals("湘雅医院", text(referral, R.id.zl_hospital));
        assertEquals("300元", text(referral, R.id.zl_payed));
        LinearLayout services = (LinearLayout) referral.findViewById(R.id.ll_wrapper);
        // The last child of ll_wrapper holds the service checked here. Its name reads as an index,
        // a colon, then the title.
        TextView service = (TextView) services.getChildAt(services.getChildCount() - 1).findViewById(R.id.tv_name);
        assertEquals("1: 专家会诊", service.getText().toString());

        MyYyssDetailActivity surgery = openBooking(orders, 2, MyYyssDetailActivity.class);
        // Same wait as for the referral; the surgery fields are read only after the order number
        // appears.
        waitForText(surgery, R.id.zl_order_no, SURGERY_ORDER);
        assertEquals("马超", text(surgery, R.id.zl_expert));
        assertEquals("3000元", text(surgery, R.id.zl_payed));
    }

    @Test
    public void completesABookingsMedicalInfo() throws Exception {
        logIn();
        MyYyssDetailActivity detail = surgery();
        detail.findViewById(R.id.tv_bl).performClick();
        ImproveMedicalInfoActivity info = next(ImproveMedicalInfoActivity.class);
        // A form with no saved info shows 未填写 in the name field, which also marks the load as
        // done.
        waitForText(info, R.id.zl_name, "未填写");
        info.findViewById(R.id.zl_name).performClick();
        enter("张三");
        info.findViewById(R.id.zl_age).performClick();
        // A non-numeric age brings the 年龄输入错误 toast and leaves the field at 0.
        enter("abc");
        assertEquals("年龄输入错误", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(info, R.id.zl_age));
        info.findViewById(R.id.zl_age).performClick();
        enter("36");
        info.findViewById(R.id.zl_sex).performClick();
        // choose(1) picks the second option of the sex chooser; the reloaded form shows it as 女.
        choose(1);
        info.findViewById(R.id.zl_mobile).performClick();
        enter("13800138000");
        ((EditText) info.findViewById(R.id.et_bz)).setText("右膝疼痛半年");
        ((EditText) info.findViewById(R.id.et_cbhz)).setText("膝骨关节炎");
        // An image is placed in the gallery, then picked by tapping the first cell of the
        // case-image grid.
        putInGallery("knee.png");
        row((RecyclerView) info.findViewById(R.id.rv_bl), 0).performClick();
        info.findViewById(R.id.bt_sure).performClick();
        // The form shows the 上传成功 toast and then finishes itself.
        waitForToast("上传成功");
        waitForFinish(info);
        // The fake server keeps one image under the surgerySingle key and surgery id 3. Its stored
        // name ends with _BL0.jpeg.
        assertEquals(1, server.images("surgerySingle", 3).size());
        assertTrue(server.images("surgerySingle", 3).get(0).endsWith("_BL0.jpeg"));

        // Opening the form again from the same detail reloads what was saved.
        detail.findViewById(R.id.tv_bl).performClick();
        ImproveMedicalInfoActivity again = next(ImproveMedicalInfoActivity.class);
        waitForText(again, R.id.zl_name, "张三");
        // Age, sex, mobile, complaint and diagnosis come back in the order they were entered.
        assertEquals(Arrays.asList("36", "女", "13800138000", "右膝疼痛半年", "膝骨关节炎"), Arrays.asList(
                text(again, R.id.zl_age), text(again, R.id.zl_sex), text(again, R.id.zl_mobile),
                text(again, R.id.et_bz), text(again, R.id.et_cbhz)));
        // the saved image comes back into the grid (beside the add cell)
        waitForRows((RecyclerView) again.findViewById(R.id.rv_bl), 2);
    }

    @Test
    public void showsTheExpertsAdvice() {
        logIn();
        // The clinic booking is tab 0's first row.
        MyYyzzDetailActivity clinic = openBooking(myOrders(), 0, MyYyzzDetailActivity.class);
        clinic.findViewById(R.id.tv_advice).performClick();
        ExpertConsultAdivceActivity advice = next(ExpertConsultAdivceActivity.class);
        // The clinic's advice text arrives with one list item beside it.
        waitForText(advice, R.id.tv_advice, "血压控制良好，继续服药，三个月后复查。");
        assertEquals(1, ((RecyclerView) advice.findViewById(R.id.rv)).getAdapter().getItemCount());

        MyYyssDetailActivity surgery = surgery();
        surgery.findViewById(R.id.tv_advice).performClick();
        ExpertConsultAdivceActivity none = next(ExpertConsultAdivceActivity.class);
        // The surgery booking has its own advice, and its image label reads 病历图片(暂无), meaning no
        // images.
        waitForText(none, R.id.tv_advice, "建议择期行膝关节置换术。");
        assertEquals("病历图片(暂无)", text(none, R.id.tv_bl));
    }

    @Test
    public void ratesABooking() {
        logIn();
        MyYyssDetailActivity detail = surgery();
        detail.findViewById(R.id.tv_pj).performClick();
        CommentActivity comment = next(CommentActivity.class);
        // A surgery booking opens CommentActivity with the BUNDLE_ExperienceProject extra set to
        // "5".
        assertEquals("5", comment.getIntent().getStringExtra("BUNDLE_ExperienceProject"));
        ((SimpleRatingBar) comment.findViewById(R.id.rb_doctor)).setRating(4);
        ((SimpleRatingBar) comment.findViewById(R.id.rb_dxyy)).setRating(5);
        ((EditText) comment.findViewById(R.id.et_content)).setText("手术很成功");
        comment.findViewById(R.id.bt_commit).performClick();
        waitForToast("评论成功");
        // The fake server records the rating as doctor stars/hospital stars, the text, and the
        // image count.
        assertEquals("4/5: 手术很成功 (0张图片)", server.rating(SURGERY_ORDER));

        // a referral's rating: 医院会诊 > 转诊评价 lists it first
        MyShiftConsultDetailActivity referral = openBooking(myOrders(), 1, MyShiftConsultDetailActivity.class);
        waitForText(referral, R.id.zl_order_no, "ZZ20240305100000002");
        referral.findViewById(R.id.tv_pj).performClick();
        // The referral's rating goes through a new CommentActivity, which finishes once committed.
        comment = next(CommentActivity.class);
        ((SimpleRatingBar) comment.findViewById(R.id.rb_doctor)).setRating(3);
        ((SimpleRatingBar) comment.findViewById(R.id.rb_dxyy)).setRating(4);
        ((EditText) comment.findViewById(R.id.et_content)).setText("床位安排很快");
        comment.findViewById(R.id.bt_commit).performClick();
        waitForFinish(comment);
        // The right toolbar button of a fresh YyShiftConsultActivity opens the referral review
        // list.
        Robolectric.buildActivity(YyShiftConsultActivity.class).setup().get().findViewById(R.id.tb_tv_right).performClick();
        RecyclerView reviews = next(DoctorCommentListActivity.class).findViewById(R.id.rv);
        // Three reviews are listed, and the one just written is row 0.
        waitForRows(reviews, 3);
        // The reviewer's mobile appears masked, with the middle four digits hidden, before the
        // hospital name.
        assertTrue(texts(row(reviews, 0)).startsWith("138****8000|湘雅医院|"));
        assertTrue(texts(row(reviews, 0)).contains("|床位安排很快|"));
    }

    @Test
    public void adviceLocksAClinicsMedicalInfo() {
        logIn();
        // Tab 0's clinic booking already has expert advice on the server.
        MyYyzzDetailActivity clinic = openBooking(myOrders(), 0, MyYyzzDetailActivity.class);
        clinic.findViewById(R.id.tv_bl).performClick();
        final ImproveMedicalInfoActivity info = next(ImproveMedicalInfoActivity.class);
        // Once the advice is known, the form hides ll_wrapper; the test polls for that before
        // checking the fields.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.findViewById(R.id.ll_wrapper).getVisibility() == View.GONE;
            }
        });
        assertFalse(info.findViewById(R.id.zl_name).isEnabled());
        assertFalse(info.findViewById(R.id.et_bz).isEnabled());
        // The image grid is empty. After the upload above the grid held two cells, image and add
        // cell, so no add cell shows here.
        assertEquals(0, ((RecyclerView) info.findViewById(R.id.rv_bl)).getAdapter().getItemCount());
    }
}
