/*
 * Opens news articles from the index news list in WebActivity and shares one to WeChat, then
 * checks WebActivity's empty and teardown cases. WXAPIImpl.lastShare holds the last request sent
 * to WeChat, and it is cleared first so the wait can only end on this test's share. The second
 * test builds the activity with no extras, then with a Share holding a title and URL, and runs
 * that one through pause, stop and destroy.
 */
package com.obdavia.patient.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdavia.core.bean.Share;
import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.UiActions;
import com.obdavia.patient.ui.index.IndexInfoFragment;
import com.obdavia.uicore.widget.ShareDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIImpl;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A news page opened from 首页 and shared to WeChat. */
public class WebActivityTest extends ServerTest {

    @Test
    public void pageWithImageIsSharedToWeChatOneWithoutSaysItCannotBe() {
        // Cleared before anything else so a share left by an earlier test cannot end the wait.
        WXAPIImpl.lastShare = null;
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView news = (RecyclerView) UiActions.find(main.getSupportFragmentManager(), IndexInfoFragment.class)
                .getView().findViewById(R.id.rv);
        // The news list fills asynchronously; five rows are waited for before one is touched.
        UiActions.waitForRows(news, 5);

        // the second article has no picture
        UiActions.touch(news, 1, false);
        WebActivity page = UiActions.next(WebActivity.class);
        page.findViewById(R.id.tb_tv_right).performClick();
        // Sharing is refused by toast alone for an article without a picture.
        assertEquals("暂不支持分享", ShadowToast.getTextOfLatestToast());
        // No dialog was shown for the refused share.
        assertNull(ShadowDialog.getLatestDialog());

        UiActions.touch(news, 0, false);
        page = UiActions.next(WebActivity.class);
        // The article's title becomes the page title and, below, the share title.
        assertEquals("春季养生指南", ((TextView) page.findViewById(R.id.tb_title)).getText().toString());
        page.findViewById(R.id.tb_tv_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog);
        // The first entry of the share dialog sends to WeChat; the request is sent asynchronously,
        // hence the wait.
        UiActions.touch((RecyclerView) dialog.findViewById(R.id.rv), 0, false);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return WXAPIImpl.lastShare != null;
            }
        });
        SendMessageToWX.Req share = WXAPIImpl.lastShare;
        // WXSceneSession sends the page to a chat, not to the friends feed.
        assertEquals(SendMessageToWX.Req.WXSceneSession, share.scene);
        assertEquals("春季养生指南", share.message.title);
        // The shared link is the news page with the article id as a query parameter.
        assertEquals(System.getProperty("server.url") + "h5/news?articleId=1", share.message.mediaObject.webpageUrl);
    }

    /** Opened with no page it stays blank and back closes it; a page left has its web view destroyed on the main thread. */
    @Test
    public void blankWithoutAPageAndThePageDestroyedWhenLeft() {
        WebActivity blank = Robolectric.buildActivity(WebActivity.class).setup().get();
        // With no page loaded, back simply finishes the activity.
        blank.onBackPressed();
        assertTrue(blank.isFinishing());

        Share share = new Share();
        share.title = "用户协议";
        share.url = System.getProperty("server.url") + "h5/agreement";
        ActivityController<WebActivity> page = Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("BUNDLE_SHARE", share)).setup();
        WebView web = (WebView) page.get().findViewById(R.id.wv);
        page.pause().stop().destroy();
        // The web view's destroy is posted to the main looper, so idling for the zoom controls
        // timeout lets it run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getZoomControlsTimeout(), TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(web).wasDestroyCalled());
    }
}
