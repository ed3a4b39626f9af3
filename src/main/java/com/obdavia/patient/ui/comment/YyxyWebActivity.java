/*
 * Shows a web page named by a Share extra in a WebView and shares the page now showing to WeChat
 * from the title bar's right button. onCreate reads the Share and starts the load. As pages load,
 * ProgressChromeClient overwrites the Share's url, summary and sometimes title, so shareToWeChat
 * sends the current page rather than the first one opened. When the Share has no image, the
 * thumbnail is the app logo; otherwise the image is downloaded on a background task before the
 * request is sent. The back key and the title bar's left button step back through the WebView's
 * history before leaving the screen.
 */
package com.obdavia.patient.ui.comment;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdavia.core.bean.Share;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ActivityYywebBinding;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.util.BitmapUtil;
import com.obdavia.uicore.util.ImageUtil;
import com.obdavia.uicore.widget.ShareDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class YyxyWebActivity extends AppActivity
{

    private ActivityYywebBinding binding;
    /**
     * Created and registered in onCreate; every version check and send request in this class goes
     * through it.
     */
    private IWXAPI wxApi;
    /**
     * This is the same object that ProgressChromeClient rewrites during loading and that
     * onRightClick hands to shareToWeChat, so a share always reflects the latest page.
     */
    private Share share;
    private ShareDialog shareDialog;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_yyweb);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // The Share arrives as a Serializable extra under "bean". A missing Share or an empty url
        // shows an error message and closes the screen before any listener or load is set up.
        share = (Share) getIntent().getExtras().getSerializable("bean");
        if (share == null || TextUtils.isEmpty(share.url))
        {
            showMessage2("地址错误！");
            finishWithAnimation();
            return;
        }
        // Registers this activity as the title bar's listener; onLeftClick and onRightClick below
        // are its overrides of those callbacks.
        binding.titleBar.setOnTitleBarListener(this);
        binding.titleBar.setTitle(share.title);
        loadWebPage();
    }

    /**
     * CookieSyncManager.createInstance is called first because older platform versions require it
     * before CookieManager is used. Every cookie in the app's shared cookie store is then removed,
     * not only this page's cookies.
     */
    public void clearCookies(){
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * Starts loading share.url, then installs the navigation and progress clients and turns on
     * JavaScript and plugins. From Lollipop on, mixed http/https content is allowed in
     * compatibility mode. The method ends by clearing all cookies.
     */
    private void loadWebPage()
    {
        binding.webView.loadUrl(share.url);
        binding.webView.setWebViewClient(new UrlWebViewClient());
        binding.webView.setWebChromeClient(new ProgressChromeClient());

        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            binding.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        clearCookies();
    }

    @Override public void onRightClick()
    {
        super.onRightClick();
        // Compares the installed WeChat's reported API level against a fixed minimum. Below it, a
        // message is shown and no dialog opens.
        boolean isSupport = wxApi.getWXAppSupportAPI() >= 570425345;
        if (!isSupport)
        {
            showMessage2("您的微信版本不支持分享，请下载最新的微信客户端");
            return;
        }
        // A new dialog is created on each tap. The index the user picks is passed as the scene to
        // shareToWeChat, and the dialog is then dismissed.
        shareDialog = new ShareDialog(this);
        shareDialog.show();
        shareDialog.setListener(new ShareDialog.ShareListener()
        {
            @Override public void onSelect(int index)
            {
                shareToWeChat(index, share);
                shareDialog.dismiss();
            }
        });
    }

    /**
     * Loads every requested navigation in this same WebView and returns true, so links never leave
     * the screen for a browser or another app.
     */
    private class UrlWebViewClient extends WebViewClient
    {

        @Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                view.loadUrl(request.getUrl().toString());
            }
            else
            {
                view.loadUrl(request.toString());
            }
            return true;
        }

        @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            // The default handling cancels the load on certificate errors
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * On every progress callback, copies the WebView's current title and url into the title bar
     * and into share. An empty title, or one containing "yySchool", is replaced by a fixed name
     * that is also written to share.title. Any other title goes only to share.summary and the
     * title bar, and share.title keeps its old value. For example, a page titled "Lesson 3" sets
     * the summary and title bar to "Lesson 3".
     */
    private class ProgressChromeClient extends WebChromeClient
    {
        @Override public void onProgressChanged(WebView view, int newProgress)
        {
            String title = binding.webView.getTitle();
            String url = binding.webView.getUrl();
            if (TextUtils.isEmpty(title) || title.contains("yySchool"))
            {
                title = "云医学院";
                share.title = "云医学院";
            }
            share.summary = title;
            share.url = url;
            binding.titleBar.setTitle(title);
            // At 100 the bar is hidden. Lower values advance it.
            if (newProgress == 100)
            {
                binding.progressBar.setVisibility(View.GONE);
            }
            else
            {
                binding.progressBar.setProgress(newProgress);
            }
        }
    }

    /**
     * Appends the current time in milliseconds to key. For example, "webpage" at 12345 ms gives
     * "webpage12345", and a null key gives "12345". The result is used as the request's
     * transaction tag.
     */
    private String makeUniqueKey(String key)
    {
        return key == null ? String.valueOf(System.currentTimeMillis()) : key + System.currentTimeMillis();
    }

    /**
     * Scene 0 maps to a chat session and any other index maps to the timeline. The image check
     * reads the field, while the rest reads the parameter; in this class both are the same object.
     */
    private void shareToWeChat(int scene, Share share)
    {
        if (TextUtils.isEmpty(this.share.image))
        {
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = share.url;

            WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
            msg.title = share.title;
            msg.description = TextUtils.isEmpty(share.summary) ? share.title : share.summary;
            // The logo is decoded from resources and scaled to 100x100 with filtering, then
            // converted to bytes for the thumbnail.
            Bitmap logo = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.logo), 100, 100, true);
            msg.thumbData = ImageUtil.bitmapToBytes(logo, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = makeUniqueKey("webpage");
            req.message = msg;
            req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        }
        else
        {
            // The image is fetched off the main thread. onPostExecute runs on the main thread,
            // where the request is built and sent.
            new AsyncTask<String, Void, byte[]>()
            {
                @Override protected void onPreExecute()
                {
                    super.onPreExecute();
                    showMessage2("分享操作正在后台进行");
                }

                // Any exception while downloading leaves the result null, which onPostExecute
                // turns into a failure message.
                @Override protected byte[] doInBackground(String... params)
                {
                    byte[] thumbnail = null;
                    try
                    {
                        thumbnail = ImageUtil.getImageBytes(params[0]);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return thumbnail;
                }

                @Override protected void onPostExecute(byte[] thumbnail)
                {
                    super.onPostExecute(thumbnail);
                    // If the thumbnail did not download, nothing is sent and the user is told
                    // that sharing failed.
                    if (thumbnail != null)
                    {
                        WXWebpageObject wxWebpageObject = new WXWebpageObject();
                        wxWebpageObject.webpageUrl = share.url;

                        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
                        msg.title = share.title;
                        msg.description = TextUtils.isEmpty(share.summary) ? share.title : share.summary;
                        // The downloaded bytes are turned into a thumbnail with a size argument of
                        // 100 before being attached.
                        msg.thumbData = ImageUtil.bitmapToBytes(BitmapUtil.createThumbnail(thumbnail, 100), true);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = makeUniqueKey("webpage");
                        req.message = msg;
                        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                        wxApi.sendReq(req);
                    }
                    else
                    {
                        showMessage2("分享失败，请稍后重试");
                    }
                }
            }.execute(share.image);
        }
    }

    /**
     * Steps back in the WebView history while there is any. Only at the first page does the base
     * class handle the click.
     */
    @Override public void onLeftClick()
    {
        if (binding.webView.canGoBack())
        {
            binding.webView.goBack();
        }
        else
        {
            super.onLeftClick();
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is consumed only while there is history. Otherwise it falls through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && binding.webView.canGoBack())
        {
            binding.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
