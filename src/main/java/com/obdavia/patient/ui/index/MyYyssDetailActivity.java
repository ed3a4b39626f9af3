/*
 * Shows the details of one MyYyss item that the list screen passes in its intent extras, and
 * offers buttons to improve medical info, leave a comment and view advice. The item's fields are
 * not drawn from the extra itself: onCreate reads the item, binds the views, then asks
 * detailPresenter to load and fills the rows in showYyssDetail. getSurgeryId exposes the item's
 * surgeryId through the MyYyssDetailView interface. A second presenter delivers a KeFu record
 * through showKeFu, which the title bar's call dialog uses, with a fixed number and hours as
 * fallback. Both presenters are detached in onDestroy.
 */
package com.obdavia.patient.ui.index;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdavia.core.bean.KeFu;
import com.obdavia.core.bean.MyYyss;
import com.obdavia.core.bean.MyYyssDetail;
import com.obdavia.core.presenter5.CustomerServicePresenter;
import com.obdavia.core.presenter4.SurgeryDetailPresenter;
import com.obdavia.core.contract.KeFuView;
import com.obdavia.core.view.mine.MyYyssDetailView;
import com.obdavia.patient.R;
import com.obdavia.patient.ui.comment.CommentActivity;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.CallDialog;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZebraLayout;

public class MyYyssDetailActivity extends AppActivity implements View.OnClickListener, MyYyssDetailView, KeFuView {
    private Titlebar titleBar;
    private ZebraLayout orderNoLayout;
    private ZebraLayout payedLayout;
    private ZebraLayout expertLayout;
    private ZebraLayout hospitalLayout;
    private ZebraLayout departmentLayout;
    private TextView improveInfoView;
    private TextView commentView;
    private TextView adviceView;
    private MyYyss myYyss;
    private CustomerServicePresenter customerServicePresenter;
    /**
     * Stays null until showKeFu runs; every reader checks it and its fields and falls back to
     * fixed values.
     */
    private KeFu kefu;
    /**
     * Null until showYyssDetail arrives; the comment button checks it, the other two buttons pass
     * it on as it is.
     */
    private MyYyssDetail detail;
    private SurgeryDetailPresenter detailPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_yyss_detail);
        // Both presenters take this activity as their view, so they must exist before load and
        // loadCustomerService are called below.
        customerServicePresenter = new CustomerServicePresenter(this);
        detailPresenter = new SurgeryDetailPresenter(this);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // The key matches the one MyYyssFragment writes; with no extras, myYyss stays null.
            myYyss = (MyYyss) bundle.getSerializable("BUNDLE_TYPE_MY_YYSS");
        }
        // Views are bound before the loads start, so showYyssDetail always has its rows to fill.
        getCreateTime();
        detailPresenter.load();
        customerServicePresenter.loadCustomerService();
    }

    private void getCreateTime() {
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        // Registering the activity as title bar listener is what routes the right-hand button to
        // onRightClick.
        titleBar.setOnTitleBarListener(this);
        orderNoLayout = (ZebraLayout) findViewById(R.id.zl_order_no);
        payedLayout = (ZebraLayout) findViewById(R.id.zl_payed);
        payedLayout.setRightInfoColor(R.color.colorAccent);
        expertLayout = (ZebraLayout) findViewById(R.id.zl_expert);
        hospitalLayout = (ZebraLayout) findViewById(R.id.zl_hospital);
        departmentLayout = (ZebraLayout) findViewById(R.id.zl_department);
        improveInfoView = (TextView) findViewById(R.id.tv_bl);
        commentView = (TextView) findViewById(R.id.tv_pj);
        adviceView = (TextView) findViewById(R.id.tv_advice);
        improveInfoView.setOnClickListener(this);
        commentView.setOnClickListener(this);
        adviceView.setOnClickListener(this);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The dialog asks for phone and time through these overrides, so a KeFu that arrives after
        // onCreate is still used.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bl:
                Bundle bundle = new Bundle();
                // If the detail has not loaded yet, null is passed.
                bundle.putSerializable("BUNDLE_MyYyss_DETAIL", detail);
                startPage(ImproveMedicalInfoActivity.class, bundle);
                break;
            case R.id.tv_pj:
                // Clicks before the detail loads do nothing, since the order number comes from
                // detail.
                if (detail == null) {
                    break;
                }
                Bundle bundle3 = new Bundle();
                // The doctor id comes from the list item, not from the loaded detail.
                bundle3.putString("BUNDLE_DoctorId", myYyss.doctorId);
                // This screen sends project code "5"; MyYyzzDetailActivity sends "3".
                bundle3.putString("BUNDLE_ExperienceProject", "5");
                bundle3.putString("BUNDLE_ORDERNUMBER", detail.orderNumber + "");
                startPage(CommentActivity.class, bundle3);
                break;
            case R.id.tv_advice:
                Bundle bundle2 = new Bundle();
                // This key is spelled differently from the tv_bl case; keep each in step with the
                // screen that reads it.
                bundle2.putSerializable("BUNDLE_MYYYSS_DETAIL", detail);
                startPage(ExpertConsultAdivceActivity.class, bundle2);
                break;
        }
    }

    @Override
    public void showKeFu(KeFu data) {
        // Only stored; nothing is redrawn, because the dialog reads kefu when it opens.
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
    public String getSurgeryId() {
        // Concatenation turns the id into a String, e.g. 42 becomes "42".
        return myYyss.surgeryId + "";
    }

    @Override
    public void showYyssDetail(MyYyssDetail detail) {
        // Kept so the click handlers can pass it on or read orderNumber.
        this.detail = detail;
        orderNoLayout.setRightInfo(this.detail.orderNumber);
        // The currency suffix is appended, e.g. orderSum 199 shows "199元".
        payedLayout.setRightInfo(this.detail.orderSum + "元");
        expertLayout.setRightInfo(this.detail.trueName);
        hospitalLayout.setRightInfo(this.detail.hospitalName);
        departmentLayout.setRightInfo(this.detail.departmentsName);
    }

    @Override
    public void showMessage(String message) {
        showMessage2(message);
        // Any message the presenters send through this callback shows the text and then closes the
        // screen.
        finishWithAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops late callbacks from touching this destroyed activity's views.
        customerServicePresenter.detachView();
        detailPresenter.detachView();
    }
}
