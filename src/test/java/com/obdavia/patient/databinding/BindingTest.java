/*
 * Robolectric checks of data-bound views that show Share beans. ShareAdapter rows are laid out by
 * hand so they bind, and their generated bindings are read back. YyxyWebActivity is launched with
 * a Share extra to check its title, its web view's url and the binding class of its layout.
 */
package com.obdavia.patient.databinding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdavia.core.bean.Share;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter3.ShareAdapter;
import com.obdavia.patient.ui.comment.YyxyWebActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hand-written bindings: list rows through their adapters, a bound activity layout. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {

    /**
     * Every bean gets the same local url, so the activity test can compare the web view's loaded
     * url with share.url. A null summary is allowed and passed through as is.
     */
    private static Share share(String title, String summary) {
        Share share = new Share();
        share.title = title;
        share.summary = summary;
        share.url = "http://127.0.0.1/h5/about";
        return share;
    }

    /** Bindings apply on the next frame. */
    private static void nextFrame() {
        // Advances the main looper's clock by 50 ms, well past one frame, so callbacks posted with
        // a delay run too, not only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * The cast fails with a ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void shareRowsShowTheirBeansAndANullShareClearsTheRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Two beans with different texts show that each row binds its own item, not a repeat of
        // the first.
        list.setAdapter(new ShareAdapter(Arrays.asList(share("邀请好友", "注册送优惠券"), share("健康讲座", "每周三晚八点")), activity));
        activity.setContentView(list);
        // A RecyclerView creates and binds rows only while it measures and lays out. The exact 480
        // by 1600 size leaves room for both rows, so both become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        nextFrame();

        // Both rows are attached, so the children at indices 0 and 1 are the first and the second
        // bean.
        assertEquals(2, list.getChildCount());
        // getBinding returns the ItemShareBinding attached to the row's root view, which gives
        // typed access to titleText and summaryText.
        ItemShareBinding first = DataBindingUtil.getBinding(list.getChildAt(0));
        ItemShareBinding second = DataBindingUtil.getBinding(list.getChildAt(1));
        assertEquals("邀请好友", first.titleText.getText().toString());
        assertEquals("注册送优惠券", first.summaryText.getText().toString());
        assertEquals("健康讲座", second.titleText.getText().toString());
        assertEquals("每周三晚八点", second.summaryText.getText().toString());

        // Rebinding with null must blank both texts rather than leave the old ones in place.
        first.setShare(null);
        nextFrame();
        assertEquals("", first.titleText.getText().toString());
        assertEquals("", first.summaryText.getText().toString());
    }

    @Test
    public void boundActivityLayoutGetsItsBindingClass() {
        // As IndexFragment opens the school page: the Share under "bean".
        Share share = share("云医学院", null);
        // The activity reads the bean from the extra under the key "bean", so the key must match
        // what the activity asks for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YyxyWebActivity.class).putExtra("bean", share);
        YyxyWebActivity activity = Robolectric.buildActivity(YyxyWebActivity.class, intent).setup().get();

        // The screen title comes from share.title and is read through the tb_title view inside the
        // included title bar.
        assertEquals("云医学院", text(activity.findViewById(R.id.title_bar), R.id.tb_title));
        // The shadow reports the last url passed to a load call, so this proves the page loads
        // share.url.
        assertEquals(share.url, shadowOf((WebView) activity.findViewById(R.id.wv)).getLastLoadedUrl());
        // The first child of android.R.id.content is the root that setContentView inflated. The
        // class of its binding shows which generated binding the activity uses.
        assertEquals(ActivityYywebBinding.class,
                DataBindingUtil.getBinding(((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getClass());
    }
}
