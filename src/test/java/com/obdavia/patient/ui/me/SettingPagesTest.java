/*
 * Opens each page reachable from the settings screen the way its row starts it: it takes the
 * intent SettingActivity started and builds that activity from it. Feedback is refused without
 * text, then sent with two gallery images, and the server records it. 联系我们 shows the server's
 * phone and hours and dials the number. 关于 loads the about page, and the page itself is fetched to
 * check its title.
 */
package com.obdavia.patient.ui.me;

import static com.obdavia.patient.UiActions.putInGallery;
import static com.obdavia.patient.UiActions.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.ui.common.WebActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The pages 设置 opens: 意见反馈, 联系我们 and 关于. */
public class SettingPagesTest extends ServerTest {

    /** The screen the 设置 row opens, started as the row starts it. */
    private static Intent fromSettings(int row) {
        // Builds a new SettingActivity on each call. The started intent is returned as it is, so
        // any extras the row sets reach the target screen.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(row).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void feedbackWithImagesIsKeptByTheServer() throws Exception {
        logIn();
        final FadeBackActivity screen = Robolectric.buildActivity(FadeBackActivity.class, fromSettings(R.id.zl_back)).setup().get();
        screen.findViewById(R.id.bt_commit).performClick();
        // Empty text is refused with a toast that is read at once, without waiting.
        assertEquals("请填写反馈意见", ShadowToast.getTextOfLatestToast());

        putInGallery("a.png", "b.png");
        // the "+" cell: the picker gives both
        row((RecyclerView) screen.findViewById(R.id.rv), 0).performClick();
        ((EditText) screen.findViewById(R.id.et_info)).setText("预约页面打不开");
        screen.findViewById(R.id.bt_commit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The success layout is polled because it appears only after the submit completes.
                return screen.findViewById(R.id.ll_success).getVisibility() == View.VISIBLE;
            }
        });
        // The server's record holds the feedback text followed by the number of attached images.
        assertEquals(Arrays.asList("预约页面打不开 (2张图片)"), server.feedbacks(1));
    }

    @Test
    public void contactUsDialsTheServersPhone() {
        logIn();
        final ConnectDxyyActivity screen = Robolectric.buildActivity(ConnectDxyyActivity.class,
                fromSettings(R.id.zl_con_dxyy)).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the full formatted line, which shows that the phone number has been
                // fetched.
                return ((TextView) screen.findViewById(R.id.tv_phone)).getText().toString().equals("客服电话：0731-88886666");
            }
        });
        assertEquals("工作时间：08:30-17:30", ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());
        screen.findViewById(R.id.ll_call).performClick();
        // The call row starts a dial intent, not a direct call, with the number stripped of its
        // label.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0731-88886666", dial.getDataString());
    }

    @Test
    public void aboutOpensTheAboutPage() throws Exception {
        logIn();
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, fromSettings(R.id.zl_about)).setup().get();
        assertEquals("大兴云医", ((TextView) screen.findViewById(R.id.tb_title)).getText().toString());
        String url = shadowOf((WebView) screen.findViewById(R.id.wv)).getLastLoadedUrl();
        assertEquals(System.getProperty("server.url") + "h5/about", url);
        // The URL is fetched from the test server to check that the page exists and has the
        // expected title, not only that the WebView was pointed at it.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<title>关于大兴云医</title>"));
        }
    }
}
