/*
 * Shows quick-booking text from a presenter and places a phone call when the call area is tapped.
 * On newer SDKs a tap calls at once if CALL_PHONE is granted; otherwise it shows a message or asks
 * for the permission with request code 100. onRequestPermissionsResult then calls once the user
 * grants it. getCreateTime dials the phone from the loaded QuickOrder, or a fixed number when none
 * has loaded or its phone is empty.
 */
package com.obdavia.patient.ui.index;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.QuickOrder;
import com.obdavia.core.presenter4.QuickOrderPresenter;
import com.obdavia.core.view.QuickOrderView;
import com.obdavia.patient.R;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;

/**
 * @describe 快速预约..
 */

public class QuickOrderActivity extends AppActivity implements QuickOrderView {

    private Titlebar titleBar;
    private TextView contentView;
    private LinearLayout callLayout;
    /**
     * Stays null until showQuickOrder runs; getCreateTime checks for that before reading the
     * phone.
     */
    private QuickOrder quickOrder;

    private QuickOrderPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quick_order);

        presenter = new QuickOrderPresenter(this);

        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        contentView = (TextView) findViewById(R.id.tv);
        callLayout = (LinearLayout) findViewById(R.id.ll_call);
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On SDK_INT 20 or higher the CALL_PHONE check decides whether to call now or ask
                // first; older versions call directly.
                if (Build.VERSION.SDK_INT >= 20) {
                    if (ContextCompat.checkSelfPermission(QuickOrderActivity.this,
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // When the system reports that a rationale should be shown, meaning the
                        // user refused before, a message asks them to re-enable it; otherwise the
                        // permission dialog is raised.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(QuickOrderActivity.this, Manifest.permission.CALL_PHONE)) {
                            showMessage2("您已禁止该权限，需要重新开启");
                        } else {
                            // Request code 100 must match the check in onRequestPermissionsResult,
                            // or a grant would not lead to a call.
                            ActivityCompat.requestPermissions(QuickOrderActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 100);
                        }
                    } else {
                        getCreateTime();
                    }
                } else {
                    getCreateTime();
                }
            }
        });
        presenter.load();
    }

    /*
    * 拨打电话..
    * */
    private void getCreateTime() {
        // Falls back to a fixed number when no QuickOrder has arrived or its phone is null or
        // empty; tapping before the presenter answers therefore dials the fixed number.
        if (quickOrder == null || quickOrder.phone == null || quickOrder.phone.equals("")) {
            Intent intent = new Intent();
            // ACTION_CALL places the call without the dialer, so it depends on CALL_PHONE having
            // passed the checks in the click listener.
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + "55500000"));
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + quickOrder.phone));
            startActivity(intent);
        }
    }

    @Override
    public void showQuickOrder(QuickOrder quickOrder) {
        this.quickOrder = quickOrder;
        contentView.setText(quickOrder.content);
    }

    @Override
    public void showError(String error) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // An empty grantResults, as after a cancelled request, or a denial does nothing; only
            // a grant goes on to call.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getCreateTime();
            }
        }
    }
}
