/*
 * Shows the web page described by a Share passed in the launching intent, and lets the user share
 * that page to WeChat. onCreate reads the Share, registers the WeChat API and binds the views. It
 * then calls getCreateTime, which loads the URL and installs clients that keep navigation inside
 * the WebView and drive the progress bar. The title bar's right button checks WeChat support and
 * the required fields, then opens a ShareDialog whose choice goes to shareToWechat. That method
 * downloads the image in the background and sends a webpage message with a thumbnail. The
 * lifecycle methods pause and resume the WebView by reflection, and destroy it after a delay.
 */
package com.obdavia.patient.ui.common;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obdavia.core.bean.Share;
import com.obdavia.patient.R;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.util.BitmapUtil;
import com.obdavia.uicore.util.ImageUtil;
import com.obdavia.uicore.widget.ShareDialog;
import com.obdavia.uicore.widget.Titlebar;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;

public class WebActivity extends AppActivity {

    private Titlebar titleBar;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Set from the launching intent's extras and read by every later step; when it is null,
     * onCreate returns before the views or the WeChat API are set up.
     */
    private Share share;
    /**
     * True once onPause has paused the WebView by reflection; onResume resumes only while it is
     * set and then clears it, and onDestroy also clears it.
     */
    private boolean webViewPaused;
    /**
     * Created and registered in onCreate; used to read the installed WeChat's supported API level
     * and to send share requests.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // With no extras, or no Share under BUNDLE_SHARE, onCreate stops after setting the layout,
        // so no view is bound and no page loads.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            share = (Share) bundle.getSerializable("BUNDLE_SHARE");
        }
        if (share == null) {
            return;
        }
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        titleBar = (Titlebar) findViewById(R.id.title_bar);
        webView = (WebView) findViewById(R.id.wv);
        progressBar = (ProgressBar) findViewById(R.id.pb);

        titleBar.setOnTitleBarListener(this);
        titleBar.setTitle(share.title);

        getCreateTime();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The supported API level of the installed WeChat is compared with a fixed minimum; below
        // it, sharing is refused with a message.
        boolean supportWechat = wxApi.getWXAppSupportAPI() >= 570425345;
        if (!supportWechat) {
            showMessage2("您的微信版本不支持分享，请下载最新的微信客户端");
        } else {
            // Sharing needs both an image URL, which becomes the thumbnail, and a summary, which
            // becomes the message description; if either is null, sharing stops here.
            if (share.image == null || share.summary == null) {
                showMessage2("暂不支持分享");
                return;
            }
            final ShareDialog dialog = new ShareDialog(this);
            dialog.show();
            dialog.setListener(new ShareDialog.ShareListener() {
                @Override
                public void onSelect(int id) {
                    // Choice 0 is passed on as scene 0, which shareToWechat sends to a chat
                    // session, and choice 1 goes to the timeline; any other id leaves the dialog
                    // open.
                    switch (id) {
                        case 0:
                            shareToWechat(0, share);
                            dialog.dismiss();
                            break;
                        case 1:
                            shareToWechat(1, share);
                            dialog.dismiss();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Starts loading share.url and installs the in-WebView navigation client and the progress
     * client, then enables JavaScript and plugins; on API 21 and above, mixed secure and insecure
     * content is also allowed.
     */
    private void getCreateTime() {

        //加载需要显示的网页
        webView.loadUrl(share.url);
        //设置Web视图
        webView.setWebViewClient(new UrlOverrideClient());
        //设置web加载进度条
        webView.setWebChromeClient(new ProgressChromeClient());

        WebSettings settings = webView.getSettings();
        // 告诉WebView启用JavaScript执行。
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history; only when there is no earlier page, or
        // the WebView has been released, does the activity handle the key itself.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads every requested URL in this same WebView and returns true, so links are not handed to
     * another app; this overload takes a WebResourceRequest, the form the platform calls from API
     * 24.
     */
    private class UrlOverrideClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            return true;
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden, and nothing in this class makes it visible again for later
            // pages; below 100 the value is passed straight to the bar.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * The prefix is joined to the current milliseconds, e.g. "webpage" at 12345 ms gives
     * "webpage12345"; a null prefix gives only the digits.
     */
    private String makeTransactionId(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Works in three stages: a notice on the main thread, the image download in the background
     * from share.image (params[0]), then building and sending the request back on the main thread.
     * A scence of 0 selects a chat session, and any other value selects the timeline.
     */
    private void shareToWechat(final int scence, final Share share) {
        new AsyncTask<String, Void, byte[]>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showMessage2("分享操作正在后台进行");
            }

            @Override
            protected byte[] doInBackground(String... params) {
                byte[] data = null;
                // Any download error is printed and leaves data null, which onPostExecute reports
                // as a failed share.
                try {
                    data = ImageUtil.getImageBytes(params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return data;
            }

            @Override
            protected void onPostExecute(byte[] data) {
                super.onPostExecute(data);
                if (data != null) {
                    //初始化WXWebpageObject，填写url
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = share.url;
                    //用WXWebpageObject对象初始化一个WXMediaMessage对象
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = share.title;
                    msg.description = share.summary;
                    //设置缩略图
                    msg.thumbData = ImageUtil.bitmapToBytes(BitmapUtil.createThumbnail(data, 100), true);
                    //构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // Each request gets a new time-based id, such as "webpage" followed by the
                    // current milliseconds.
                    req.transaction = makeTransactionId("webpage");
                    req.message = msg;
                    req.scene = scence == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                    //调用api接口发送数据到微信
                    wxApi.sendReq(req);
                } else {
                    showMessage2("分享失败");
                }
            }
        }.execute(share.image);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The WebView's onPause is called by reflection; if this throws, the error is printed and
        // webViewPaused stays false, so the matching onResume does nothing.
        try {
            if (webView != null) {
                Method onPause = webView.getClass().getMethod("onPause");
                onPause.invoke(webView);
                webViewPaused = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The flag is cleared even when the WebView has already been released, so the resume
            // step is not retried.
            if (webViewPaused) {
                if (webView != null) {
                    Method onResume = webView.getClass().getMethod("onResume");
                    onResume.invoke(webView);
                }
                webViewPaused = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is hidden at once, with built-in zoom controls turned on, and is destroyed
        // only after the zoom-controls timeout; the posted task then nulls the field, after which
        // onKeyDown and onPause skip it.
        if (webView != null) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            long delay = ViewConfiguration.getZoomControlsTimeout();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.destroy();
                    webView = null;
                }
            }, delay);
        }
        webViewPaused = false;
    }
}
