/*
 * Hosts a sub-conversation list screen; onCreate just inflates the subconversationlist layout and
 * adds no further logic.
 */
package com.obdavia.patient.ui.im;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obdavia.patient.R;

public class SubConversationListActivtiy extends FragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subconversationlist);
    }
}
