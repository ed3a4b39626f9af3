/*
 * The startup screen. It shows the app version, records a stat event, and plays a 300 ms fade on
 * the splash image from 0.8 to full opacity. When the fade ends, it picks the next screen from the
 * IS_GUIDED preference and the cached login state. A user who has not been guided always sees the
 * guide. A guided user with both a cached token and a cached Patient goes to the main screen, and
 * any other guided user goes to login. Each route finishes the splash.
 */
package com.obdavia.patient.ui.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.obdavia.core.UserCache;
import com.obdavia.core.bean.Patient;
import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.util.PreferenceUtils;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

public class SplashActivity extends AppActivity {

    private ImageView splashImage;
    private TextView versionView;
    public LocationClient locationClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Turns on the stats library's debug mode and sends a custom "onCreate" event.
        StatConfig.setDebugEnable(true);
        StatService.trackCustomEvent(this, "onCreate", "");
        splashImage = (ImageView) findViewById(R.id.iv);
        versionView = (TextView) findViewById(R.id.tv_version);
        // The version name is formatted into the version_no string; it is empty if the package
        // lookup fails.
        versionView.setText(getString(R.string.version_no, getVersionName()));
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.8f, 1.0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // IS_GUIDED counts as false until it has been stored, because a null result leaves
                // isGuide false.
                Object object = PreferenceUtils.get(SplashActivity.this, "IS_GUIDED");
                boolean isGuide = false;
                if (object != null) {
                    isGuide = (boolean) object;
                }
                if (isLoggedIn()) {
                    if (isGuide) {
                        // A token alone is not enough: a missing cached Patient sends the user to
                        // login.
                        final Patient patientFromDb = (Patient) UserCache.getInstance().getObject(Patient.class);
                        if (patientFromDb == null) {
                            goToLogin();
                        } else {
                            goToMain();
                        }
                    } else {
                        goToGuide();
                    }
                } else {
                    if (isGuide) {
                        goToLogin();
                    } else {
                        goToGuide();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        splashImage.startAnimation(alphaAnimation);
    }

    private String getVersionName() {
        // Starts empty, so a failed package lookup gives back "".
        String versionName = "";
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName += packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void goToGuide() {
        // Every route calls finish(), so going back does not return to the splash.
        startPage(GuideActivity.class);
        finish();
    }

    public void goToMain() {
        startPage(MainActivity.class);
        finish();
    }

    public void goToLogin() {
        startPage(LoginActivity.class);
        finish();
    }

    public boolean isLoggedIn() {
        // Only checks that a token is cached; the caller also checks for a cached Patient.
        return UserCache.getInstance().getToken() != null;
    }

}
