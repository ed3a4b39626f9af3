/*
 * Runs the H5 community screen against the test server, from the circle tab of MainActivity to
 * CircleActivity. The test waits for the page url, then uses the share button and checks the
 * WeChat request. Next it calls the JavaScript bridge from its own thread and opens the file
 * chooser with permissions first denied, then granted. Last, back navigation takes the user home.
 * The field chosen carries the page's file answer from the choose helper to the assertions.
 */
package com.obdavia.patient.ui.comment;

import static com.obdavia.patient.UiActions.find;
import static com.obdavia.patient.UiActions.next;
import static com.obdavia.patient.UiActions.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.ui.index.IndexFragment;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The H5 community, opened from the circle home's left button: its page, file chooser, share and way back. */
public class CircleActivityTest extends ServerTest {

    /**
     * Uri.EMPTY means no answer yet, and null means the chooser answered with nothing.
     */
    private Uri[] chosen;

    /** The page asks for a file; the user picks the item (0 相册, 1 拍照) of the chooser. */
    private void choose(WebView page, int item) {
        // A non-null marker, so a later assertNull proves the callback really answered null and
        // was not simply never called.
        chosen = new Uri[]{Uri.EMPTY};
        // The chrome client is called directly, as the page would. The third argument, the chooser
        // parameters, is null.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen = value;
            }
        }, null);
        // The items are clicked by position, so the list must hold exactly these two in this
        // order: index 0 is the album, index 1 the camera.
        assertArrayEquals(new CharSequence[]{"相册", "拍照"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void communityPageChoosesFilesSharesAndLeadsBackHome() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_qz).performClick();
        // Runs the fragment transaction started by the tab click, so CircleFragment exists before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        find(main.getSupportFragmentManager(), CircleFragment.class).getView().findViewById(R.id.tb_rl_left)
                .performClick();
        CircleActivity web = next(CircleActivity.class);
        final WebView page = web.findViewById(R.id.wv);
        // The path is appended to the server.url property with no separator.
        final String url = System.getProperty("server.url") + "h5/community";
        // The page url is set asynchronously after the screen opens, so the test polls until the
        // shadow has recorded it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return url.equals(shadowOf(page).getLastLoadedUrl());
            }
        });
        // The shadow web view loads no real page, so the finish event is sent by hand. The share
        // label is checked only after it.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        TextView share = web.findViewById(R.id.tb_tv_right);
        assertEquals("分享", share.getText().toString());

        share.performClick();
        // Tapping the first row of the share dialog's list sends the request that
        // WXAPIImpl.lastShare records.
        touch((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv), 0, false);
        assertEquals(url, ((WXWebpageObject) WXAPIImpl.lastShare.message.mediaObject).webpageUrl);
        assertEquals("云医圈", WXAPIImpl.lastShare.message.title);
        // WXSceneSession is the chat scene of the WeChat SDK, as opposed to the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, WXAPIImpl.lastShare.scene);

        // The page's meta tags arrive on the bridge's own thread; the title bar changes on the main one.
        final Object bridge = shadowOf(page).getJavascriptInterface("shareable");
        // The bridge runs on another thread, where an exception would not fail the test, so any
        // throwable is caught and carried back in this one-slot array.
        final Throwable[] fault = new Throwable[1];
        Thread script = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each pair is a bridge method name and its single String argument. The
                    // "false" meta is what leads to the share button being hidden, asserted below.
                    for (String[] call : new String[][]{{"getTitle", "健康问答"}, {"getShareableMeta", "false"}}) {
                        Method method = bridge.getClass().getMethod(call[0], String.class);
                        // getMethod finds only public methods, but invoking one on a class that is
                        // not public still needs setAccessible.
                        method.setAccessible(true);
                        method.invoke(bridge, call[1]);
                    }
                } catch (Throwable e) {
                    fault[0] = e;
                }
            }
        });
        script.start();
        // join makes sure both bridge calls finished before anything is asserted.
        script.join();
        assertNull(fault[0]);
        // Runs whatever the bridge posted to the main looper, which is where the title bar is
        // changed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("健康问答", ((TextView) web.findViewById(R.id.tb_title)).getText().toString());
        assertEquals(View.GONE, share.getVisibility());

        // Album without the storage permission, camera without the camera one: the message, nothing chosen.
        choose(page, 0);
        // Without the storage permission, the album item shows this message and answers the page
        // with null.
        assertEquals("请去\"设置\"中开启本应用的图片媒体访问权限", ShadowToast.getTextOfLatestToast());
        assertNull(chosen);
        // Request code 101 with CAMERA denied stands for the user refusing the camera prompt.
        web.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请允许使用\"相机\"权限, 以正常使用APP的所有功能.", ShadowToast.getTextOfLatestToast());
        // Granting storage here makes the camera permission the only reason the next choice is
        // refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choose(page, 1);
        assertEquals("请去\"设置\"中开启本应用的相机权限", ShadowToast.getTextOfLatestToast());
        assertNull(chosen);

        // Granted: the album's pick goes to the page.
        choose(page, 0);
        // Picking from the album starts an ACTION_PICK activity for a result, which the test
        // answers itself.
        Intent album = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picked = new File(web.getFilesDir(), "picked.png");
        // An empty file is enough; it only has to exist.
        new FileOutputStream(picked).close();
        // receiveResult hands the result to the activity as the answer to the album intent, and
        // the picked file's Uri reaches the page.
        shadowOf(web).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertArrayEquals(new Uri[]{Uri.fromFile(picked)}, chosen);
        // A pick whose file is not found still answers the page, with nothing.
        choose(page, 0);
        album = shadowOf(web).getNextStartedActivityForResult().intent;
        // The result names a file that was never created.
        shadowOf(web).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(web.getFilesDir(), "gone.png"))));
        // The page still gets an answer, and that answer is null.
        assertNull(chosen);

        // Back goes back inside the site; at its root it leaves to 首页.
        shadowOf(page).setCanGoBack(true);
        // While the web view can go back, back navigates inside the site once and the activity
        // stays open.
        web.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(page).setCanGoBack(false);
        // At the site's root, back finishes the activity. The idle below lets MainActivity switch
        // to its index tab.
        web.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
        assertTrue(((RadioButton) main.findViewById(R.id.nav_index)).isChecked());
        for (Fragment each : main.getSupportFragmentManager().getFragments()) {
            // The fragment's class name is the failure message. Only IndexFragment may be visible.
            assertEquals(each.getClass().getSimpleName(), each instanceof IndexFragment, each.isVisible());
        }
    }
}
