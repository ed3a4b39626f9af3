/*
 * Shows the reply list screen by inflating its layout. No data is loaded or bound here.
 */
package com.melvarex.circle.ui;

import android.os.Bundle;

import com.obdavia.uicore.AppActivity;
import com.melvarex.circle.R;

/**
 * 回复列表
 */
public class PostReplyListActivity extends AppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_list);
    }
}
