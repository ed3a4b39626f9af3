/*
 * Hosts a conversation list screen whose view is entirely the conversationlist layout inflated in
 * onCreate; the class adds no behavior of its own.
 */
package com.obdavia.patient.ui.im;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obdavia.patient.R;

public class ConversationListActivity extends FragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversationlist);
    }
}
