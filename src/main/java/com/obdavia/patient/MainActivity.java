/*
 * Hosts the main screen, where a bottom navigation bar switches between tab fragments that share
 * one container and are shown or hidden in single transactions. On creation it registers with the
 * event bus and push service, starts a one-shot location fix and rebuilds or restores the tabs. It
 * then asks the presenters for database versions, an update check and the consult flag, which come
 * back through the view callbacks. showApkUpdate builds the update dialog; confirming it downloads
 * the APK through ApkUtils or installs a finished file, and download progress reaches the dialog
 * through downloadHandler.
 */
package com.obdavia.patient;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obdavia.core.UserCache;
import com.obdavia.core.bean.ApkDownloadData;
import com.obdavia.core.bean.ApkUpdate;
import com.obdavia.core.bean.ConsultOrNot;
import com.obdavia.core.bean.DbVersion;
import com.obdavia.core.bean.Location;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.network.LoginExpiredException;
import com.obdavia.core.presenter2.AppInitPresenter;
import com.obdavia.core.view.ConsultView;
import com.obdavia.core.contract.AppUpdatePresenter;
import com.obdavia.core.contract.AppUpdateView;
import com.obdavia.patient.eventbus.BottomTabChangEvent;
import com.obdavia.patient.eventbus.CircleBackBean;
import com.obdavia.patient.eventbus.DocTabChangEvent;
import com.obdavia.patient.eventbus.OrderEvent;
import com.obdavia.patient.ui.comment.CircleFragment;
import com.obdavia.patient.ui.consult.ConsultFragment;
import com.obdavia.patient.ui.find.FindFragment;
import com.obdavia.patient.ui.index.IndexFragment;
import com.obdavia.patient.ui.me.MeFragment;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.util.PreferenceUtils;
import com.obdavia.uicore.widget.UpdateDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends AppActivity implements ConsultView,
        AppUpdateView, BottomNav.BottomNavListener {
    private BottomNav bottomNav;
    private FragmentManager fragmentManager;
    private IndexFragment indexFragment;
    private FindFragment findFragment;
    private ConsultFragment consultFragment;
    private MeFragment meFragment;
    // 底部导航的页签id，272为首页
    private int selectedTab = 272;
    private CircleFragment circleFragment;
    private AppInitPresenter homeController;
    private AppUpdatePresenter mainController;
    private Patient patient;
    private DownloadManager downloadManager;

    /**
     * Created during activity construction, so it runs on the main looper. Each message's obj must
     * be an ApkDownloadData. updateDialog already exists when messages arrive, because downloads
     * only start from the dialog's confirm button.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ApkDownloadData data = (ApkDownloadData) msg.obj;
            updateDialog.setMax(data.max);
            updateDialog.setProgress(data.progress);
        }
    };
    private UpdateDialog updateDialog;
    /**
     * Filled by LocationReceiver on each fix and read by getProvince, getCity and getDistrict.
     */
    private Location location;

    @Subscribe
    public void onEvent(OrderEvent orderEvent) {
        // An order event switches the screen to the consult tab.
        bottomNav.check(R.id.nav_consult);
    }

    /**
     * Set when coming back from CircleActivity, just before the home tab is checked.
     * onNavSelected clears it at the end of every call.
     */
    private boolean returnFromCircle;

    @Subscribe
    public void onEvent(CircleBackBean circleBackBean) {
        // The flag is set before check so that onNavSelected can tell a return from CircleActivity
        // apart from an ordinary selection.
        returnFromCircle = true;
        bottomNav.check(R.id.nav_index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both presenters take this activity as their view, so their results arrive through the
        // callbacks below.
        homeController = new AppInitPresenter(this);
        mainController = new AppUpdatePresenter(this);
        initConnectionStatusListener();
        // patient is dereferenced without a null check in setAlias and getPatientUserId, so a cached
        // Patient must exist by now. Concatenating with "" turns a null mobile into the text
        // "null".
        patient = UserCache.getInstance().getObject(Patient.class);
        location = new Location();
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        // Registered here and unregistered in onDestroy; the @Subscribe methods receive events
        // only in between.
        EventBus.getDefault().register(this);
        // 1.注册
        JPushInterface.resumePush(this);
        // The alias is the patient's mobile number as text. The callback always reports the raw
        // status, and adds a success message when the code is 0.
        JPushInterface.setAlias(this, patient.mobile + "", new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                onMessageReceived("s: " + s + " i" + i + " set" + set);
                if (i == 0) {
                    onMessageReceived("设置别名成功");
                }
            }
        });

        // The fix arrives later in LocationReceiver, which also triggers the device info upload.
        initLocation();

        bottomNav = (BottomNav) findViewById(R.id.bottom_nav);
        bottomNav.setOnBottomNavListener(this);

        // On a fresh start all four tabs are added in one transaction, with index added last and
        // explicitly shown. On restore the fragment fields are set from the restored fragments,
        // and onNavSelected shows the saved tab.
        if (null == savedInstanceState) {
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            meFragment = new MeFragment();
            ft.add(R.id.fl, meFragment);
            consultFragment = new ConsultFragment();
            ft.add(R.id.fl, consultFragment);
            findFragment = new FindFragment();
            ft.add(R.id.fl, findFragment);
            indexFragment = new IndexFragment();
            ft.add(R.id.fl, indexFragment);
            ft.show(indexFragment);

            // commitAllowingStateLoss commits even if the activity state was already saved,
            // instead of throwing.
            ft.commitAllowingStateLoss();
        } else {
            // 恢复之前选中的页签
            fragmentManager = getSupportFragmentManager();
            // getFragments can return null when nothing was restored, hence the check. Any tab not
            // found stays null and is created on its first selection.
            List<Fragment> restored = fragmentManager.getFragments();
            if (restored != null) {
                for (Fragment f : restored) {
                    if (f instanceof IndexFragment) indexFragment = (IndexFragment) f;
                    else if (f instanceof FindFragment) findFragment = (FindFragment) f;
                    else if (f instanceof ConsultFragment) consultFragment = (ConsultFragment) f;
                    else if (f instanceof MeFragment) meFragment = (MeFragment) f;
                    else if (f instanceof CircleFragment) circleFragment = (CircleFragment) f;
                }
            }
            // The key, spelled as it is, must match the one written in onSaveInstanceState; getInt
            // gives 0 if it is missing.
            selectedTab = savedInstanceState.getInt("NAV_POSITON");
            // onNavSelected needs fragmentManager, which is assigned just above in this branch.
            onNavSelected(selectedTab);
        }
        // currentVersion is set before checkUpdate, so it is ready even if the presenter answers
        // before onCreate returns.
        currentVersion = ApkUtils.getAppVersionName(this);
        homeController.loadDbVersions();
        mainController.checkUpdate();
        homeController.fetchConsultOrNot();

    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    /**
     * Static, so it can be read without an instance; it is true only between this activity's
     * onResume and onPause.
     */
    public static boolean isForeground = false;

    public LocationClient locationClient = null;
    private int quitCount = 0;

    private void initLocation() {
        //声明LocationClient类
        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = new LocationClient(getApplicationContext());

        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系


        option.setScanSpan(0);//0即仅定位一次
        option.setIsNeedAddress(true);//设置需要地址信息
        option.setOpenGps(true);//设置使用gps
        option.setLocationNotify(true);//设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//设置需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位服务进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果，参数为false即需要
        locationClient.setLocOption(option);

        // Each call registers a fresh LocationReceiver on the new client.
        locationClient.registerLocationListener(new LocationReceiver());

        //开始定位
        locationClient.start();
    }

    /**
     * to background, but not quit!
     */
    private void moveToBackground() {
        // moveTaskToBack(true) sends the whole task behind other apps without finishing this
        // activity.
        moveTaskToBack(true);
    }

    /**
     * Becomes true once the server's mandatory version is newer than the installed one, and then
     * stops the dialog from being closed.
     */
    private boolean forceUpdate;
    private String currentVersion;

    @Override
    public void showApkUpdate(ApkUpdate apk) {
        // A null response shows no dialog and leaves latestVersion unchanged.
        if (null == apk) return;

        final String newVersion = apk.code;
        ApkUtils.latestVersion = newVersion;
        final String url = apk.url;
        String serverMandatory = apk.mandatory;
        // Versions are compared part by part as numbers. For example, "2.10.0" against
        // "2.9.0" is greater at the second part. forceUpdate is never reset here, so once set
        // it stays true for this activity.
        if (ApkUtils.compareVersions(serverMandatory, ApkUtils.getAppVersionName(this)) > 0) {
            forceUpdate = true;
        }
        /** 判断是否有新版本*/
        if (ApkUtils.compareVersions(newVersion, currentVersion) > 0) {
            updateDialog = new UpdateDialog(this);
            // In forced mode the dialog cannot be cancelled and back sends the app to the
            // background. Returning false leaves the key to the default handling.
            if (forceUpdate) {
                updateDialog.setCancelText("关闭");
                updateDialog.setCancelable(false);
                updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            // 强制更新
                            moveToBackground();
                        }
                        return false;
                    }
                });
            }
            updateDialog.setTitle(apk.appName + " v" + apk.code);

            String contentStr = apk.content;
            // content uses | as the line separator, so "a|b|c" becomes three lines. split drops
            // trailing empty strings, so "a|b|" gives only two lines.
            String[] split = contentStr.split("\\|");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < split.length; i++) {
                sb.append(split[i]);
                if (i != split.length - 1) {
                    sb.append("\n");
                }
            }

            updateDialog.setContent(sb.toString());

            updateDialog.setListener(new UpdateDialog.UpdateListener() {
                @Override
                public void onCancel() {
                    // In forced mode, cancel leaves the dialog open and moves the app to the
                    // background.
                    if (forceUpdate) {
                        // 强制更新
                        // 目前逻辑-->后台
                        moveToBackground();
                    } else {
                        updateDialog.dismiss();
                    }
                }

                @Override
                public void onSure() {
                    // The id is stored by ApkUtils.downloadApk, so its presence only shows that
                    // some download was started, not that it finished or was for this version.
                    Object apkDownloadID = PreferenceUtils.get(
                            MainActivity.this, "APK_DOWNLOAD_ID");

                    if (null == apkDownloadID) {
                        // 下载最新apk
                        onMessageReceived("正在下载，请稍后..");
                        ApkUtils.downloadApk(downloadHandler,
                                MainActivity.this, downloadManager, url, newVersion);
                    } else {
                        // check file has downloaded
                        File currentApkFile = ApkUtils.
                                getApkFile(MainActivity.this, newVersion);
                        // The file is looked up by newVersion, so an APK left from another version
                        // is not reused, and a missing file starts a new download.
                        if (null == currentApkFile) {
                            onMessageReceived("正在下载，请稍后..");
                            ApkUtils.downloadApk(downloadHandler,
                                    MainActivity.this, downloadManager, url, newVersion);
                        } else {
                            // installApk deletes the file and shows a toast if its package or
                            // signatures do not match the installed app.
                            ApkUtils.installApk(MainActivity.this, newVersion, Build.VERSION.SDK_INT);
                        }
                    }

                    // 非强制更新时关闭对话框
                    if (!forceUpdate) {
                        updateDialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void showDbVersions(List<DbVersion> dbVersionList) {

    }

    @Override
    public String getPatientUserId() {
        return patient.userId + "";
    }

    @Override
    public String getLongitude() {
        // Returns what LocationReceiver last wrote into patient, or the cached Patient's value
        // before the first fix.
        return patient.longitude;
    }

    @Override
    public String getLatitude() {
        return patient.latitude;
    }

    @Override
    public String getProvince() {
        // Reads the field that LocationReceiver fills on each fix; before the first fix it holds
        // whatever new Location() starts with.
        return location.province;
    }

    @Override
    public String getCity() {
        return location.city;
    }

    @Override
    public String getDistrict() {
        return location.district;
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public String getAppVersion() {
        // The same string getAppVersionName returned in onCreate.
        return currentVersion;
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public void showConsultOrNot(ConsultOrNot consultOrNot) {
        // Kept in UserCache rather than on the activity, so it can be read without this instance.
        UserCache.getInstance().saveObject(consultOrNot);
    }

    @Subscribe
    public void onEvent(BottomTabChangEvent bottomTabChangEvent) {
        // Switches to the find tab, then re-posts the position as a DocTabChangEvent for any
        // subscriber to that event.
        final int position = bottomTabChangEvent.getPosition();
        bottomNav.check(R.id.nav_find);
        EventBus.getDefault().post(new DocTabChangEvent(position));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the current tab id so that onCreate can reselect it after the activity is
        // recreated.
        outState.putInt("NAV_POSITON", selectedTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onNavSelected(int actionId) {
        // Every known fragment is hidden first, so after the commit at most one is visible.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideAllFragments(ft);
        // actionId values other than 272 to 276 add and show nothing, so the container ends up
        // empty, yet the value is still stored as selectedTab.
        switch (actionId) {
            case 272: // 首页
                // Fragments are created lazily on first selection, which covers a restored
                // activity where a tab was never added.
                if (null == indexFragment) {
                    indexFragment = new IndexFragment();
                    ft.add(R.id.fl, indexFragment);
                }
                ft.show(indexFragment);
                break;
            case 273: // 发现
                if (null == findFragment) {
                    findFragment = new FindFragment();
                    ft.add(R.id.fl, findFragment);
                }
                ft.show(findFragment);
                break;
            case 274: // 咨询
                if (null == consultFragment) {
                    consultFragment = new ConsultFragment();
                    ft.add(R.id.fl, consultFragment);
                }
                ft.show(consultFragment);
                break;

            case 275: // 我的
                if (null == meFragment) {
                    meFragment = new MeFragment();
                    ft.add(R.id.fl, meFragment);
                }
                ft.show(meFragment);
                break;

            case 276: // 圈子
                // Coming back from CircleActivity while circle is still selected shows no fragment.
                if (returnFromCircle && selectedTab == 276) {
                    // returned from CircleAcitivtiy
                    break;
                }
                if (null == circleFragment) {
                    circleFragment = new CircleFragment();
                    ft.add(R.id.fl, circleFragment);
                }
                ft.show(circleFragment);
                break;
        }
        // The change still commits after state was saved, but it may be lost if the activity is
        // then recreated.
        ft.commitAllowingStateLoss();

        // Restoring with a tab saved calls onNavSelected with it and shows that tab's fragment again.
        selectedTab = actionId;
        returnFromCircle = false;
    }

    /**
     * Null fields are skipped, so this works before any tab fragment exists.
     */
    private void hideAllFragments(FragmentTransaction ft) {
        if (indexFragment != null) ft.hide(indexFragment);
        if (findFragment != null) ft.hide(findFragment);
        if (circleFragment != null) ft.hide(circleFragment);
        if (consultFragment != null) ft.hide(consultFragment);
        if (meFragment != null) ft.hide(meFragment);
    }

    @Override
    public void showError(String error) {
        showMessage2(error);
    }

    /**
     * 0 means there is no pending first press.
     */
    private long lastBackTime;

    @Override
    public void onBackPressed() {
        // Two presses within 3000 ms send the app to the background. Presses at 10 000 and 12 000
        // ms background it and reset lastBackTime to 0. A press at 13 500 ms after one at 10 000
        // only shows the hint again and restarts the window.
        long current = System.currentTimeMillis();
        if (lastBackTime == 0) {
            showMessage2("再按一次退出程序");
            lastBackTime = current;
        } else if (current - lastBackTime > 3000) {
            showMessage2("再按一次退出程序");
            lastBackTime = current;
        } else {
            lastBackTime = 0;
            moveToBackground();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        homeController.detachView();
        mainController.detachView();
        if (locationClient != null) {
            // Stopping the client ends location updates for this activity.
            locationClient.stop();
        }
        // The isRegistered check limits unregister to an instance that is actually subscribed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 with a non-empty result is handled, and only the first
        // permission's result decides whether location restarts.
        if (requestCode == 100 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initLocation();
            } else {
                showMessage2("获取定位权限被拒绝,有些功能可能暂时无法使用");
            }
        }
    }

    private void initConnectionStatusListener() {
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                // Statuses are compared by their numeric value; only being kicked offline by
                // another client triggers the message and the force-quit broadcast.
                if (connectionStatus.getValue() ==
                        ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT.getValue()) {
                    onMessageReceived(connectionStatus.getMessage());
                    sendForceQuitBroadcast();
                }

            }
        });
    }

    @Subscribe
    public void onEvent(LoginExpiredException e) {

    }

    private void sendForceQuitBroadcast() {
        quitCount = 0;
        // The action string is what any receiver must filter on to handle the forced quit, and the
        // default category is added to the intent.
        Intent intent = new Intent("com.obdavia.patient.force_quit");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }

    private class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
            double longitude = location.getLongitude();
            // The parameter shadows the location field, so the field is reached as
            // MainActivity.this.location.
            double latitude = location.getLatitude();
            // Coordinates are stored as strings, so 116.4 becomes "116.4".
            PreferenceUtils.put(MainActivity.this, PreferenceUtils.ValueType.STRING,
                    "longitude", longitude + "");
            PreferenceUtils.put(MainActivity.this, PreferenceUtils.ValueType.STRING,
                    "latitude", latitude + "");
            Log.i("devuser", "经度:" + longitude + " 纬度：" + latitude);
            MainActivity.this.location.province = location.getProvince();
            MainActivity.this.location.city = location.getCity();
            MainActivity.this.location.district = location.getDistrict();

            UserCache.getInstance().saveObject(MainActivity.this.location);

            // A null patient skips only the coordinate update, not the upload that follows.
            if (null != MainActivity.this.patient) {
                MainActivity.this.patient.longitude = longitude + "";
                MainActivity.this.patient.latitude = latitude + "";
                UserCache.getInstance().saveObject(MainActivity.this.patient);
            }

            // 保存device
            homeController.uploadDeviceInfo();

            // The upload runs after patient and location are updated, so getters such as
            // getLongitude and getProvince already return the new fix. Stopping the client here
            // keeps the fix one-shot.
            locationClient.stop();
        }
    }
}
