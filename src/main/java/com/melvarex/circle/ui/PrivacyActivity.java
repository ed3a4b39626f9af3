/*
 * Shows the privacy agreement page from its layout and registers this activity as the title bar's
 * listener.
 */
package com.melvarex.circle.ui;

import android.os.Bundle;

import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;
import com.melvarex.circle.R;

/**
 * 隐私协议
 */
public class PrivacyActivity extends AppActivity {
    /**
     * 导航栏
     */
    private Titlebar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        getCreateTime();
    }

    /**
     * 初始化导航栏
     */
    private void getCreateTime() {
        // Must run after setContentView, since findViewById searches the inflated layout.
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
    }

}
