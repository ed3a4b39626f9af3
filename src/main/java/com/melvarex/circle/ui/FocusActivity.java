/*
 * Shows the activity_focus layout; the getCreateTime call in onCreate runs a method with an empty
 * body.
 */
package com.melvarex.circle.ui;

import android.os.Bundle;

import com.obdavia.uicore.AppActivity;
import com.melvarex.circle.R;

public class FocusActivity extends AppActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_focus);




		getCreateTime();
	}
	private void getCreateTime() {






	}
}
