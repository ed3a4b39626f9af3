/*
 * Shows the customer-service phone and working hours, and opens the phone dialer from the call
 * row. Built-in default text fills both views first. loadCustomerService then replaces it through
 * showKeFu, which also stores the KeFu used for dialing. dial uses the loaded phone when there is
 * one and the built-in number otherwise.
 */
package com.obdavia.patient.ui.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.KeFu;
import com.obdavia.core.presenter5.CustomerServicePresenter;
import com.obdavia.core.contract.KeFuView;
import com.obdavia.patient.R;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;

public class ConnectDxyyActivity extends AppActivity implements KeFuView {

    private Titlebar titleBar;
    private TextView phoneView, workTimeView;
    private LinearLayout callLayout;
    private CustomerServicePresenter presenter;
    private KeFu kefu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_dxyy);
        presenter = new CustomerServicePresenter(this);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        phoneView = findViewById(R.id.tv_phone);
        workTimeView = findViewById(R.id.tv_time);
        callLayout = findViewById(R.id.ll_call);
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dial();
            }
        });
        // Default text keeps the page usable before the load returns or if it fails.
        phoneView.setText(getString(R.string.dxyy_phone, "000-12345678"));
        workTimeView.setText(getString(R.string.dxyy_work_time, "08:30-18:00"));
        presenter.loadCustomerService();
    }

    /**
     * 打开系统拨号盘
     */
    private void dial(){
        // Falls back to the built-in number while no KeFu has arrived or its phone is null;
        // ACTION_DIAL only opens the dialer with the number filled in and places no call.
        if (kefu == null || kefu.phone == null){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:000-12345678"));
            startActivity(intent);
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"+kefu.phone));
        startActivity(intent);

    }

    @Override
    public void showKeFu(KeFu kefu) {
        // Stored so later taps on the call row dial this number.
        this.kefu = kefu;
        phoneView.setText(getString(R.string.dxyy_phone, kefu.phone));
        workTimeView.setText(getString(R.string.dxyy_work_time, kefu.workTime));
    }

    @Override
    public void showError(String msg) {
        // An error only shows the message; the default text stays in place.
        showMessage2(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
