/*
 * Activity base that overrides only the PersistableBundle form of onCreate and adds nothing beyond
 * the superclass call.
 */
package com.obdavia.patient;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.obdavia.uicore.AppActivity;

public class BaseActivity extends AppActivity {

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

    }

}
