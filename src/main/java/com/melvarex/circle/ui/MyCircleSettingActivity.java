/*
 * Settings menu with four tappable rows and a title bar. onCreate reads the Patient under "user",
 * getCreateTime finds the views, and setListeners registers this activity on each of them.
 * onZebraClick routes by view id: message settings opens MsgSettingActivity with the patient,
 * privacy opens PrivacyActivity, and rules opens HelpActivity with "refre" 14. The
 * violation-record row opens nothing.
 */
package com.melvarex.circle.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.obdavia.core.bean.Patient;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZebraLayout;
import com.melvarex.circle.R;

public class MyCircleSettingActivity extends AppActivity implements ZebraLayout.ZebraListener {


    private ZebraLayout msgLayout;
    private ZebraLayout privacyLayout;
    private ZebraLayout violationLayout;
    private ZebraLayout ruleLayout;
    private Titlebar titleBar;
    private Patient patient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_circle_setting);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            patient = (Patient) bundle.getSerializable("user");
        }
        getCreateTime();
        // Must follow getCreateTime, because it registers listeners on the fields that
        // getCreateTime fills.
        setListeners();
    }

    private void getCreateTime() {
        msgLayout = findViewById(R.id.zl_msg);
        privacyLayout = findViewById(R.id.zl_privacy);
        violationLayout = findViewById(R.id.zl_violation_record);
        ruleLayout = findViewById(R.id.zl_rule);
        titleBar = findViewById(R.id.title_bar);

    }

    private void setListeners() {
        msgLayout.setOnZebraListener(this);
        privacyLayout.setOnZebraListener(this);
        violationLayout.setOnZebraListener(this);
        ruleLayout.setOnZebraListener(this);
        titleBar.setOnTitleBarListener(this);
    }

    @Override
    public void onZebraClick(ZebraLayout zebraLayout) {
        int id = zebraLayout.getId();
        Bundle bundle = null;
        if (id == R.id.zl_msg) {
            bundle = new Bundle();
            // MsgSettingActivity reads patient.userId from this extra, so the patient is passed on
            // unchanged.
            bundle.putSerializable("user", patient);
            startPage(MsgSettingActivity.class, bundle);
        } else if (id == R.id.zl_privacy) {
            startPage(PrivacyActivity.class);
        } else if (id == R.id.zl_violation_record) {
        } else if (id == R.id.zl_rule) {
            bundle = new Bundle();
            // 14 makes HelpActivity show the 规章制度 title and request its list with info 14.
            bundle.putInt("refre", 14);//规章制度
            startPage(HelpActivity.class, bundle);
        }
    }

    @Override
    public void onRightInfoClick(TextView rightInfo) {

    }
}
