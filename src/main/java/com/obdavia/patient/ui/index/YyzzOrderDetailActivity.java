/*
 * Shows an appointment order for the expert passed in the launching intent, fetches the order
 * number through YyzzOrderDetailPresenter and an agreement page through SharePresenter, and opens
 * PayActivity once the user has ticked the agreement box. onCreate builds both presenters, binds
 * the views, fills four rows from the expert and then starts both loads. The presenter callbacks
 * store orderDetail and agreement, and the click handler reads them later. The pay button needs
 * both the agreed flag and a loaded orderDetail.
 */
package com.obdavia.patient.ui.index;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.OrderConsultExpert;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.Share;
import com.obdavia.core.bean.YyzzOrderDetail;
import com.obdavia.core.presenter4.YyzzOrderDetailPresenter;
import com.obdavia.core.presenter5.SharePresenter;
import com.obdavia.core.view.mine.YyzzOrderDetailView;
import com.obdavia.core.contract.ShareView;
import com.obdavia.patient.R;
import com.obdavia.patient.ui.common.PayActivity;
import com.obdavia.patient.ui.common.WebActivity;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZebraLayout;

public class YyzzOrderDetailActivity extends AppActivity implements View.OnClickListener, YyzzOrderDetailView, ShareView {

    private YyzzOrderDetailPresenter orderPresenter;
    private SharePresenter sharePresenter;
    private Titlebar titleBar;
    private ZebraLayout hzxm, yyzznh, hzsj, orderNo, priceLayout;
    private Button payButton;
    private ImageView chooseIcon;
    private TextView agreementView;
    private OrderConsultExpert expert;
    /**
     * Starts false, so paying is refused until the check icon has been tapped an odd number of
     * times.
     */
    private boolean agreed;
    private YyzzOrderDetail orderDetail;
    private Share agreement;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yyzz_order_detail);
        orderPresenter = new YyzzOrderDetailPresenter(this);
        sharePresenter = new SharePresenter(this);
        // Read before initView but used only after it, because the rows must exist before
        // setRightInfo is called on them.
        Bundle bundle = getIntent().getExtras();
        initView();
        if (bundle != null) {
            expert = (OrderConsultExpert) bundle.getSerializable("BUNDLE_EXPERT");
            // With no expert in the extras the method returns here, so neither load starts and the
            // rows keep their layout text; when the extras bundle itself is null, both loads still
            // run.
            if (expert == null) return;

            yyzznh.setRightInfo(expert.trueName);
            hzxm.setRightInfo(expert.time);
            hzsj.setRightInfo(expert.address);
            // The cost gets the yuan suffix, e.g. a visitCost of 200 shows as "200元".
            priceLayout.setRightInfo(expert.visitCost + "元");
        }
        orderPresenter.load();
        sharePresenter.submitShare();
    }

    private void initView() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        payButton = findViewById(R.id.bt_sure_pay);
        orderNo = findViewById(R.id.zl_order_no);
        yyzznh = findViewById(R.id.zl_expert);
        hzxm = findViewById(R.id.zl_time);
        hzsj = findViewById(R.id.zl_address);
        priceLayout = findViewById(R.id.zl_price);
        priceLayout.setRightInfoColor(R.color.colorAccent);
        chooseIcon = findViewById(R.id.iv_choose);
        agreementView = findViewById(R.id.tv_xy);
        chooseIcon.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    @Override
    public void showYyzzOrderDetail(YyzzOrderDetail orderDetail) {
        // Kept for the pay click, which reads its order number and pay project.
        this.orderDetail = orderDetail;
        orderNo.setRightInfo(orderDetail.orderNumber);
    }

    @Override
    public String getDoctorId() {
        // Reads the expert stored in onCreate; concatenating with an empty string turns the id
        // into text.
        return expert.activityDoctorId+"";
    }

    @Override
    public String getOrderNo() {
        // Returns the cached patient's user id as text, not a value taken from orderDetail.
        return UserCache.getInstance().getObject(Patient.class).userId+"";
    }

    @Override
    public void showError(String msg) {
        // Any error both reports the message and closes the page, so a failed load never leaves a
        // half-filled order on screen.
        showMessage2(msg);
        finishWithAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_sure_pay:
                // Checks run in order: agreement first, with a message, then a loaded order, which
                // fails silently while orderDetail is still null.
                if (!agreed){
                    showMessage2("暂未同意示例平台诊疗协议");
                    return;
                }

                if (orderDetail == null) return;
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_ORDER_NO", orderDetail.orderNumber);
                bundle.putString("BUNDLE_PAY_PROJECT", orderDetail.payProject);
                startPage(PayActivity.class, bundle);
                break;
            case R.id.iv_choose:
                // Each tap flips the flag and swaps the icon so the two stay in step.
                agreed = !agreed;
                if (agreed){
                    chooseIcon.setImageResource(R.mipmap.icon_check);
                }else chooseIcon.setImageResource(R.mipmap.icon_uncheck);
                break;
            case R.id.tv_xy:
                bundle = new Bundle();
                // Prefers the agreement delivered by showShare; before it arrives, or if it never
                // does, a locally built Share with a fixed title and address is opened instead.
                if (agreement != null)
                    bundle.putSerializable("BUNDLE_SHARE", agreement);
                else {
                    Share share = new Share();
                    share.title = "预约坐诊协议";
                    share.url = "http://agreement.example/uploadhtml/4825a864-8597-45b5-a256-26e554d5b41a.html";
                    bundle.putSerializable("BUNDLE_SHARE", share);
                }
                startPage(WebActivity.class, bundle);
                break;
        }
    }

    @Override
    public String getShareUrl() {
        // Fixed value handed over through the ShareView contract.
        return "10";
    }

    @Override
    public void showShare(Share share) {
        // Only stored here; it is used the next time the agreement text is tapped.
        agreement = share;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each presenter created in onCreate gets its own detachView call when the page is
        // destroyed.
        orderPresenter.detachView();
        sharePresenter.detachView();
    }
}
