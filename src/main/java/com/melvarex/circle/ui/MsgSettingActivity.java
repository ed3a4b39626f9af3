/*
 * Shows two switches, one for allowing comments and one for allowing collections, that reflect and
 * edit the user's circle send settings on the server. onCreate reads the Patient under "user", and
 * getCreateTime connects the views and listeners and then calls loadSettings. loadSettings fetches
 * the settings while a loading dialog is shown, keeps them in sendConfig and sets each switch to
 * match. Switch changes go through onCheckedChanged to updateSetting, which sends only the changed
 * flag together with the setId from sendConfig.
 */
package com.melvarex.circle.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.obdavia.core.api.CircleRepository;
import com.obdavia.core.bean.CircleSendConfigBean;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.LoadingDialog;
import com.obdavia.uicore.widget.Titlebar;
import com.suke.widget.SwitchButton;
import com.melvarex.circle.R;

import java.util.HashMap;
import java.util.Map;

public class MsgSettingActivity extends AppActivity implements SwitchButton.OnCheckedChangeListener {
    private CircleRepository api;

    private Titlebar titleBar;
    private SwitchButton commentSwitch;
    private SwitchButton collectionSwitch;
    private Patient patient;
    private LoadingDialog loadingDialog;
    /**
     * Set by loadSettings; updateSetting reads sendConfig.setId, so it needs this to be non-null.
     */
    private CircleSendConfigBean sendConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_setting);
        api = new CircleRepository();
        loadingDialog = new LoadingDialog(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            patient = (Patient) bundle.getSerializable("user");
        }
        getCreateTime();
    }


    private void getCreateTime() {

        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        commentSwitch = findViewById(R.id.sb_comment);
        collectionSwitch = findViewById(R.id.sb_collection);

        // One listener, this activity, handles both switches; onCheckedChanged tells them apart by
        // view id.
        commentSwitch.setOnCheckedChangeListener(this);
        collectionSwitch.setOnCheckedChangeListener(this);

        loadSettings();
    }

    /**
     * 更新设置状态
     */
    private void updateSetting(int type, boolean isOpen) {
        String setId = sendConfig.setId;
        // With no setId there is nothing to update, so the switch stays as toggled and no request
        // is sent.
        if (TextUtils.isEmpty(setId)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("setId", setId);
        // Type 1 maps to "comments" and type 2 to "collect", with the boolean sent as 1 or 0; for
        // example, turning collection off sends {setId, collect: 0}. Any other type sends only
        // setId.
        switch (type) {
            case 1:
                if (isOpen) {
                    map.put("comments", 1);
                } else {
                    map.put("comments", 0);
                }
                break;
            case 2:
                if (isOpen) {
                    map.put("collect", 1);
                } else {
                    map.put("collect", 0);
                }
                break;
        }
        // A failed update only shows the message; the switch is not put back.
        api.updateCircleSet(map).subscribe(new BaseSubscriber<Void>() {
            @Override
            protected void handleData(Void datas) {

            }

            @Override
            protected void showError(String msg) {
                showMessage2(msg);
            }

            @Override
            protected void showSuccess(String msg) {
                super.showSuccess(msg);
            }
        });
    }

    /**
     * 加载用户设置
     */
    private void loadSettings() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", patient.userId);
        api.fetchSendConfig(map).subscribe(new BaseSubscriber<CircleSendConfigBean>() {
            @Override
            protected void prepare() {
                super.prepare();
                loadingDialog.show();
            }

            @Override
            protected void handleData(CircleSendConfigBean datas) {
                loadingDialog.dismiss();
                sendConfig = datas;
                //是否允许评论
                if (datas.comments.equals("1") && !commentSwitch.isChecked()) {
                    commentSwitch.setChecked(true);
                } else if (datas.comments.equals("0") && commentSwitch.isChecked()) {
                    commentSwitch.setChecked(false);
                }

                //是否允许收藏
                if (datas.collect.equals("1") && !collectionSwitch.isChecked()) {
                    collectionSwitch.setChecked(true);
                } else if (datas.collect.equals("0") && collectionSwitch.isChecked()) {
                    collectionSwitch.setChecked(false);
                }
            }

            @Override
            protected void showError(String msg) {
                showMessage2(msg);
                loadingDialog.dismiss();
                // A failed load closes the screen, so the switches are never left editable without
                // loaded settings.
                finishWithAnimation();
            }
        });
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // Both switches share this listener, so the view id decides which setting type is sent.
        int id = view.getId();
        if (id == R.id.sb_comment) {
            updateSetting(1, isChecked);
        } else if (id == R.id.sb_collection) {
            updateSetting(2, isChecked);
        }
    }
}
