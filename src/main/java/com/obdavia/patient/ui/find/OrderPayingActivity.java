/*
 * Shows one order and takes payment for it. The order comes either from the BUNDLE_ORDER extra or
 * from PaymentPresenter.loadOrder. showOrder2 draws it and maintains order.type, which picks the
 * payment path: 1 for Alipay, 2 for WeChat, 7 for bank card (the Jh rows) and 4 for a zero amount.
 * Coupons chosen in CouponActivity lower payAmount from the saved originalAmount. The pay button
 * then starts the chosen SDK flow or submitPayment, and PayStatusPresenter confirms the result.
 * Success paths post OrderEvent(2) and finish, while leaving through back or the title bar posts
 * OrderEvent(1).
 */
package com.obdavia.patient.ui.find;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obdavia.core.UserCache;
import com.obdavia.core.bean.AliPayReq;
import com.obdavia.core.bean.AliPayResult;
import com.obdavia.core.bean.Coupon;
import com.obdavia.core.bean.MedicalRecord;
import com.obdavia.core.bean.Order;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.PayBackState;
import com.obdavia.core.bean.PrompInfoBean;
import com.obdavia.core.presenter2.PayStatusPresenter;
import com.obdavia.core.presenter5.CouponListPresenter;
import com.obdavia.core.presenter3.PaymentPresenter;
import com.obdavia.core.view.PayBackStateView;
import com.obdavia.core.contract.CouponView;
import com.obdavia.core.view.order.OrderPayView;
import com.obdavia.patient.R;
import com.obdavia.patient.eventbus.JhPayEvent;
import com.obdavia.patient.eventbus.OrderEvent;
import com.obdavia.patient.eventbus.WechatPayOkEvent;
import com.obdavia.patient.ui.common.WebPayActivity;
import com.obdavia.patient.ui.me.CouponActivity;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.LoadingDialog;
import com.obdavia.uicore.widget.MessageDialog;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZebraLayout;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity implements all four interfaces itself, so each presenter and each row listener gets
 * this activity as its view or callback.
 */
public class OrderPayingActivity extends AppActivity implements OrderPayView,PayBackStateView,CouponView,ZebraLayout.ZebraListener{

    private Titlebar titlebar;
    private ZebraLayout
            zlOrder,
            zlDoctor,
            zlHospital,
            zlDepartment,
            zlName,
            zlPayCount,
            zlCoupon,
            zlAlipay,
            zlWechatPay,
            zlJhPay;

    private LinearLayout
            llCoupon,
            llPayWay;
    private Button
            payButton;

    /**
     * doctorId and singledId come from the extras and reach the presenter through getPayAmount and
     * getPayKind.
     */
    private String doctorId;
    private int singledId;
    private Order order;
    /**
     * This is false when the order arrived in the extras; showOrder2 then fills the doctor row
     * from trueName instead of doctorName.
     */
    private boolean isDoctorView = true;
    /**
     * Holds the number of coupons reported by showCoupons. The coupon row shows the used and
     * remaining counts against it.
     */
    private int couponCount;
    /**
     * The amount before any coupon, captured on the first nonzero showOrder2 together with
     * isFirstShow. Coupon totals are always subtracted from this value, never from the already
     * reduced payAmount.
     */
    private float originalAmount;
    /**
     * Starts empty, so getSubject and the coupon picker have a list before any picker result comes
     * back.
     */
    private ArrayList<Coupon> coupons=new ArrayList<>();
    private boolean isFirstShow=true;

    private PaymentPresenter orderPresenter;
    private CouponListPresenter couponPresenter;
    private PayStatusPresenter payStatusPresenter;
    private LoadingDialog loadingDialog;
    private IWXAPI wxApi;

    private MedicalRecord medicalRecord;


    @Subscribe
    public void onEvent(WechatPayOkEvent event) {
        // A WeChat success is taken from this event alone, without the status query that the
        // Alipay and bank-card paths make.
        EventBus.getDefault().post(new OrderEvent(2));
        finishWithAnimation();
    }

