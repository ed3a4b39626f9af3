/*
 * Shows a payment page, given by the BUNDLE_PAY_URL extra, in a WebView and announces when the
 * user leaves it. onCreate checks the URL, binds the views and calls getCreateTime. That method
 * loads the page with a client that passes "mbspay:" links to an external app and a client that
 * drives the progress bar. Leaving through the back key or the title bar's left button posts a
 * JhPayEvent on the default EventBus.
 */
package com.obdavia.patient.ui.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obdavia.patient.R;
import com.obdavia.patient.eventbus.JhPayEvent;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;

import org.greenrobot.eventbus.EventBus;

public class WebPayActivity extends AppActivity {

    private Titlebar titleBar;
    private WebView webView;
    private ProgressBar progressBar;
    private String payUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_pay);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            payUrl = bundle.getString("BUNDLE_PAY_URL");
            // A missing or empty URL shows an error and finishes the page before any view is
            // bound.
            if (payUrl == null || payUrl.equals("")) {
                showMessage2("支付参数出错");
                finishWithAnimation();
                return;
            }
        }

        titleBar = (Titlebar) findViewById(R.id.title_bar);
        webView = (WebView) findViewById(R.id.wv);
        progressBar = (ProgressBar) findViewById(R.id.pb);

        titleBar.setOnTitleBarListener(this);

        getCreateTime();
    }

    private void getCreateTime() {

        //加载需要显示的网页
        webView.loadUrl(payUrl);
        //设置Web视图
        webView.setWebViewClient(new PayUrlClient());
        //设置web加载进度条
        webView.setWebChromeClient(new PayProgressChromeClient());

        // 告诉WebView启用JavaScript执行。
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // The JhPayEvent carries no data, so subscribers learn only that the page was left, and
        // not how the payment ended.
        super.onBackPressed();
        postPayEvent();
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        postPayEvent();
    }

    private void postPayEvent() {
        JhPayEvent event = new JhPayEvent();
        EventBus.getDefault().post(event);
    }

    private class PayUrlClient extends WebViewClient {
        /**
         * Only mbspay: URLs are intercepted. They are opened with ACTION_VIEW when a launch intent
         * exists for that one package, and are consumed (true) even when it does not. Every other
         * URL returns false, so the WebView loads it itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean can = false;
            if (url.startsWith("mbspay:")) {
                if (getPackageManager().getLaunchIntentForPackage("com.chinamworld.main") != null) {
                    Intent _intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(_intent);
                }
                can = true;
            }
            return can;
        }
    }

    private class PayProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden and nothing here shows it again; lower values are passed
            // straight to the bar.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
