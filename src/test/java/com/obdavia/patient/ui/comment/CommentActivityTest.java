/*
 * Rates a finished consultation the way a user reaches it: the history list, the order screen,
 * then CommentActivity. There the star bars get synthetic taps, text is typed and gallery images
 * are added up to the limit. After submitting, the test compares the server's stored rating for
 * the order number and checks that the doctor's review list shows the new review ahead of an older
 * one.
 */
package com.obdavia.patient.ui.comment;

import static com.obdavia.patient.UiActions.next;
import static com.obdavia.patient.UiActions.putInGallery;
import static com.obdavia.patient.UiActions.row;
import static com.obdavia.patient.UiActions.rowWith;
import static com.obdavia.patient.UiActions.texts;
import static com.obdavia.patient.UiActions.touch;
import static com.obdavia.patient.UiActions.waitForFinish;
import static com.obdavia.patient.UiActions.waitForRow;
import static com.obdavia.patient.UiActions.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.ui.consult.WaitPayOrderActivity;
import com.obdavia.patient.ui.find.DoctorDetailActivity;
import com.obdavia.patient.ui.me.ConsultHistoryActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Rating the doctor and the platform after a consultation (我的 > 问诊历史 > order > 评价). */
public class CommentActivityTest extends ServerTest {

    /**
     * Set by rate from the rating screen's intent and read after submitting to look up the stored
     * rating.
     */
    private String orderNumber;

    /** The rating screen of this doctor's consultation in history. */
    private CommentActivity rate(String doctor) {
        logIn();
        ConsultHistoryActivity history = Robolectric.buildActivity(ConsultHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.rv);
        // The history list loads from the server, so the test waits until a row naming the doctor
        // exists before tapping it.
        waitForRow(list, doctor);
        touch(list, rowWith(list, doctor), false);
        final WaitPayOrderActivity order = next(WaitPayOrderActivity.class);
        // The order screen fills tv_bz once its details arrive. Clicking 评价 before then could act
        // on an empty order.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"".equals(((TextView) order.findViewById(R.id.tv_bz)).getText().toString());
            }
        });
        order.findViewById(R.id.bt_go_discuss).performClick();
        CommentActivity comment = next(CommentActivity.class);
        // The order number comes from the extra the order screen put on the rating intent, so it
        // names the order just opened.
        orderNumber = comment.getIntent().getStringExtra("BUNDLE_ORDERNUMBER");
        return comment;
    }

    /** A tap on the n-th star. */
    private static void stars(View bar, int n) {
        // Each star is treated as 34 dp wide, and the tap lands mid-star. For n = 4 at density 1,
        // x = paddingLeft + 3.5 × 34 = paddingLeft + 119.
        float x = bar.getPaddingLeft() + (n - 0.5f) * 34 * bar.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        // A DOWN followed by an UP at the same point and time makes one tap. The y of 5 stays
        // inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void aRatingWithStarsTextAndFourImagesIsKept() throws Exception {
        CommentActivity comment = rate("周强");
        // Four stars for the doctor and five for the second bar give the "4/5" in the stored
        // rating.
        stars(comment.findViewById(R.id.rb_doctor), 4);
        stars(comment.findViewById(R.id.rb_dxyy), 5);
        ((EditText) comment.findViewById(R.id.et_content)).setText("医生很耐心");
        RecyclerView images = comment.findViewById(R.id.rv);
        putInGallery("1.png", "2.png", "3.png", "4.png");
        // The first row opens the gallery, which holds the four pictures. Afterwards the list has
        // five rows.
        row(images, 0).performClick();
        assertEquals(5, images.getAdapter().getItemCount());
        // Tapping the fifth row once four images are in shows the limit message and adds nothing,
        // so the count stays at five.
        row(images, 4).performClick();
        assertEquals("最多只能添加4张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(5, images.getAdapter().getItemCount());
        comment.findViewById(R.id.bt_commit).performClick();
        // The activity finishes once the rating is accepted, so the server is queried only after
        // that.
        waitForFinish(comment);
        // Doctor stars, second-bar stars, the text and the number of images, as the server reports
        // them for this order.
        assertEquals("4/5: 医生很耐心 (4张图片)", server.rating(orderNumber));

        // the doctor's 患者评价 lists it first, before the seeded review
        Robolectric.buildActivity(DoctorDetailActivity.class, new Intent().putExtra("BUNDEL_DOCTOR_ID", "8")
                .putExtra("BUNDEL_TYPE_CONSULT", 272)).setup().get().findViewById(R.id.zl_pj).performClick();
        // The doctor with id 8 is the one rated above. The 患者评价 row opens the doctor's review
        // list.
        RecyclerView reviews = next(DoctorCommentListActivity.class).findViewById(R.id.rv);
        // The new review plus the one already on the server.
        waitForRows(reviews, 2);
        // A row's texts are joined with "|", so the masked phone number is the first text of the
        // newest row.
        assertTrue(texts(row(reviews, 0)).startsWith("138****8000|"));
        assertTrue(texts(row(reviews, 0)).contains("|医生很耐心|"));
        assertTrue(texts(row(reviews, 1)).contains("|周医生解答很细致|"));
    }
}
