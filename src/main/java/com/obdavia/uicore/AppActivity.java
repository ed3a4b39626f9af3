/*
 * Base activity for the app's pages. It fixes portrait orientation and gives every page the same
 * slide animations: left when starting pages, right when finishing. dispatchTouchEvent hides the
 * soft keyboard when a down touch lands outside the focused EditText; subclasses control this with
 * keepKeyboard and isKeyboardHideEnabled. A gesture detector is rebuilt on each onResume and used
 * by onTouchEvent only when gestureEnabled is set. The title bar's left button finishes the page,
 * and empty hook methods are left for subclasses to override.
 */
package com.obdavia.uicore;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.obdavia.uicore.widget.Titlebar;

/**
 * Activity基类
 */

public class AppActivity extends AppCompatActivity implements Titlebar.OnTitleBarListener {

    /**
     * Display density truncated to int and refreshed on every resume, so 2.75 becomes 2 and 0.75
     * becomes 0.
     */
    protected int screenDensity;


    /**
     * Defaults to false. It has no effect until the first onResume has created the detector.
     */
    protected boolean gestureEnabled;//启用手势处理
    private GestureDetectorCompat gestureDetector;
    private boolean autoHideKeyboard = true;
    /**
     * Even when true, a down touch still clears EditText focus in isOutsideEditText; only the hide
     * call is skipped.
     */
    protected boolean keepKeyboard = false;//不让自动隐藏键盘

    /**
     * 设置不让自动隐藏键盘
     */
    public void setKeepKeyboard(boolean keepKeyboard) {
        this.keepKeyboard = keepKeyboard;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied after super.onCreate for every subclass, so no subclass needs to lock
        // orientation itself.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制垂直
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so screenDensity and the gesture detector are replaced each time
        // the page returns.
        getCreateTime();
    }

    private void getCreateTime() {
        screenDensity = (int) getResources().getDisplayMetrics().density;

        // The fling callback defers to SimpleOnGestureListener, whose onFling returns false, so no
        // fling is consumed here.
        gestureDetector = new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 用于子类覆写
     */
    public void onPageEnter() {

    }

    public void onPageExit() {

    }

    public void showMessage2(String message) {
        // Null and empty messages are skipped, so callers can pass unchecked server text.
        if (message != null && !message.equals("")) {
            Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 用于子类覆写
     */
    public void onMessageReceived(String message) {

    }


    /**
     * 无参数启动Page
     */
    public void startPage(Class<? extends AppCompatActivity> cls) {
        Intent i = new Intent(this, cls);
        startActivity(i);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 不需要result的有参数启动Page
     */
    public void startPage(Class<? extends AppCompatActivity> cls, Bundle bundle) {
        // Slides left like the other start helpers, the reverse of the right slide in
        // finishWithAnimation.
        Intent i = new Intent(this, cls);
        i.putExtras(bundle);
        startActivity(i);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 需要result的无参数启动Page
     */
    public void startPageForResult(Class<? extends AppCompatActivity> cls, int requestCode) {
        Intent i = new Intent(this, cls);
        startActivityForResult(i, requestCode);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 需要result的有参数启动Page
     */
    public void startPageForResult(Class<? extends AppCompatActivity> cls, int requestCode, Bundle bundle) {
        Intent i = new Intent(this, cls);
        // A null bundle is allowed here and starts the page with no extras.
        if (bundle != null)
            i.putExtras(bundle);
        startActivityForResult(i, requestCode);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Shared by back presses and the title bar's left click, so every exit uses the right-slide
     * transition.
     */
    protected void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onBackPressed() {
        // super pops a fragment back stack entry; otherwise finishWithAnimation applies the right-slide exit.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            finishWithAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before the first onResume the detector is null, so touches go to the default handling.
        if (gestureDetector != null && gestureEnabled) {
            return gestureDetector.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * 触摸空白隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, once per gesture. The event is always passed to super
        // afterwards, so the tap still reaches the view under it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = this.getCurrentFocus();
            if (v != null && isOutsideEditText(v, event)) {//隐藏键盘
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void hideKeyboard(IBinder token) {
        // A null token, such as from a view without a window, is skipped.
        if (!keepKeyboard) {
            if (token != null) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 是否启用点击空白隐藏键盘功能，默认启用
     *
     * @return 是否隐藏
     */
    protected boolean isKeyboardHideEnabled() {
        // A subclass that returns false here makes isOutsideEditText always report false, so the
        // keyboard is never hidden by touch.
        return true;
    }

    //触点在非EditText上返回true
    private boolean isOutsideEditText(View v, MotionEvent event) {
        // Example: an EditText at window position (100,200), 300 wide and 80 high, gives bounds
        // 100..400 by 200..280. A touch at (150,250) is inside and returns false, while (50,250)
        // returns true. The comparisons are strict, so points on the edge count as outside. A
        // focused view that is not an EditText returns true.
        boolean isOutside = true;
        if (isKeyboardHideEnabled()) {
            if (v != null && (v instanceof EditText)) {
                int[] l = {0, 0};// 获取输入框当前的location位置
                v.getLocationInWindow(l);
                int left = l[0];
                int top = l[1];
                int bottom = top + v.getHeight();
                int right = left + v.getWidth();
                if (event.getX() > left && event.getX() < right
                        && event.getY() > top && event.getY() < bottom) {
                    isOutside = false;
                }
                // Focus is cleared on every down touch while an EditText has focus, including
                // touches inside the field.
                v.clearFocus();
            }
        } else {
            isOutside = false;
        }
        return isOutside;
    }

    @Override
    public void onLeftClick() {
        finishWithAnimation();
    }

    @Override
    public void onRightClick() {

    }

}