    @Subscribe
    public void onEvent(JhPayEvent event) {
        if (event!=null){
            // A bank-card event only triggers a status query; the outcome arrives in
            // showPayBackState.
            payStatusPresenter.queryPayState();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_paying);

        EventBus.getDefault().register(this);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // initView must run before initData, because initData writes order and record fields into
        // the views that initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request code 1, the coupon picker opened in onZebraClick, is
        // handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:{
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        coupons = (ArrayList<Coupon>) bundle.getSerializable("BUNDLE_BACK_RESULT");
                        // An empty selection restores originalAmount and shows the full available
                        // count again.
                        if (coupons.size()==0){
                            zlCoupon.setRightInfo("可用 "+ couponCount+" 张");
                            order.payAmount = originalAmount;
                            showOrder2(order);
                            llCoupon.setVisibility(View.VISIBLE);
                        } else {
                            // The coupon sums are added up and subtracted from originalAmount,
                            // with the result floored at zero. For example, an original of 50 with
                            // coupons of 20 and 40 gives pay 60 and a payAmount of 0, while a
                            // single coupon of 20 gives 30.
                            int pay=0;
                            for (Coupon coupon:coupons){
                                pay+=coupon.getCouponSum();
                            }
                            float payAmount;
                            if (pay<originalAmount){
                                payAmount = originalAmount-pay;
                            } else {
                                payAmount=0;
                            }
                            order.payAmount = payAmount;
                            showOrder2(order);
                            // showOrder2 hides the coupon row for a zero amount, so the row is
                            // shown again afterwards and the selection can still be changed.
                            llCoupon.setVisibility(View.VISIBLE);
                            // For example, 5 available coupons with 2 used leaves 3.
                            int remain=couponCount-coupons.size();
                            zlCoupon.setRightInfo("已用 "+ coupons.size()+" 张,剩余 "+remain+" 张");
                        }
                    }
                    break;
                }

        }
    }
    }

    private void initData() {
        orderPresenter = new PaymentPresenter(this);
        couponPresenter = new CouponListPresenter(this);
        payStatusPresenter = new PayStatusPresenter(this);

        // Without extras, neither the order nor the coupons are loaded; only the prompt request
        // below still runs.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            doctorId=bundle.getString("BUNDLE_MEDICAL_DOCTOR_ID");
            singledId=bundle.getInt("BUNDLE_MEDICAL_SINGLED_ID");
            medicalRecord= ((MedicalRecord) bundle.getSerializable("BUNDLE_MEDICAL_RECORD"));
            if (medicalRecord != null) {
                zlName.setRightInfo(medicalRecord.name != null ? medicalRecord.name : "");
            }
            order= (Order) bundle.getSerializable("BUNDLE_ORDER");
            // A missing order is fetched and arrives in showOrder. An order passed in is shown at
            // once and switches the doctor row to trueName.
            if (order == null) {
                orderPresenter.loadOrder();
            } else {
                isDoctorView = false;
                showOrder2(order);
            }
            couponPresenter.loadCouponList(false);
        }
        // The prompt text comes back in showPrompInfo.
        orderPresenter.loadPromptInfo("1");
    }

    private void initView() {
        loadingDialog=new LoadingDialog(this);


        titlebar = (Titlebar) findViewById(R.id.title_bar);
        zlOrder = (ZebraLayout) findViewById(R.id.zl_order);
        zlDoctor = (ZebraLayout) findViewById(R.id.zl_doctor);
        zlHospital = (ZebraLayout) findViewById(R.id.zl_hospital);
        zlDepartment = (ZebraLayout) findViewById(R.id.zl_department);
        zlName = (ZebraLayout) findViewById(R.id.zl_name);
        zlPayCount = (ZebraLayout) findViewById(R.id.zl_pay_count);
        zlPayCount.setRightInfoColor(R.color.colorAccent);

        llCoupon=(LinearLayout)findViewById(R.id.ll_yhq);
        zlCoupon = (ZebraLayout) findViewById(R.id.zl_yhq);
        zlCoupon.setOnZebraListener(this);

        llPayWay=(LinearLayout)findViewById(R.id.ll_pay_way);
        zlAlipay = (ZebraLayout) findViewById(R.id.zl_alipay);
        zlWechatPay = (ZebraLayout) findViewById(R.id.zl_wechat_pay);
        zlJhPay = (ZebraLayout) findViewById(R.id.zl_jh_pay);
        payButton = (Button) findViewById(R.id.bt_sure_pay);

        titlebar.setOnTitleBarListener(this);
        zlAlipay.setOnZebraListener(this);
        zlWechatPay.setOnZebraListener(this);
        zlJhPay.setOnZebraListener(this);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before an order is loaded do nothing.
                if (order == null) {
                    return;
                }
                // With a positive amount, the stored type picks the payment path, and any type
                // other than 1, 2 or 7 falls back to submitPayment. A zero amount always uses
                // submitPayment.
                if (order.payAmount>0){
                    if (getPayType()==2){
                        payByWechat();
                    }else if (getPayType() == 1){
                        payByAlipay();
                    }else if (getPayType() == 7){
                        payByJh();
                    }else {
                        orderPresenter.submitPayment();
                    }
                }else {
                    orderPresenter.submitPayment();
                }
            }
        });
    }

    private void payByWechat() {
        // lowest WeChat client API level that supports payment
        boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 570425345;
        // Otherwise the user is told to update WeChat, and no payment request is sent.
        if (isPaySupported) {
            orderPresenter.payWithWechat();
        } else {
            showMessage2("您的微信版本不支持支付，请下载最新的微信客户端");
        }
    }
    private void payByAlipay() {
        orderPresenter.payWithAlipay();
    }

    private void payByJh() {
        orderPresenter.payWithBankCard();
    }

    private void resetPayIcons() {
        // All three pay rows go back to the unchecked icon, so only the row checked afterwards
        // appears selected.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_uncheck);
        zlAlipay.setRightIcon(bitmap);
        zlWechatPay.setRightIcon(bitmap);
        zlJhPay.setRightIcon(bitmap);
    }

    @Override
    public void onZebraClick(ZebraLayout zebraLayout) {
        Bundle bundle;
        Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.mipmap.icon_check);
        switch (zebraLayout.getId()) {
            case R.id.zl_yhq:
                bundle=new Bundle();
                bundle.putBoolean("BUNDLE_IS_FROM_ME", false);
                // The current selection goes to the picker, whose result returns in
                // onActivityResult under request code 1.
                bundle.putSerializable("BUNDLE_SELECTED_COUPONS",coupons);
                startPageForResult(CouponActivity.class, 1, bundle);

                break;
            case R.id.zl_alipay:
                resetPayIcons();
                zlAlipay.setRightIcon(bitmap);
                // The icon changes even without an order, but the type is stored only once an
                // order exists. showOrder2 later keeps type 2 or 7 and resets anything else to 1.
                if (order != null) {
                    order.type = 1;
                }
                break;
            case R.id.zl_wechat_pay:
                resetPayIcons();
                zlWechatPay.setRightIcon(bitmap);
                if (order != null) {
                    order.type = 2;
                }
                break;
            case R.id.zl_jh_pay:
                resetPayIcons();
                zlJhPay.setRightIcon(bitmap);
                if (order != null) {
                    order.type = 7;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRightInfoClick(TextView rightInfoView) {

    }

    @Override
    public String getPatientUserId() {
        return String.valueOf(UserCache.getInstance().getObject(Patient.class).userId);
    }

    @Override
    public String getCouponType() {
        return null;
    }

    @Override
    public void showCoupons(List<Coupon> coupons) {
        if (coupons!=null){
            // A null list leaves the previous count and label unchanged.
            couponCount=coupons.size();
            zlCoupon.setRightInfo("可用 "+ couponCount+" 张");
        }
    }

    @Override
    public void setCouponStatus(String successId) {

    }

    @Override
    public String getPayAmount() {
        // Hands the presenter the doctor ID taken from the extras.
        return doctorId;
    }

    @Override
    public Integer getPayKind() {
        // Hands the presenter the singledId taken from the extras.
        return singledId;
    }

    @Override
    public Integer getPayStatus() {
        // Returns order.paymentId, which requires the order to be set.
        return order.paymentId;
    }

    @Override
    public String getSubject() {
        // Joins the selected coupon IDs with commas and drops the trailing comma. IDs 3 and 8 give
        // "3,8", and no coupons give null.
        if (coupons.size()==0){
            return null;
        } else {
            StringBuffer buffer=new StringBuffer();
            for (Coupon coupon:coupons){
                buffer.append(coupon.getCouponId()+",");
            }
            String s=buffer.toString();
            return s.substring(0, s.length()-1);
        }
    }

    @Override
    public Integer getCreateTime() {
        // Returns the diagnosis type of the record passed in the extras.
        return medicalRecord.diagnosisType;
    }

    @Override
    public String getOrderNo() {
        return String.valueOf(order.orderNumber);
    }

    @Override
    public void showPayBackState(PayBackState payBackState) {
        // Only state 1 counts as paid; any other state leaves the screen open.
        if (payBackState.state==1){
            EventBus.getDefault().post(new OrderEvent(2));
            finishWithAnimation();
            showMessage2("支付成功");
        }
    }

    @Override
    public void showOrder(Order order) {
        // A null order is ignored, which leaves the screen without order details.
        if (order!=null) {
            this.order = order;
            showOrder2(order);
        }

    }


    @Override
    public String getBody() {

        // Returns the current, coupon-reduced amount as text; for example, 30.0f gives "30.0".
        return String.valueOf(order.payAmount);
    }

    @Override
    public void setOrderNo(String orderNo) {
        // Shows the returned text and closes without posting an OrderEvent.
        showMessage2(orderNo);
        finishWithAnimation();
    }

    /**
     * Holds the last PAY_STATUS flag received by onNewIntent.
     */
    private boolean payStatus=false;
    private Integer getPayType() {

        // Returns 0 when no order is loaded, and 0 matches none of the pay branches.
        return order != null ? order.type : 0;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        // When this activity is reused with a new intent whose PAY_STATUS is true, a status query
        // is made.
        if (bundle != null) {

            payStatus= bundle.getBoolean("PAY_STATUS");
            if (payStatus) {
                payStatusPresenter.queryPayState();
            }
        }
    }

    @Override
    public void showWechatPay(PayReq wxPayReq) {
        // The request is sent only if it passes checkArgs and the order number is non-empty; the
        // order number is put into extData.
        if (wxPayReq != null && wxPayReq.checkArgs()) {
            if (getOrderNo() != null && !getOrderNo().equals("")) {
                wxPayReq.extData = this.getOrderNo();
                wxApi.sendReq(wxPayReq);
            }
        }
    }

    @Override
    public void showAliPay(final AliPayReq aliPayReq) {
        // payV2 blocks until the Alipay flow ends, so it runs in doInBackground; onPostExecute
        // then handles the result map on the main thread.
        AsyncTask<Void, Integer, Map<String, String>> task = new AsyncTask<Void, Integer, Map<String, String>>() {

            @Override
            protected Map<String, String> doInBackground(Void... params) {
                return pay(params);
            }

            @Override
            protected void onPostExecute(Map<String, String> aliPay) {
                handlePayResult(aliPay);
            }

            protected Map<String, String> pay(Void... params) {
                PayTask alipay = new PayTask(OrderPayingActivity.this);
                return alipay.payV2(aliPayReq.payInfo, false);
            }

            protected void handlePayResult(Map<String, String> payInfo) {
                super.onPostExecute(payInfo);
                AliPayResult payResult = new AliPayResult(payInfo);

                String status = payResult.resultStatus;
                // Only the result status "9000" leads to a status query; any other status shows
                // the memo text instead.
                if (status != null && status.equals("9000")) {

                    payStatusPresenter.queryPayState();

                } else {
                    showMessage2("" + payResult.memo);
                }
            }
        };
        task.execute();
    }


    @Override
    public void showAliPayResult(AliPayReq payResult) {
        String payInfo = payResult.payInfo;

        // A non-empty payInfo is opened as a URL in WebPayActivity.
        if (payInfo != null && !payInfo.equals("")) {
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_PAY_URL", payInfo);
            startPage(WebPayActivity.class, bundle);
        }
    }

    @Override
    public void setPayAmount(String payInfo) {
        // Shows the message, reports success with OrderEvent(2) and closes.
        showMessage2(payInfo);
        EventBus.getDefault().post(new OrderEvent(2));
        finishWithAnimation();
    }

    @Override
    public void onPageEnter() {
        super.onPageEnter();
            // Relies on order being set. A zero amount gets a generic message; otherwise the type
            // picks the label, and any other type keeps whatever message was set before.
            if (order.payAmount == 0){
                loadingDialog.setMessage("支付中...");
            }else {
                if (getPayType() == 1){
                    loadingDialog.setMessage("支付宝支付...");
                }else if (getPayType() == 2){
                    loadingDialog.setMessage("微信支付...");
                }else if (getPayType() == 7){
                    loadingDialog.setMessage("建行支付...");
                }
            }
            loadingDialog.show();
    }

    @Override
    public void onPageExit() {
        super.onPageExit();
            // Hides the dialog shown by onPageEnter.
            loadingDialog.dismiss();
    }

    @Override
    public void showPrompInfo(final PrompInfoBean promptInfoBean) {
        // When present, the prompt text is shown on the bank-card row.
        if (promptInfoBean != null && !TextUtils.isEmpty(promptInfoBean.promptInfo)) {
            zlJhPay.setRightInfo(promptInfoBean.promptInfo+"");

            // The dialog hides its cancel button, and its confirm button only dismisses it.
            final MessageDialog dialog = new MessageDialog(this) {

                @Override
                public String getMessage() {
                    return promptInfoBean.promptInfo + "";
                }

                @Override
                public boolean isCancelHidden() {
                    return true;
                }
            };
            dialog.setOnConfirmListener(new MessageDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();

                }
            });
        }
    }

    /**
     * Every call sets type: 4 for zero, otherwise 1 unless WeChat or bank card was picked in
     * onZebraClick.
     */
    private void showOrder2(Order order){
        // The first nonzero amount becomes the originalAmount that coupon math starts from. For
        // example, a first show of 50 keeps originalAmount at 50 even after a coupon lowers
        // payAmount to 30. A first show of zero leaves isFirstShow true.
        if (order!=null){
            if (order.payAmount==0) {
                order.type=4;
            }else {
                if (isFirstShow) {
                    originalAmount = order.payAmount;
                    isFirstShow=false;
                    order.type = 1;
                } else if (order.type != 2 && order.type != 7) {
                    order.type = 1;
                }
            }
            zlOrder.setRightInfo(order.orderNumber+"");
            if (isDoctorView) {
                zlDoctor.setRightInfo(order.doctorName != null ? order.doctorName : "");
            } else {
                zlDoctor.setRightInfo(order.trueName != null ? order.trueName : "");
            }
            zlHospital.setRightInfo(order.hospitalName != null ? order.hospitalName : "");
            zlDepartment.setRightInfo(order.departmentsName != null ? order.departmentsName : "");
            zlPayCount.setRightInfo(order.payAmount+"");
            // Zero hides both the pay-method and coupon rows. A positive amount shows the
            // pay-method rows but leaves the coupon row as it was.
            if (order.payAmount==0){
                llPayWay.setVisibility(View.GONE);
                llCoupon.setVisibility(View.GONE);
            }else {
                llPayWay.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showError(String msg) {
        showMessage2(msg);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each presenter created in initData is detached, and the bus registration from onCreate
        // is removed.
        orderPresenter.detachView();
        couponPresenter.detachView();
        payStatusPresenter.detachView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onLeftClick() {
        // Leaving without paying posts OrderEvent(1), as onBackPressed does, whereas the success
        // paths post OrderEvent(2).
        EventBus.getDefault().post(new OrderEvent(1));
        finishWithAnimation();
    }

    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new OrderEvent(1));
        finishWithAnimation();
    }
}
