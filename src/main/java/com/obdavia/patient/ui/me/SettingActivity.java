/*
 * Runs the settings screen: password reset, an about page, feedback and a connect page, an app
 * update check, and logging out. An update check calls AppUpdatePresenter, whose result arrives in
 * showApkUpdate. If the server's version is newer, an UpdateDialog lists the changes. On
 * confirmation, ApkUtils either installs an already downloaded APK or starts a download through
 * DownloadManager. Download progress comes back as messages to downloadHandler, which updates that
 * dialog.
 */
package com.obdavia.patient.ui.me;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.ApkDownloadData;
import com.obdavia.core.bean.ApkUpdate;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.Share;
import com.obdavia.core.contract.AppUpdatePresenter;
import com.obdavia.core.contract.AppUpdateView;
import com.obdavia.core.presenter2.HomePresenter;
import com.obdavia.core.view.EmptyView;
import com.obdavia.patient.R;
import com.obdavia.patient.ApkUtils;
import com.obdavia.patient.ui.common.LoginActivity;
import com.obdavia.patient.ui.common.ResetPwdActivity;
import com.obdavia.patient.ui.common.WebActivity;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.util.PreferenceUtils;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.UpdateDialog;
import com.obdavia.uicore.widget.ZebraLayout;

public class SettingActivity extends AppActivity implements View.OnClickListener, AppUpdateView, EmptyView, ZebraLayout.ZebraListener {
    private Titlebar titleBar;
    private ZebraLayout resetPwdLayout;
    private ZebraLayout aboutLayout;
    private ZebraLayout backLayout;
    private ZebraLayout checkUpdateLayout;
    private ZebraLayout conDxyyLayout;
    private Button loginOutButton;
    /**
     * Created with this activity as its view and detached in onDestroy.
     */
    private HomePresenter settingPresenter;
    /**
     * Read in onCreate before initViews, because the update row displays it and showApkUpdate
     * compares against it.
     */
    private String currentVersion;
    private AppUpdatePresenter updatePresenter;
    private DownloadManager downloadManager;
    private UpdateDialog updateDialog;
    /**
     * Created with no Looper, so it binds to the thread building the activity, the main thread.
     * Each message's obj must be an ApkDownloadData. updateDialog is assigned in showApkUpdate
     * before any download can start.
     */
    private Handler downloadHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ApkDownloadData data = (ApkDownloadData) msg.obj;
            // The maximum is set before the progress, so the progress falls within the new range.
            updateDialog.setMax(data.max);
            updateDialog.setProgress(data.progress);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        currentVersion = ApkUtils.getAppVersionName(this);
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        settingPresenter = new HomePresenter(this);
        updatePresenter = new AppUpdatePresenter(this);
        initViews();
    }

    private void initViews() {
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        resetPwdLayout = (ZebraLayout) findViewById(R.id.zl_reset_password);
        aboutLayout = (ZebraLayout) findViewById(R.id.zl_about);
        checkUpdateLayout = (ZebraLayout) findViewById(R.id.zl_check_update);
        checkUpdateLayout.setRightInfo("当前版本:v " +currentVersion);
        backLayout = (ZebraLayout) findViewById(R.id.zl_back);
        conDxyyLayout = (ZebraLayout) findViewById(R.id.zl_con_dxyy);
        loginOutButton = (Button) findViewById(R.id.bt_login_out);

        titleBar.setOnTitleBarListener(this);
        resetPwdLayout.setOnZebraListener(this);
        checkUpdateLayout.setOnZebraListener(this);
        aboutLayout.setOnZebraListener(this);
        backLayout.setOnZebraListener(this);
        conDxyyLayout.setOnZebraListener(this);
        loginOutButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login_out:
                Intent intent = new Intent(this, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login page
                // does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
        }
    }

    @Override
    public void onZebraClick(ZebraLayout zebraLayout) {
        switch (zebraLayout.getId()) {
            case R.id.zl_reset_password:
                startPage(ResetPwdActivity.class);
                break;
            case R.id.zl_about:
                // Needs a cached patient; its thumbnail and dxyy URL go into a Share passed under
                // the "BUNDLE_SHARE" key.
                Patient patient = UserCache.getInstance().getObject(Patient.class);
                Share share = new Share();
                share.title = "大兴云医";
                share.image = patient.thumbnailIcon;
                share.summary = "关于大兴云医";
                share.url = patient.dxyy;
                Bundle bundle = new Bundle();
                bundle.putSerializable("BUNDLE_SHARE", share);
                startPage(WebActivity.class,bundle);
                break;
            case R.id.zl_check_update:
                // The result comes back through showApkUpdate, or showError on failure.
                updatePresenter.checkUpdate();
                break;
            case R.id.zl_con_dxyy:
                startPage(ConnectDxyyActivity.class);
                break;
            case R.id.zl_back:
                startPage(FadeBackActivity.class);
                break;
        }
    }

    @Override
    public void onRightInfoClick(TextView rightInfoView) {

    }

    @Override
    public void showError(String error) {
        showMessage2(error);
    }

    @Override
    public void showApkUpdate(ApkUpdate apkUpdate) {
        if (apkUpdate != null) {
            final String url = apkUpdate.url;
            final String code = apkUpdate.code;
            // The server's version is recorded in ApkUtils before the comparison, even when no
            // update follows.
            ApkUtils.latestVersion = code;
            // A result of zero or less counts as not newer; for example, server "1.2.0" against
            // current "1.2.0" gives 0 and the up-to-date message.
            if (ApkUtils.compareVersions(code, currentVersion) <= 0) {
                showMessage2("已是最新版");
            } else {
                updateDialog = new UpdateDialog(this);
                updateDialog.setTitle(apkUpdate.appName + " v" + code);
                // Splits on a literal "|" (escaped for the regex) and joins with newlines, with
                // none after the last item; "a|b|c" becomes "a\nb\nc".
                String[] contents = apkUpdate.content.split("\\|");
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < contents.length; i++) {
                    buffer.append(contents[i]);
                    if (i != contents.length - 1) {
                        buffer.append("\n");
                    }
                }
                updateDialog.setContent(buffer.toString());
                updateDialog.setListener(new UpdateDialog.UpdateListener() {
                    @Override
                    public void onSure() {
                        //读取SharedPreferences存储的downloadId
                        if (PreferenceUtils.get(SettingActivity.this, "APK_DOWNLOAD_ID") == null) {
                            ApkUtils.downloadApk(downloadHandler, SettingActivity.this, downloadManager, url, code);
                            showMessage2("正在下载，请稍后..");
                        } else if (ApkUtils.getApkFile(SettingActivity.this, code) != null) {
                            ApkUtils.installApk(SettingActivity.this, code, Build.VERSION.SDK_INT);
                        } else {
                            showMessage2("正在下载，请稍后..");
                            ApkUtils.downloadApk(downloadHandler, SettingActivity.this, downloadManager, url, code);
                        }
                        // The dialog closes after any of the three branches.
                        updateDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        updateDialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both presenters are detached so that neither calls back into the destroyed activity.
        settingPresenter.detachView();
        updatePresenter.detachView();
    }
}
