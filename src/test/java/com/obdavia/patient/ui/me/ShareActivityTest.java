/*
 * Tests the share screen against the test server. It waits for the list to load and reads the
 * titles in the second row. It then shares the first article through the target dialog and checks
 * the request recorded by the WeChat stub in WXAPIImpl.lastShare. Last, it taps the second row and
 * checks the article passed to WebActivity.
 */
package com.obdavia.patient.ui.me;

import static com.obdavia.patient.UiActions.row;
import static com.obdavia.patient.UiActions.started;
import static com.obdavia.patient.UiActions.touch;
import static com.obdavia.patient.UiActions.waitForRows;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;

import com.obdavia.core.bean.Share;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.databinding.ItemShareBinding;
import com.obdavia.patient.ui.common.WebActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIImpl;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** 分享 (我的 > 分享): the server's articles; 分享 sends one to WeChat, the row opens its page. */
public class ShareActivityTest extends ServerTest {

    @Test
    public void listsTheServersArticlesSharesOneAndOpensAnother() {
        logIn();
        WXAPIImpl.lastShare = null;
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);
        waitForRows(list, 2);
        ItemShareBinding second = DataBindingUtil.getBinding(row(list, 1));
        assertEquals("云医学院", second.titleText.getText().toString());
        assertEquals("健康知识课堂", second.summaryText.getText().toString());

        row(list, 0).findViewById(R.id.bt_share).performClick();
        Dialog targets = ShadowDialog.getLatestDialog();
        touch((RecyclerView) targets.findViewById(R.id.rv), 0, false);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return WXAPIImpl.lastShare != null;
            }
        });
        assertEquals(SendMessageToWX.Req.WXSceneSession, WXAPIImpl.lastShare.scene);
        assertEquals("大兴云医", WXAPIImpl.lastShare.message.title);
        // The shared link is the test server's base URL from the server.url property followed by
        // "h5/share", so the link comes from the server and not from the app.
        assertEquals(System.getProperty("server.url") + "h5/share", WXAPIImpl.lastShare.message.mediaObject.webpageUrl);

        // A tap on the row itself, not on its share button, opens the page, and the Share goes to
        // WebActivity under "BUNDLE_SHARE".
        row(list, 1).performClick();
        Intent page = started(WebActivity.class);
        Share article = (Share) page.getSerializableExtra("BUNDLE_SHARE");
        assertEquals("云医学院", article.title);
        assertEquals(System.getProperty("server.url") + "h5/school", article.url);
    }
}
