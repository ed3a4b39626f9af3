/*
 * Shows one shift-consult order: order number, amount paid, name, phone, hospital, referral date,
 * and a numbered list of services with prices. The order summary arrives as a MyShiftConsult in
 * the intent extras, and getRpId exposes its rpId to the detail view interface.
 * ShiftConsultDetailPresenter loads the detail, and CustomerServicePresenter loads the
 * customer-service contact. The title bar's right button opens a call dialog that uses the loaded
 * contact, or fixed fallbacks, and then opens the dialer. The medical-info button forwards the
 * summary. The comment button forwards fields of the loaded detail, so it does nothing until
 * showShiftConsultDetail has run.
 */
package com.obdavia.patient.ui.index;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.KeFu;
import com.obdavia.core.bean.MyShiftConsult;
import com.obdavia.core.bean.MyShiftConsultDetail;
import com.obdavia.core.presenter5.CustomerServicePresenter;
import com.obdavia.core.presenter4.ShiftConsultDetailPresenter;
import com.obdavia.core.contract.KeFuView;
import com.obdavia.core.view.mine.MyShiftConsultDetailView;
import com.obdavia.patient.R;
import com.obdavia.patient.ui.comment.CommentActivity;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.CallDialog;
import com.obdavia.uicore.widget.LoadingDialog;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZebraLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyShiftConsultDetailActivity extends AppActivity implements MyShiftConsultDetailView,
        KeFuView {

    private ZebraLayout orderNoLayout, payedLayout, nameLayout, phoneLayout, hospitalLayout, timeLayout;
    private LinearLayout serviceContainer;
    private Titlebar titleBar;
    private TextView medicalInfoButton, commentButton;
    private CustomerServicePresenter presenter;
    /**
     * Set by showKeFu. While it is null, the call dialog and callKefu fall back to fixed values.
     */
    private KeFu kefu;
    private ShiftConsultDetailPresenter detailPresenter;
    private MyShiftConsult consult;
    /**
     * Set by showShiftConsultDetail. The comment button reads it and ignores taps while it is
     * null.
     */
    private MyShiftConsultDetail detail;
    private SimpleDateFormat dateFormat;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shift_consult);
        presenter = new CustomerServicePresenter(this);
        detailPresenter = new ShiftConsultDetailPresenter(this);
        // Referral times are shown as year-month-day only.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Bundle bundle = getIntent().getExtras();
        // Without extras, consult stays null, yet getRpId and the medical-info button both use it,
        // so the starting intent must carry BUNDLE_MY_SHIFT_CONSULT.
        if (bundle != null) {
            consult = (MyShiftConsult) bundle.getSerializable("BUNDLE_MY_SHIFT_CONSULT");
        }
        initViews();
        // Both loads start after initViews, so the views they fill are already found.
        presenter.loadCustomerService();
        detailPresenter.loadShiftConsultDetail();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("加载中..");

        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);

        orderNoLayout = findViewById(R.id.zl_order_no);
        payedLayout = findViewById(R.id.zl_payed);
        payedLayout.setRightInfoColor(R.color.colorAccent);
        nameLayout = findViewById(R.id.zl_name);
        phoneLayout = findViewById(R.id.zl_phone);
        hospitalLayout = findViewById(R.id.zl_hospital);
        timeLayout = findViewById(R.id.zl_time);

        serviceContainer = findViewById(R.id.ll_wrapper);

        medicalInfoButton = findViewById(R.id.tv_bl);
        medicalInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("BUNDLE_MyShiftConsult", consult);
                startPage(ImproveMedicalInfoActivity.class, bundle);
            }
        });
        commentButton = findViewById(R.id.tv_pj);
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_HOSPITAL_ID", detail.hospitalId);
                // Sends the fixed experience-project value "4" along with the detail's hospital id
                // and order number.
                bundle.putString("BUNDLE_ExperienceProject", "4");
                bundle.putString("BUNDLE_ORDERNUMBER", detail.orderNumber);
                startPage(CommentActivity.class, bundle);
            }
        });
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Each dialog value falls back when kefu or its field is null. For example, if showKeFu
        // has not run yet, the fixed number and "8:30-17:30" are shown.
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
                callKefu();
            }
        });
    }

    @Override
    public String getRpId() {
        // Reads consult, so it depends on the extras check in onCreate having found a
        // MyShiftConsult.
        return consult.rpId + "";
    }

    @Override
    public void showShiftConsultDetail(MyShiftConsultDetail detail) {
        if (detail != null) {
            this.detail = detail;
            orderNoLayout.setRightInfo(detail.orderNumber);
            payedLayout.setRightInfo(detail.orderSum + "元");
            nameLayout.setRightInfo(detail.name);
            phoneLayout.setRightInfo(detail.telephone);
            hospitalLayout.setRightInfo(detail.hospitalName);
            // referralTime is parsed as epoch milliseconds. For example, "86400000" prints
            // 1970-01-02 when the device's zone is UTC. A non-numeric value makes Long.parseLong
            // throw.
            String referralTime = dateFormat.format(new Date(Long.parseLong(detail.referralTime)));
            timeLayout.setRightInfo(referralTime);
            List<MyShiftConsultDetail.ListBean> services = detail.list;
            if (services != null && services.size() > 0) {
                // Each service becomes an inflated row numbered from 1. For example, the second
                // service reads "2: " plus its name, and its price carries the same suffix as the
                // paid amount.
                for (int i = 0; i < services.size(); i++) {
                    MyShiftConsultDetail.ListBean service = services.get(i);
                    View view = View.inflate(this, R.layout.view_my_consult_detail_service, null);
                    TextView name = view.findViewById(R.id.tv_name);
                    TextView price = view.findViewById(R.id.tv_price);
                    name.setText((i + 1) + ": " + service.name);
                    price.setText(service.price + "元");
                    serviceContainer.addView(view);
                }
            }
        }
    }

    @Override
    public void showKeFu(KeFu kefu) {
        this.kefu = kefu;
    }

    @Override
    public void showError(String info) {
        showMessage2(info);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     * The fixed number is used when no contact phone has been loaded.
     */
    private void callKefu() {
        if (kefu == null || kefu.phone == null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + "0000-55501234"));
            startActivity(intent);
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + kefu.phone));
        startActivity(intent);
    }

    @Override
    public void onPageEnter() {
        super.onPageEnter();
        // Shows the loading dialog when the page-enter callback fires; onPageExit dismisses it.
        loadingDialog.show();
    }

    @Override
    public void onPageExit() {
        super.onPageExit();
        loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both presenters were created with this activity, so both are detached.
        presenter.detachView();
        detailPresenter.detachView();
    }
}
