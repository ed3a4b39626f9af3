/*
 * Base fragment that inflates the layout returned by getLayoutId and keeps its host as an
 * AppActivity. It offers toast and log helpers, plus page-start helpers that apply the host's
 * left-slide transition after each launch.
 */
package com.obdavia.uicore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * 碎片基类
 */
public abstract class AppFragment extends Fragment {
    /**
     * Set in onAttach. The cast requires the host to extend AppActivity, or it throws
     * ClassCastException.
     */
    protected AppActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AppActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected abstract int getLayoutId();


    /**
     * 用于子类覆写
     */
    public void onPageEnter() {
    }

    public void onPageExit() {
    }

    /**
     * 吐司
     */
    public void showToast(String message) {
        // Concatenating with an empty string turns a null message into the text "null" instead of
        // failing.
        Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
    }

    /**
     * LOG Info
     */
    public void logInfo(final String message) {
        // The log tag is the runtime subclass name, and a null message is logged as an empty
        // string.
        Log.i(getClass().getSimpleName(), message == null ? "" : message);
    }


    /**
     * 无参数启动Page
     */
    public void startPage(Class<? extends AppCompatActivity> cls) {
        // Fragment.startActivity launches through the host, and the host then applies the
        // transition.
        Intent i = new Intent(activity, cls);
        startActivity(i);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 不需要result的有参数启动Page
     */
    public void startPage(Class<? extends AppCompatActivity> cls, Bundle bundle) {
        Intent i = new Intent(activity, cls);
        i.putExtras(bundle);
        startActivity(i);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    /**
     * 需要result的有参数启动Page
     */
    public void startPageForResult(Class<? extends AppCompatActivity> cls, int requestCode, Bundle bundle) {
        Intent i = new Intent(activity, cls);
        if (bundle != null)
            i.putExtras(bundle);
        // Uses the fragment's own startActivityForResult, so the result is routed to this
        // fragment's onActivityResult.
        startActivityForResult(i, requestCode);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
