/*
 * Shows a conversation screen with a title bar whose text comes from the launch URI.
 */
package com.obdavia.patient.ui.im;

import android.os.Bundle;

import com.obdavia.patient.R;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;

public class ConversationActivity extends AppActivity {

    private Titlebar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
        setKeepKeyboard(true);
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);

        // The launching Intent must carry a data URI, since getData() is dereferenced; a URI
        // without this parameter yields a null title.
        String title = getIntent().getData().getQueryParameter("title");

        titleBar.setTitle(title);
    }
}
