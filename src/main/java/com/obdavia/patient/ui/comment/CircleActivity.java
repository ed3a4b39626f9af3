/*
 * Hosts a WebView community page and lets the user share the page on screen to WeChat, as a chat
 * message or a timeline post. onCreate loads the page address from the cached H5UrlBean, or
 * fetches it from the server while a progress bar animates. After each page load, PageClient
 * stores per-URL defaults in four maps keyed by page URL and runs scripts that read meta tags back
 * through ShareJsBridge, which fills in the image path, summary, title and shareable flag under
 * share.url. onRightClick and shareToWeChat read those maps when sending. File inputs on the page
 * are served through a pick-source dialog, permission checks and onActivityResult, and
 * resetFileCallbacks hands null back to the page whenever no file is delivered.
 */
package com.obdavia.patient.ui.comment;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obdavia.core.ServerConfig;
import com.obdavia.core.UserCache;
import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.H5UrlBean;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.Share;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ActivityCircleBinding;
import com.obdavia.patient.eventbus.CircleBackBean;
import com.obdavia.patient.util.MediaPickerUtils;
import com.obdavia.patient.util.PermissionUtils;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.util.BitmapUtil;
import com.obdavia.uicore.util.ImageUtil;
import com.obdavia.uicore.widget.ShareDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.obdavia.core.network.ResponseSubscriber;

import org.greenrobot.eventbus.EventBus;

