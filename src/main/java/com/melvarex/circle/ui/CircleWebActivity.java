/*
 * Shows the page named by a Share from the "BUNDLE_SHARE" extra in a WebView, with the Share's
 * title in the title bar. onCreate reads the Share. Then getCreateTime binds the views and sets
 * the title, and initWebView starts the load and attaches the clients. Link taps stay inside the
 * WebView, a progress bar follows loading, and the back key steps back through the WebView history
 * before it leaves the screen.
 */
package com.melvarex.circle.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obdavia.core.bean.Share;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;
import com.melvarex.circle.R;

public class CircleWebActivity extends AppActivity {

    private WebView webView;
    private Titlebar titlebar;
    private ProgressBar progressBar;
    private Share share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_web);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			share = (Share) extras.getSerializable("BUNDLE_SHARE");
			// Without a Share, onCreate returns before any view is bound or any page is loaded.
			if (share == null) {
				return;
			}
		}
        getCreateTime();
        initWebView();
    }

    private void getCreateTime() {
        titlebar = (Titlebar) findViewById(R.id.title_bar);
        webView = (WebView) findViewById(R.id.wv);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        titlebar.setOnTitleBarListener(this);
        titlebar.setTitle(share.title);
    }

    private void initWebView() {
        // 2. 使用WebView加载显示url
		webView.loadUrl(share.url);

        // 3. 设置WebView的客户端
        webView.setWebViewClient(new UrlOverrideWebClient());

        webView.setWebChromeClient(new ProgressChromeClient());

        // JavaScript is enabled on the settings after loadUrl has already been called.
        webView.getSettings().setJavaScriptEnabled(true);
    }
    //使用UrlOverrideWebClient后  点击链接后，会调用这个方法，我们可以加载自己想要加载的方法
    private class UrlOverrideWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {


            // Every link tap loads the tapped address in this WebView.
            view.loadUrl(request.getUrl().toString());

            return true;// 自行处理(return true)，不会调用默认浏览器进行跳转
        }
    }


    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 更新progress
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断按键为返回键，并且能回退的，就webView回退
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();

            // Returning true consumes the key, so the activity stays open.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
