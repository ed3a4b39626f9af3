/*
 * Shows a surgery booking for the OrderSs passed in under "BUNDLE_ORDERSS" and leads to payment.
 * Only when that order is present does onCreate ask YyssPresenter for the booking detail and ask
 * SharePresenter for the agreement page. showYyss stores the detail and fills the read-only rows.
 * The pay button does nothing until the detail has arrived, and it then needs the agreement ticked
 * before it opens PayActivity with the order number and pay project. Nothing on the page is
 * editable; the row click callbacks are empty.
 */
package com.obdavia.patient.ui.index;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.OrderSs;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.Share;
import com.obdavia.core.bean.Yyss;
import com.obdavia.core.presenter5.SharePresenter;
import com.obdavia.core.presenter4.YyssPresenter;
import com.obdavia.core.contract.ShareView;
import com.obdavia.core.view.mine.YyssView;
import com.obdavia.patient.R;
import com.obdavia.patient.ui.common.PayActivity;
import com.obdavia.patient.ui.common.WebActivity;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZebraLayout;

/**
 * <p>描述：预约手术</p>
 */
public class YyssActivity extends AppActivity implements View.OnClickListener, YyssView, ShareView, ZebraLayout.ZebraListener {

    private Titlebar titleBar;
    private ZebraLayout orderNoLayout;
    private ZebraLayout nameLayout;
    private ZebraLayout hospitalLayout;
    private ZebraLayout departmentLayout;
    private ZebraLayout payLayout;
    private ImageView chooseImage;
    private TextView agreementText;
    private TextView payText;

    /**
     * Starts false and is flipped by the tick box.
     */
    private boolean agreed;

    private YyssPresenter presenter;
    /**
     * Null until showYyss runs; the pay button is ignored while it is null.
     */
    private Yyss detail;
    private SharePresenter sharePresenter;

    private Share share;

    /**
     * Null when the extra is missing; in that case nothing is requested and the rows stay empty.
     */
    private OrderSs order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yyss);

        presenter = new YyssPresenter(this);
        sharePresenter = new SharePresenter(this);

        // Views are bound before any request is sent, so showYyss always has rows to fill.
        initViews();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            order = (OrderSs) bundle.getSerializable("BUNDLE_ORDERSS");
        }

        if (order != null) {
            presenter.load();
            sharePresenter.submitShare();
        }
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        orderNoLayout = findViewById(R.id.zl_order_no);
        nameLayout = findViewById(R.id.zl_name);
        hospitalLayout = findViewById(R.id.zl_hospital);
        departmentLayout = findViewById(R.id.zl_department);
        payLayout = findViewById(R.id.zl_need_pay);
        payLayout.setRightInfoColor(R.color.colorAccent);
        chooseImage = findViewById(R.id.iv_choose);
        agreementText = findViewById(R.id.tv_xy);
        payText = findViewById(R.id.tv_go_pay);

        // These rows get listeners, but onZebraClick does nothing.
        nameLayout.setOnZebraListener(this);
        departmentLayout.setOnZebraListener(this);
        hospitalLayout.setOnZebraListener(this);

        chooseImage.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        payText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_choose:
                agreed = !agreed;
                if (agreed) {
                    chooseImage.setImageResource(R.mipmap.icon_check);
                } else {
                    chooseImage.setImageResource(R.mipmap.icon_uncheck);
                }
                break;

            case R.id.tv_xy:
                Bundle bundle = new Bundle();
                if (share != null) {
                    bundle.putSerializable("BUNDLE_SHARE", share);
                } else {
                    // Fallback agreement, the same URL as the referral page but with the surgery
                    // title.
                    Share share = new Share();
                    share.title = "预约手术协议";
                    share.url = "http://agreement.example/uploadhtml/4825a864-8597-45b5-a256-26e554d5b41a.html";
                    bundle.putSerializable("BUNDLE_SHARE", share);
                }
                startPage(WebActivity.class, bundle);
                break;
            case R.id.tv_go_pay:
                // Taps before the detail arrives are ignored without any message.
                if (detail == null) {
                    break;
                }
                if (agreed) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("BUNDLE_ORDER_NO", detail.orderNumber);
                    bundle1.putString("BUNDLE_PAY_PROJECT", detail.payProject);
                    startPage(PayActivity.class, bundle1);
                } else {
                    showMessage2("暂未同意康华云诊协议");
                }
                break;
        }
    }


    @Override
    public void onZebraClick(ZebraLayout layout) {

    }

    @Override
    public void onRightInfoClick(TextView rightInfo) {
    }

    @Override
    public String getPatientUserId() {
        // The patient id comes from the cached Patient, not from the order.
        return UserCache.getInstance().getObject(Patient.class).userId + "";
    }

    @Override
    public String getDoctorName() {
        // Returns the order's doctorId as a string; it is only reached after order has been
        // checked non-null in onCreate.
        return order.doctorId + "";
    }

    @Override
    public void showYyss(Yyss detail) {
        this.detail = detail;
        orderNoLayout.setRightInfo(detail.orderNumber);
        nameLayout.setRightInfo(detail.trueName);
        hospitalLayout.setRightInfo(detail.hospitalName);
        departmentLayout.setRightInfo(detail.departmentsName);
        // The surgery price is shown exactly as received, with no formatting.
        payLayout.setRightInfo(detail.surgeryPrice);
    }

    @Override
    public void showError(String msg) {
        // Any error shows its message and closes the page.
        showMessage2(msg);
        finishWithAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        sharePresenter.detachView();
    }

    @Override
    public String getShareUrl() {
        // Same fixed value as on the referral page, handed to sharePresenter.
        return "10";
    }

    @Override
    public void showShare(Share share) {
        // Replaces the fixed fallback on the agreement link once it arrives.
        this.share = share;
    }
}