public class CircleActivity extends AppActivity {
    private ActivityCircleBinding binding;
    private AppRepository api;
    private IWXAPI wxApi;
    /**
     * Mutable record of the page on screen. ChromeClient and PageClient keep overwriting url and
     * title, and each bridge method files its value under whatever share.url holds when the script
     * call arrives.
     */
    private Share share;
    /**
     * The four maps are keyed by page URL, so revisiting a page reuses what was read for it
     * before. A URL that has never finished loading has no entries, and get returns null.
     */
    private Map<String, String> imagePaths = new HashMap<>();
    private Map<String, String> summaries = new HashMap<>();
    private Map<String, String> titles = new HashMap<>();
    /**
     * Only the string "false" hides the share button. Any other value, including a missing entry,
     * leaves it shown.
     */
    private Map<String, String> shareableFlags = new HashMap<>();
    private Patient patient;
    private ShareDialog shareDialog;

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The installed client's API level is compared with a fixed minimum. An older client, or
        // none, gets a message and no share dialog.
        boolean isSupport = wxApi.getWXAppSupportAPI() >= 0x22000001;
        if (!isSupport) {
            showMessage2("您的微信版本不支持分享，请下载最新的微信客户端");
            return;
        }
        // A new dialog is built on each click. The chosen target goes straight to shareToWeChat,
        // and the dialog is dismissed after the request is handed over.
        shareDialog = new ShareDialog(this);
        shareDialog.show();
        shareDialog.setListener(new ShareDialog.ShareListener() {
            @Override
            public void onSelect(int target) {
                shareToWeChat(target, share);
                shareDialog.dismiss();
            }
        });
    }

    /**
     * The parameter and the field refer to the same Share object when called from onRightClick.
     * With no image path, or the empty string stored by onPageFinished, the message is built at
     * once with the app logo as thumbnail. Otherwise the preview image is downloaded first.
     */
    private void shareToWeChat(final int target, Share share) {
        if (TextUtils.isEmpty(imagePaths.get(this.share.url))) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = share.url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = titles.get(share.url);
            String summary = summaries.get(share.url);
            // The description falls back to the stored title when the page gave no summary or an
            // empty one.
            msg.description = TextUtils.isEmpty(summary) ? "" + titles.get(share.url) : summary;
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
            // The logo is scaled to 100 by 100 pixels before being turned into the thumbnail
            // bytes.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
            msg.thumbData = ImageUtil.bitmapToBytes(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // Target 0 sends to a chat session; any other value posts to the timeline.
            req.scene = target == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        } else {
            // The preview image is fetched off the main thread. Any exception leaves thumbData
            // null, and onPostExecute then runs on the main thread to build and send the request.
            new AsyncTask<String, Void, byte[]>() {
                @Override
                protected byte[] doInBackground(String... params) {
                    byte[] thumbData = null;
                    try {
                        thumbData = ImageUtil.getImageBytes(params[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return thumbData;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showMessage2("分享操作正在后台进行");
                }

                @Override
                protected void onPostExecute(byte[] bytes) {
                    super.onPostExecute(bytes);
                    // A failed download falls back to the same logo thumbnail as the no-image
                    // path, so the share still goes out.
                    if (bytes == null) {
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = share.url;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = titles.get(share.url);
                        String summary = summaries.get(share.url);
                        msg.description = TextUtils.isEmpty(summary) ? "" + titles.get(share.url) : summary;
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
                        msg.thumbData = ImageUtil.bitmapToBytes(thumbBmp, true);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = target == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                        wxApi.sendReq(req);
                    } else {
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = share.url;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = titles.get(share.url);
                        String summary = summaries.get(share.url);
                        msg.description = TextUtils.isEmpty(summary) ? "" + titles.get(share.url) : summary;
                        // The downloaded bytes are reduced to a thumbnail with size argument 100
                        // before being attached.
                        msg.thumbData = ImageUtil.bitmapToBytes(BitmapUtil.createThumbnail(bytes, 100), true);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = target == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                        wxApi.sendReq(req);
                    }
                }
            }.execute(imagePaths.get(this.share.url));
        }
    }

    private String buildTransaction(final String type) {
        // Gives each request a distinct transaction id: the type followed by the current
        // millisecond count, such as "webpage" plus that number. A null type gives the bare
        // millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding is set first because every later step reaches views through it.
        binding = DataBindingUtil.setContentView(CircleActivity.this, R.layout.activity_circle);
        api = new AppRepository();
        // The WeChat API is created and registered here, before any share can be requested from
        // the title bar.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Share starts with the default title and summary. Its url stays unset until the first
        // page callback arrives.
        share = new Share();
        share.title = "云医圈";
        share.summary = "云医圈";
        // Patient may be null. The request then sends an empty user id, and the fetched bean is
        // not cached.
        patient = UserCache.getInstance().getObject(Patient.class);
        binding.titleBar.setOnTitleBarListener(this);

        // Clients and the JS bridge must be installed before the first loadUrl, so the first page
        // already reports its meta tags.
        initWebView();

        ensureCacheDir();

        // The bar climbs from 0 to 95 over five seconds and never reaches full on its own. It is
        // started only when the network request starts, and cancelled on a response or an error.
        final ValueAnimator animator = ValueAnimator.ofInt(0, 95);
        animator.setDuration(5 * 1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                binding.progressBar.setProgress(value);
            }
        });

        H5UrlBean h5UrlBean = UserCache.getInstance().getObject(H5UrlBean.class);
        // A cached community address skips the network request entirely.
        if (h5UrlBean != null && h5UrlBean.communityUrl != null) {
            binding.webView.loadUrl(h5UrlBean.communityUrl.service_url);
        } else {
            api.getH5Url(ServerConfig.getConfigUrl(), patient != null ? patient.userId + "" : "", null, "1", "1.0", "2", "2")
                    .subscribe(new ResponseSubscriber<H5UrlBean>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            animator.start();
                        }

                        @Override
                        public void onNext(H5UrlBean h5UrlBean) {
                            if (patient != null) {
                                // The bean is cached only for a known patient, so a later visit by
                                // that user loads the page directly.
                                UserCache.getInstance().saveObject(h5UrlBean);
                            }
                            animator.cancel();
                            binding.progressBar.setVisibility(View.GONE);
                            // A response without a community address, or with an empty one, still
                            // hides the progress bar but loads nothing.
                            String commentUrl = h5UrlBean.communityUrl != null ? h5UrlBean.communityUrl.service_url : null;
                            if (!TextUtils.isEmpty(commentUrl))
                                binding.webView.loadUrl(commentUrl);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The error text is shown to the user, and the bar is stopped and
                            // hidden as on success.
                            showMessage2(e.getMessage());
                            animator.cancel();
                            binding.progressBar.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Override
    public void onLeftClick() {
        // A page titled with the default title counts as the community home, so the activity
        // closes even if WebView history remains. Otherwise WebView history is stepped back first,
        // and the activity closes only when none is left. CircleBackBean is posted before each
        // close so its subscribers hear of the exit.
        if ("云医圈".equals(binding.webView.getTitle())) {
            EventBus.getDefault().post(new CircleBackBean());
            super.onLeftClick();
        } else if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            EventBus.getDefault().post(new CircleBackBean());
            super.onLeftClick();
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back follows the same three cases as the title bar's left button.
        if ("云医圈".equals(binding.webView.getTitle())) {
            EventBus.getDefault().post(new CircleBackBean());
            super.onBackPressed();
        } else if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            EventBus.getDefault().post(new CircleBackBean());
            super.onBackPressed();
        }
    }

    /**
     * Clears every WebView cookie. It is called once from initWebView, so each start of this
     * activity begins without cookies. createInstance is needed before
     * CookieSyncManager.getInstance, which onPageFinished uses on older releases.
     */
    public void getCreateTime() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    private void initWebView() {
        // The bridge is registered as "shareable", the name the scripts injected in onPageFinished
        // call through window.shareable.
        binding.webView.addJavascriptInterface(new ShareJsBridge(), "shareable");
        binding.webView.setWebViewClient(new PageClient());
        binding.webView.setWebChromeClient(new ChromeClient());
        WebSettings wvs = binding.webView.getSettings();
        wvs.setJavaScriptEnabled(true);
        wvs.setPluginState(WebSettings.PluginState.ON);
        // The mixed-content setter exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= 21) {
            WebSettings webSettings = binding.webView.getSettings();
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        getCreateTime();
    }

    /**
     * filePathCallback serves the multi-Uri chooser on API 21 and up. fileCallback serves the
     * single-Uri chooser of older WebViews.
     */
    public ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> fileCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick answers every pending callback with null, so the page's file
        // input can be used again.
        if (resultCode != RESULT_OK) {
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            return;
        }

        Uri result;
        String filePath;
        switch (requestCode) {
            // Codes 0 (album) and 1 (camera) come from showImageSourceDialog and are handled
            // alike. cameraIntent is passed along so the helper can locate the file the camera
            // wrote.
            case 1:
            case 0:
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        if (fileCallback != null) {
                            filePath = MediaPickerUtils.getPickedFilePath(this, cameraIntent, data);
                            // Only a path that exists on disk is delivered. The callback is then
                            // cleared, so the resetFileCallbacks call after the switch does not
                            // answer it a second time.
                            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                                result = Uri.fromFile(new File(filePath));
                                fileCallback.onReceiveValue(result);
                                fileCallback = null;
                            }
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && filePathCallback != null) {
                        filePath = MediaPickerUtils.getPickedFilePath(this, cameraIntent, data);
                        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                            result = Uri.fromFile(new File(filePath));
                            filePathCallback.onReceiveValue(new Uri[]{result});
                            filePathCallback = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A pick with no file found, or one that failed, still answers the page.
                resetFileCallbacks();
                break;

            default:
                break;
        }
    }

    /**
     * The last intent launched from the pick dialog, kept for onActivityResult to resolve the
     * result's file path.
     */
    private Intent cameraIntent;

    public void startFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        // Only the callback is kept; acceptType plays no part in the dialog shown.
        fileCallback = uploadMsg;
        showImageSourceDialog();
    }

    /**
     * Returning true tells the WebView the app takes charge of the callback and will answer it
     * later.
     */
    public boolean handleShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.filePathCallback = filePathCallback;
        showImageSourceDialog();
        return true;
    }

    /**
     * onProgressChanged copies the WebView's URL and title into share on every progress tick, so
     * share follows a navigation before its page finishes.
     */
    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            String url = view.getUrl();
            String title = view.getTitle();
            share.url = url;
            share.title = title;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            startFileChooser(uploadMsg, acceptType);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            return handleShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

    }

    /**
     * Every navigation is loaded in this same WebView, and returning true stops the system from
     * handling the URL itself.
     */
    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= 21) {
                Uri uri = request.getUrl();
                view.loadUrl(uri.toString());
            } else {
                view.loadUrl(request.toString());
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Cookies are persisted after each page, through CookieSyncManager before Lollipop and
            // CookieManager.flush after.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
            share.url = url;
            // Gives each visited URL an entry in the maps while keeping any earlier values. For
            // example, a first load of URL X stores "" as its image path and the default text as
            // its summary and title.
            imagePaths.put(url, TextUtils.isEmpty(imagePaths.get(url)) ? "" : imagePaths.get(url));
            summaries.put(url, TextUtils.isEmpty(summaries.get(url)) ? "云医圈" : summaries.get(url));
            String title = titles.get(url);
            titles.put(url, TextUtils.isEmpty(title) ? "云医圈" : title);
            // The title bar uses the title read before the default was stored, so a title captured
            // on an earlier visit shows; otherwise the default text is shown.
            binding.titleBar.setTitle(TextUtils.isEmpty(title) ? "云医圈" : title);
            String shareable = shareableFlags.get(url);
            shareableFlags.put(url, shareable);
            // The button follows the flag recorded on an earlier visit. getShareableMeta can still
            // hide it once this page's meta tag is read.
            if (!"false".equals(shareable)) {
                binding.titleBar.setRightInfo("分享");
            } else {
                binding.titleBar.setRightInfo("");
            }
            // Each script reads one meta tag's content and passes it to the bridge. If the tag is
            // absent, querySelector returns null and getAttribute throws in the page, so that
            // bridge call never happens and the stored defaults stay.
            view.loadUrl("javascript:window.shareable.getShareableMeta("
                    + "document.querySelector('meta[name=\"shareable\"]').getAttribute('content')"
                    + ");");
            view.loadUrl("javascript:window.shareable.getImagePath("
                    + "document.querySelector('meta[name=\"previewImage\"]').getAttribute('content')"
                    + ");");
            view.loadUrl("javascript:window.shareable.getSummary("
                    + "document.querySelector('meta[name=\"summary\"]').getAttribute('content')"
                    + ");");
            view.loadUrl("javascript:window.shareable.getTitle("
                    + "document.querySelector('meta[name=\"title\"]').getAttribute('content')"
                    + ");");
        }
    }

    /**
     * Bridge methods are called from a WebView thread rather than the UI thread, so every view
     * change is posted with runOnUiThread.
     */
    private class ShareJsBridge {
        @JavascriptInterface
        public void getShareableMeta(String st) {
            // Only the value "false" is stored; any other content leaves the flag and the button
            // untouched.
            if ("false".equals(st)) {
                shareableFlags.put(share.url, st);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.titleBar.setRightInfo("");
                    }
                });
            }
        }

        @JavascriptInterface
        public void getImagePath(String path) {
            // An empty path is ignored, leaving the empty entry that makes a share use the logo.
            if (!TextUtils.isEmpty(path)) {
                share.image = path;
                imagePaths.put(share.url, path);
            }
        }

        @JavascriptInterface
        public void getSummary(String summary) {
            // An empty summary is ignored, so the default summary stored by onPageFinished
            // remains.
            if (!TextUtils.isEmpty(summary)) {
                share.summary = summary;
                summaries.put(share.url, summary);
            }
        }

        @JavascriptInterface
        public void getTitle(final String title) {
            // A non-empty title replaces both the stored title and the title bar text right away.
            if (!TextUtils.isEmpty(title)) {
                share.title = title;
                titles.put(share.url, title);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.titleBar.setTitle(TextUtils.isEmpty(title) ? "云医圈" : title);
                    }
                });
            }
        }
    }

    /**
     * Offers album (item 0) or camera (item 1). Backing out of the dialog answers the pending
     * callback with null through CancelFileChooserListener.
     */
    public void showImageSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setOnCancelListener(new CancelFileChooserListener());
        builder.setTitle("请选择操作");
        builder.setItems(new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0://相册

                        // When runtime checks apply and read permission is missing, the pending
                        // callback is answered with null and permissions are requested. The page
                        // must start a new pick after the user grants them.
                        if (PermissionUtils.needCheckPermission()) {
                            if (!PermissionUtils.hasPermission(CircleActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                Toast.makeText(CircleActivity.this, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
                                resetFileCallbacks();
                                requestStoragePermissions();
                                return;
                            }
                        }

                        try {
                            // The launched intent is stored so onActivityResult can resolve the
                            // picked file. A launch failure answers the callback with null.
                            cameraIntent = MediaPickerUtils.createAlbumIntent();
                            startActivityForResult(cameraIntent, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(CircleActivity.this, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
                            resetFileCallbacks();
                        }

                        break;

                    case 1://拍照

                        // The camera needs both write storage and camera permissions. Either one
                        // missing requests the same set of three.
                        if (PermissionUtils.needCheckPermission()) {
                            if (!PermissionUtils.hasPermission(CircleActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                Toast.makeText(CircleActivity.this, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
                                resetFileCallbacks();
                                requestStoragePermissions();
                                return;
                            }

                            if (!PermissionUtils.hasPermission(CircleActivity.this, Manifest.permission.CAMERA)) {
                                Toast.makeText(CircleActivity.this, "请去\"设置\"中开启本应用的相机权限", Toast.LENGTH_SHORT).show();
                                resetFileCallbacks();
                                requestStoragePermissions();
                                return;
                            }
                        }

                        try {
                            cameraIntent = MediaPickerUtils.createCameraIntent();
                            startActivityForResult(cameraIntent, 1);
                        } catch (Exception e) {
                            e.printStackTrace();

                            Toast.makeText(CircleActivity.this, "请去\"设置\"中开启本应用的相机和图片媒体访问权限", Toast.LENGTH_SHORT).show();
                            resetFileCallbacks();
                        }

                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Dismissing the dialog without a choice must still answer the page, or its file input would
     * wait forever.
     */
    private class CancelFileChooserListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            resetFileCallbacks();
        }
    }

    /**
     * The photo folder is created at startup so the camera intent has a place to write its file.
     */
    private void ensureCacheDir() {//  提前创建照片存放目录
        String dirPath = MediaPickerUtils.getPhotoDirPath();
        File filePath = new File(dirPath);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
    }

    /**
     * Answers the single-Uri callback if one is pending, otherwise the multi-Uri one, so each call
     * clears at most one. The fields are nulled afterwards, which makes repeated calls harmless.
     */
    private void resetFileCallbacks() {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        } else if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Code 101 is the one used by requestStoragePermissions. The pending file pick was
            // already answered with null before the request, so this call finds nothing left
            // unless a new pick started meanwhile.
            case 101:
                showDeniedPermissions(permissions, grantResults);
                resetFileCallbacks();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void requestStoragePermissions() {
        // Runtime requests exist only from API 23, so below that nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.CAMERA);
            PermissionUtils.requestPermissions(this, 101, permissionList);
        }
    }

    public void showDeniedPermissions(String[] permissions, int[] grantResults) {
        List<String> deniedPermissionList = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            // A nonzero result means the permission was denied, since a granted result is zero.
            if (grantResults[i] != 0) {
                if (PermissionUtils.needCheckPermission()) {
                    deniedPermissionList.add(permissions[i]);
                }
            }
        }

        if (deniedPermissionList.size() > 0) {
            StringBuilder deniedPermissions = new StringBuilder();
            // Each denied permission adds a comma and its label, and both storage permissions map
            // to the same label. Write and read denied together give ",storage,storage" with that
            // label's text.
            for (int i = 0, s = deniedPermissionList.size(); i < s; i++) {
                String permission = deniedPermissionList.get(i);
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    deniedPermissions.append("," + this.getString(R.string.permission_storage));
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                    deniedPermissions.append("," + this.getString(R.string.permission_storage));
                } else if (Manifest.permission.CAMERA.equals(permission)) {
                    deniedPermissions.append("," + this.getString(R.string.permission_camera));
                }
            }
            // substring(1) drops the leading comma, turning ",storage,camera" into
            // "storage,camera" in the message.
            Toast.makeText(this, "请允许使用\"" + deniedPermissions.substring(1).toString() + "\"权限, 以正常使用APP的所有功能.", Toast.LENGTH_SHORT).show();
        }
    }

}
