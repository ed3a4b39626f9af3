/*
 * Opens the review list from two entry points, a doctor's detail screen and the hospital referral
 * screen, and checks its paging against the server. Each test logs in, builds the entry activity,
 * clicks its reviews control, takes the DoctorCommentListActivity started next and waits on its
 * RecyclerView. The asserts read a row's text as bar-separated fields, so each check matches whole
 * fields between bars.
 */
package com.obdavia.patient.ui.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.UiActions;
import com.obdavia.patient.ui.find.DoctorDetailActivity;
import com.obdavia.patient.ui.index.YyShiftConsultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reviews: a doctor's (from the doctor's detail) and the referrals' (from 医院会诊), 5 a page. */
public class DoctorCommentListActivityTest extends ServerTest {

    @Test
    public void doctorsReviewsFiveAPageUntilNoMore() {
        logIn();
        // The detail screen reads the doctor id and the numeric consult type under these exact
        // extra keys, spelling included.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorDetailActivity.class)
                .putExtra("BUNDEL_DOCTOR_ID", "1").putExtra("BUNDEL_TYPE_CONSULT", 272);
        final DoctorDetailActivity detail = Robolectric.buildActivity(DoctorDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.zl_pj).performClick();
        DoctorCommentListActivity reviews = UiActions.next(DoctorCommentListActivity.class);
        RecyclerView list = (RecyclerView) reviews.findViewById(R.id.rv);
        // Rows arrive asynchronously, so the first page of five is waited for before any row is
        // read.
        UiActions.waitForRows(list, 5);
        String first = UiActions.texts(UiActions.row(list, 0));
        assertTrue(first, first.startsWith("139****1111|问诊|"));
        assertTrue(first, first.contains("|李医生很耐心，讲解清楚|"));
        assertTrue(first, first.endsWith("|祝您早日康复|"));
        // Scrolling to the end asks for the next page, and a sixth row shows the second page
        // arrived.
        UiActions.scrollToEnd(list);
        UiActions.waitForRows(list, 6);
        assertTrue(UiActions.texts(UiActions.row(list, 5)).contains("|药效不错，谢谢医生|"));
        // A further scroll finds no more reviews, so the screen answers with a toast instead of
        // adding rows.
        UiActions.scrollToEnd(list);
        assertEquals("暂无更多评论", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void referralReviewsFromTheHospitalReferralScreen() {
        logIn();
        YyShiftConsultActivity referral = Robolectric.buildActivity(YyShiftConsultActivity.class).setup().get();
        // The referral screen's toolbar right text opens the referral reviews.
        referral.findViewById(R.id.tb_tv_right).performClick();
        final DoctorCommentListActivity reviews = UiActions.next(DoctorCommentListActivity.class);
        assertEquals("转诊评价", ((TextView) reviews.findViewById(R.id.tb_title)).getText().toString());
        RecyclerView list = (RecyclerView) reviews.findViewById(R.id.rv);
        // Only two referral reviews exist, so the first page is already shorter than five.
        UiActions.waitForRows(list, 2);
        assertTrue(UiActions.texts(UiActions.row(list, 0)).startsWith("139****8888|湘雅医院|"));
        assertTrue(UiActions.texts(UiActions.row(list, 1)).contains("|专家会诊很有帮助|"));
        // fewer than 5: there is no next page
        UiActions.scrollToEnd(list);
        // The same no-more toast as the doctor's list shows the short first page was taken as the
        // end.
        assertEquals("暂无更多评论", ShadowToast.getTextOfLatestToast());
    }
}
