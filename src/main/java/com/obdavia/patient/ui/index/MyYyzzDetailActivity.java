/*
 * Shows one MyYyzzOrder passed in the intent extras, with buttons to improve medical info, comment
 * and view advice. Unlike the MyYyss detail screen, no detail is loaded: getCreateTime fills every
 * row straight from the extra, so the order must be read and dateFormat created before it runs.
 * The only presenter fetches the KeFu record used by the title bar's call dialog, with a fixed
 * number and hours when kefu or its fields are null. The presenter is detached in onDestroy.
 */
package com.obdavia.patient.ui.index;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdavia.core.bean.KeFu;
import com.obdavia.core.bean.MyYyzzOrder;
import com.obdavia.core.presenter5.CustomerServicePresenter;
import com.obdavia.core.contract.KeFuView;
import com.obdavia.patient.R;
import com.obdavia.patient.ui.comment.CommentActivity;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.CallDialog;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZebraLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyYyzzDetailActivity extends AppActivity implements View.OnClickListener, KeFuView {
    private Titlebar titleBar;
    private ZebraLayout orderNoLayout;
    private ZebraLayout payedLayout;
    private ZebraLayout expertLayout;
    private ZebraLayout timeLayout;
    private ZebraLayout addressLayout;
    private ZebraLayout xhLayout;
    private TextView improveInfoView;
    private TextView commentView;
    private TextView adviceView;
    private MyYyzzOrder order;
    private CustomerServicePresenter customerServicePresenter;
    /**
     * Null until showKeFu runs; every reader falls back when it or its fields are null.
     */
    private KeFu kefu;
    /**
     * Formats the order time as year-month-day.
     */
    private SimpleDateFormat dateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_my_order_detail);
        // Created before getCreateTime, which uses it to format the order time.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // The key matches the one MyYyzzFragment writes; with no extras, order stays null.
            order = (MyYyzzOrder) bundle.getSerializable("BUNDLE_TYPE_MY_ORDER");
        }
        customerServicePresenter = new CustomerServicePresenter(this);
        // Binds the views and fills them from order at once, with no network call.
        getCreateTime();
        customerServicePresenter.loadCustomerService();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The dialog reads phone and time through these overrides when shown, so a KeFu that
        // arrives later is still used.
        new CallDialog(this) {
            @Override
            public String getPhone() {
                return kefu != null && kefu.phone != null ? kefu.phone : "0000-55501234";
            }

            @Override
            public String getTime() {
                return kefu != null && kefu.workTime != null ? kefu.workTime : "8:30-17:30";
            }
        }.setListener(new CallDialog.CallListener() {
            @Override
            public void onCall() {
                // dialService applies the same phone fallback the dialog shows.
                dialService();
            }
        });
    }

    private void getCreateTime() {
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        orderNoLayout = (ZebraLayout) findViewById(R.id.zl_order_no);
        payedLayout = (ZebraLayout) findViewById(R.id.zl_payed);
        // The paid amount is shown in the accent color.
        payedLayout.setRightInfoColor(R.color.colorAccent);
        expertLayout = (ZebraLayout) findViewById(R.id.zl_expert);
        timeLayout = (ZebraLayout) findViewById(R.id.zl_time);
        addressLayout = (ZebraLayout) findViewById(R.id.zl_address);
        xhLayout = (ZebraLayout) findViewById(R.id.zl_xh);
        orderNoLayout.setRightInfo(order.ordernumber);
        // The currency suffix is appended, e.g. orderSum 88 shows "88元".
        payedLayout.setRightInfo(order.orderSum + "元");
        expertLayout.setRightInfo(order.trueName);
        // order.time is in seconds
        String time = dateFormat.format(new Date(Long.parseLong(order.time) * 1000));
        timeLayout.setRightInfo(time);
        addressLayout.setRightInfo(order.address);
        // The 号 suffix is appended to rduId, e.g. 12 shows "12号".
        xhLayout.setRightInfo(order.rduId + "号");

        improveInfoView = (TextView) findViewById(R.id.tv_bl);
        commentView = (TextView) findViewById(R.id.tv_pj);
        adviceView = (TextView) findViewById(R.id.tv_advice);
        improveInfoView.setOnClickListener(this);
        commentView.setOnClickListener(this);
        adviceView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bl:
                Bundle bundle = new Bundle();
                // The whole order is passed on, under a key of its own.
                bundle.putSerializable("BUNDLE_MyYyzzOrder", order);
                startPage(ImproveMedicalInfoActivity.class, bundle);
                break;
            case R.id.tv_pj:
                Bundle bundle3 = new Bundle();
                bundle3.putString("BUNDLE_DoctorId", order.doctorId);
                // This screen sends project code "3"; MyYyssDetailActivity sends "5".
                bundle3.putString("BUNDLE_ExperienceProject", "3");
                // This bean's field is ordernumber, all in lower case, unlike MyYyssDetail's
                // orderNumber.
                bundle3.putString("BUNDLE_ORDERNUMBER", order.ordernumber + "");
                startPage(CommentActivity.class, bundle3);
                break;
            case R.id.tv_advice:
                Bundle bundle2 = new Bundle();
                // Passed on under the same key this screen read it from.
                bundle2.putSerializable("BUNDLE_TYPE_MY_ORDER", order);
                startPage(ExpertConsultAdivceActivity.class, bundle2);
                break;
        }
    }

    @Override
    public void showKeFu(KeFu data) {
        // Only stored; the dialog reads it when opened.
        kefu = data;
    }

    @Override
    public void showError(String error) {
        showMessage2(error);
    }

    private void dialService() {
        if (kefu != null && kefu.phone != null) {
            Intent intent = new Intent();
            // The dial action opens the dialer with the number filled in; it does not place the
            // call.
            intent.setAction("android.intent.action.DIAL");
            intent.setData(Uri.parse("tel:" + kefu.phone));
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.DIAL");
            intent.setData(Uri.parse("tel:0000-55501234"));
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the customer service presenter exists here, so only it is detached.
        customerServicePresenter.detachView();
    }
}
