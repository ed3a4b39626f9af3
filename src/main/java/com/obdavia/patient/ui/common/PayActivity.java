/*
 * Runs the payment screen for one order. onCreate reads the order number, project, coupon-purchase
 * flag and a single allowed method from the intent extras, then asks PayPresenter for the order
 * details and CouponListPresenter for the available coupons. The chosen method lives in payWay,
 * which getPayMethod reports. Picking coupons in CouponActivity changes the shown price and can
 * switch payWay to a zero-price code. The three payment callbacks each start one provider: an
 * Alipay task, a WeChat PayReq, or WebPayActivity for code 7. Results are confirmed through
 * orderPresenter.queryPayBackState, and only a state of 1 returns to MainActivity.
 */
package com.obdavia.patient.ui.common;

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
import com.obdavia.core.bean.AliPayResult;
import com.obdavia.core.bean.Coupon;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.PayBackState;
import com.obdavia.core.bean.PayBean;
import com.obdavia.core.bean.PayInterface;
import com.obdavia.core.bean.PrompInfoBean;
import com.obdavia.core.presenter2.PayPresenter;
import com.obdavia.core.presenter2.PayResultPresenter;
import com.obdavia.core.presenter5.CouponListPresenter;
import com.obdavia.core.view.PayBackView;
import com.obdavia.core.view.PayView;
import com.obdavia.core.contract.CouponView;
import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.eventbus.JhPayEvent;
import com.obdavia.patient.ui.me.CouponActivity;
import com.obdavia.uicore.AppActivity;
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

public class PayActivity extends AppActivity implements PayBackView, CouponView, PayView, ZebraLayout.ZebraListener {
  private Titlebar titleBar;

  private View line1, line2;

  private ZebraLayout projectLayout, needPayLayout, couponLayout;
  private ZebraLayout alipayLayout, wechatPayLayout, jhPayLayout;
  private TextView priceText;
  private Button submitButton;

  private PayPresenter payPresenter;//支付界面presenter
  private PayResultPresenter orderPresenter;//查询支付结果presenter

  /**
   * Codes: -1 means nothing chosen; 1, 2 and 7 come from the method rows. 4 is set when the order
   * sum is zero and 5 when coupons cover the full price. getPayMethod sends the code as a string.
   */
  private int payWay = -1;// 1支付宝,2微信,7筋合

  private IWXAPI wxApi;

  private LinearLayout allLayout, payWayLayout, couponWrapper;

  /**
   * Set by showCoupons and used to work out how many coupons remain unselected.
   */
  private int couponCount;//优惠券总数
  /**
   * Parsed from payData.orderSum; coupon deductions are always taken from this value, never from
   * an already reduced price.
   */
  private float orderSum;//应支付金额
  private PayInterface payData;
  private boolean isBuyCoupon;

  /**
   * Sent to CouponActivity so the earlier selection carries over, and replaced as a whole by its
   * result.
   */
  private ArrayList<Coupon> selectedCoupons = new ArrayList<>();//优惠券对象
  private CouponListPresenter couponPresenter;//获取优惠券presenter

  private String orderNo;
  private String payProject;
  /**
   * Stays 0 when the extra is absent; then every method row is shown and prompt info is fetched
   * instead.
   */
  private int onlyWho;//只支持哪个支付 1支付宝,2微信,3筋合

  /**
   * Posted on the EventBus for the code-7 flow; it only triggers the same backend result query
   * that a successful Alipay payment does.
   */
  @Subscribe
  public void onEvent(JhPayEvent event) {
    if (event != null) {
      orderPresenter.queryPayBackState();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pay);
    EventBus.getDefault().register(this);

    wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    wxApi.registerApp("YOUR_WX_APP_ID");

    payPresenter = new PayPresenter(this);
    orderPresenter = new PayResultPresenter(this);
    couponPresenter = new CouponListPresenter(this);

    // Must run before the bundle is read, because couponWrapper and the method rows are used right
    // after.
    initViews();

    Bundle bundle = this.getIntent().getExtras();
    if (bundle != null) {
      orderNo = bundle.getString("BUNDLE_ORDER_NO");
      payProject = bundle.getString("BUNDLE_PAY_PROJECT");
      isBuyCoupon = bundle.getBoolean("BUNDLE_IS_BUY_COUPON");
      onlyWho = bundle.getInt("BUNDLE_ONLY_WHO");
    }
    // isBuyCoupon stays false when there are no extras, so the coupon section is shown by default.
    if (isBuyCoupon) {
      couponWrapper.setVisibility(View.GONE);
    }
    if (onlyWho != 0) {
      updateVisibility(onlyWho);
    }else{
      payPresenter.fetchPromptInfo("1");
    }

    // Without an order number nothing is fetched, payData stays null, and the submit button does
    // nothing.
    if (orderNo != null) {
      payPresenter.fetchPayInterface();
      couponPresenter.loadCouponList(false);
    }
  }

  /**
   * Hides both separators and the two other method rows; a value other than 1, 2 or 3 hides only
   * the separators. payWay is not set here, so the user still has to tap the remaining row.
   */
  private void updateVisibility(int onlyWho) {
    line1.setVisibility(View.GONE);
    line2.setVisibility(View.GONE);

    switch (onlyWho) {
      case 1:// 支付宝
        wechatPayLayout.setVisibility(View.GONE);
        jhPayLayout.setVisibility(View.GONE);
        break;
      case 2:// 微信
        alipayLayout.setVisibility(View.GONE);
        jhPayLayout.setVisibility(View.GONE);
        break;
      case 3:// 筋合
        alipayLayout.setVisibility(View.GONE);
        wechatPayLayout.setVisibility(View.GONE);
        break;
    }
  }

  private void initViews() {
    titleBar = (Titlebar) findViewById(R.id.title_bar);
    titleBar.setOnTitleBarListener(this);

    line1 = findViewById(R.id.line1);
    line2 = findViewById(R.id.line2);
    projectLayout = (ZebraLayout) findViewById(R.id.zl_project);
    needPayLayout = (ZebraLayout) findViewById(R.id.zl_need_pay);
    couponLayout = (ZebraLayout) findViewById(R.id.zl_yhq);

    alipayLayout = (ZebraLayout) findViewById(R.id.zl_alipay);
    wechatPayLayout = (ZebraLayout) findViewById(R.id.zl_wechat_pay);
    jhPayLayout = (ZebraLayout) findViewById(R.id.zl_jh_pay);

    priceText = (TextView) findViewById(R.id.tv_price);
    submitButton = (Button) findViewById(R.id.bt_sure_pay);
    allLayout = (LinearLayout) findViewById(R.id.ll_all);
    payWayLayout = (LinearLayout) findViewById(R.id.ll_pay_way);
    couponWrapper = (LinearLayout) findViewById(R.id.ll_yhq_wrapper);

    couponLayout.setOnZebraListener(this);

    alipayLayout.setOnZebraListener(this);
    wechatPayLayout.setOnZebraListener(this);
    jhPayLayout.setOnZebraListener(this);

    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // payData is only set once showPayInterface receives data, so taps before that are
        // ignored.
        if (payData == null) {
          return;
        }
        if (payWay == -1) {
          showMessage2("请选择支付方式");
        } else if (payWay == 2) {// 微信支付
          // WeChat submission goes ahead only when the installed client reports an API level at or
          // above this fixed minimum.
          boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 0x22000001;
          if (isPaySupported) {
            payPresenter.submitPayment();
          } else {
            showMessage2("您的微信版本不支持支付，请下载最新的微信客户端");
          }
        } else {
          // Covers 1 and 7, and also 4 and 5 when the price is zero and the method rows are
          // hidden.
          payPresenter.submitPayment();
        }

      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 matches the startPageForResult call made from the coupon row.
    if (resultCode == RESULT_OK && requestCode == 1) {
      Bundle bundle = data.getExtras();
      if (bundle != null) {
        selectedCoupons = (ArrayList<Coupon>) bundle.getSerializable("BUNDLE_BACK_RESULT");
        if (selectedCoupons.size() == 0) {
          couponLayout.setRightInfo("可用 " + couponCount + " 张");
          updatePrice(orderSum);

          // An empty selection restores the full price and clears the chosen method, so a new
          // method must be picked.
          payWay = -1;
        } else {
          // Example: coupons worth 10 and 5 against an orderSum of 25 give 15. Coupons worth 30
          // give 0, and updatePrice then switches to code 5.
          int price = 0;
          for (Coupon coupon : selectedCoupons) {
            price = price + coupon.getCouponSum();
          }
          float retPrice = price < orderSum ? orderSum - price : 0;
          updatePrice(retPrice);
          int couponNum = couponCount - selectedCoupons.size();
          couponLayout.setRightInfo("使用 " + selectedCoupons.size() + " 张," + "剩余 " + couponNum + " 张");
        }
      }
    }
  }

  /**
   * A zero price selects code 5 and hides the method rows. A non-zero price after code 5 goes back
   * to -1, while a user choice of 1, 2 or 7 is kept.
   */
  private void updatePrice(float price) {
    if (price == 0) {
      payWay = 5;
      payWayLayout.setVisibility(View.GONE);
    } else {
      if (payWay == 5) {
        payWay = -1;
      }
      payWayLayout.setVisibility(View.VISIBLE);
    }
    if (price >= 0) {
      priceText.setText("" + price);
    }

  }


  @Override
  public void showPayInterface(PayInterface data) {
    if (data != null) {
      // A missing sum becomes "0.0", which parses to 0 and takes the zero-price branch below.
      if (data.orderSum == null) {
        data.orderSum = "0.0";
      }
      payData = data;
      needPayLayout.setRightInfo(data.orderSum + "元");
      needPayLayout.setRightInfoColor(R.color.colorAccent);

      projectLayout.setRightInfo(data.project);
      // Float.parseFloat throws NumberFormatException if the server sends a non-numeric sum.
      orderSum = Float.parseFloat(data.orderSum);

      priceText.setText("" + orderSum);

      // Code 4 hides the whole payment area, coupons included, so submitting needs no method
      // choice.
      float price = orderSum;
      if (price == 0) {
        payWay = 4;
        allLayout.setVisibility(View.GONE);
      } else {
        payWay = -1;
        allLayout.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Shows the received string as a message and closes the screen.
   */
  @Override
  public void setOrderId(String orderNo) {
    showMessage2(orderNo);
    finishWithAnimation();
  }

  @Override
  public String getOrderNo() {
    return orderNo;
  }

  @Override
  public String getPayMethod() {
    return payWay + "";
  }

  /**
   * Returns the order sum string as received, or "0.0" when it was missing.
   */
  @Override
  public String getPayType() {
    return payData.orderSum;
  }

  /**
   * Returns the project name from the extras.
   */
  @Override
  public String getRefundReason() {
    return payProject;
  }

  /**
   * Only state 1 acts. FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
   * MainActivity in the task; any other state is ignored.
   */
  @Override
  public void setPayBackState(PayBackState payBackState) {
    if (payBackState.state == 1) {
      showMessage2("支付成功");
      Intent intent = new Intent(this, MainActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
    }

  }

  @Override
  public void setAmount(String amount) {
    showMessage2(amount);
    Intent intent = new Intent(this, MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }


  @Override
  public void showMessage(String msg) {
    showMessage2(msg);
  }

  // 阿里支付宝调用
  @Override
  public void showPayBean(final PayBean payBean) {
    // PayTask.payV2 blocks, so it runs in doInBackground; onPostExecute then handles the result
    // map on the main thread.
    AsyncTask<Void, Void, Map<String, String>> task = new AsyncTask<Void, Void,
      Map<String, String>>( ) {

      @Override
      protected Map<String, String> doInBackground(Void... params) {
        PayTask alipay = new PayTask(PayActivity.this);
        Map<String, String> result = alipay.payV2(payBean.payInfo, false);
        return result;
      }

      @Override
      protected void onPostExecute(Map<String, String> result) {
        super.onPostExecute(result);
        AliPayResult aliResult = new AliPayResult(result);
        // Only status "9000" leads to the backend query; any other status just shows the memo
        // text.
        if (aliResult.resultStatus != null && aliResult.resultStatus.equals("9000")) {
          orderPresenter.queryPayBackState();
        } else {
          showMessage2("" + aliResult.memo);
        }
      }
    };
    task.execute();
  }

  // 微信支付调用
  @Override
  public void showPayResult(PayBean bean) {
    // Copies each signed field from the server bean into the WeChat request.
    PayReq req = new PayReq();
    req.appId = bean.appId;
    req.nonceStr = bean.nonceStr;
    req.timeStamp = bean.timeStamp;
    req.packageValue = bean.packageValue;
    req.partnerId = bean.partnerId;
    req.prepayId = bean.prepayId;
    req.sign = bean.sign;

    // The request is sent only when checkArgs passes and an order number exists; otherwise nothing
    // happens and no message is shown.
    if (req != null && req.checkArgs() && getOrderNo() != null && !getOrderNo().equals("")) {
      // For example, order "A100" with project "X" gives extData "A100-X".
      req.extData = getOrderNo() + "-" + getRefundReason();
      wxApi.sendReq(req);
    }

  }

  // 筋合调用
  @Override
  public void showPayCheck(PayBean bean) {
    // An empty or null URL does nothing; otherwise the URL is opened in WebPayActivity.
    String payInfo = bean.payInfo;

    if (payInfo == null || payInfo.equals("")) {
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putString("BUNDLE_PAY_URL", payInfo);
    startPage(WebPayActivity.class, bundle);
  }

  /**
   * Returns early for a null bean or empty text. Otherwise it puts the text on the code-7 row and
   * builds a confirm-only dialog whose confirm button dismisses it.
   */
  @Override
  public void showPrompInfo(final PrompInfoBean info) {
    if (info==null||TextUtils.isEmpty(info.promptInfo)){
      return;
    }

    jhPayLayout.setRightInfo( "" + info.promptInfo);
    final MessageDialog messageDialog=new MessageDialog(this) {
      @Override
      public String getMessage() {
        return  ""+info.promptInfo;
      }

      @Override
      public boolean isCancelHidden() {
        return true;
      }
    };
    messageDialog.setOnConfirmListener(new MessageDialog.ConfirmListener() {
      @Override
      public void onConfirm() {
        messageDialog.dismiss();
      }
    });
  }

  /**
   * Joins the selected coupon IDs with commas; IDs 3 and 8 give "3,8," and then "3,8". No
   * selection returns null.
   */
  @Override
  public String getAmount() {
    if (selectedCoupons.size() == 0) {
      return null;
    }
    StringBuffer stringBuffer = new StringBuffer();
    for (Coupon coupon : selectedCoupons) {
      stringBuffer.append(coupon.getCouponId() + ",");
    }
    String retStr = stringBuffer.toString();
    // 截去最后一个逗号
    return retStr.substring(0, retStr.length() - 1);
  }

  @Override
  public void showError(String msg) {
    showMessage2(msg);
  }


  @Override
  public void onZebraClick(ZebraLayout zebraLayout) {
    Bundle bundle;
    Bitmap bitmap;
    switch (zebraLayout.getId()) {
      // Opens the coupon picker with request code 1; the result is handled in onActivityResult.
      case R.id.zl_yhq:
        bundle = new Bundle();
        bundle.putBoolean("BUNDLE_IS_FROM_ME", false);
        bundle.putSerializable("BUNDLE_SELECTED_COUPONS", selectedCoupons);
        startPageForResult(CouponActivity.class, 1, bundle);
        break;

      case R.id.zl_alipay:
        payWay = 1;

        // Every row is unchecked before the chosen one is checked, so only one row shows the check
        // icon.
        resetPayWayIcons();

        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_check);
        alipayLayout.setRightIcon(bitmap);
        break;

      case R.id.zl_wechat_pay:
        payWay = 2;

        resetPayWayIcons();

        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_check);
        wechatPayLayout.setRightIcon(bitmap);
        break;

      case R.id.zl_jh_pay:
        payWay = 7;// 筋合支付

        resetPayWayIcons();

        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_check);
        jhPayLayout.setRightIcon(bitmap);
        break;
    }
  }

  @Override
  public void onRightInfoClick(TextView tv) {

  }

  /**
   * One decoded bitmap is shared by all three method rows.
   */
  private void resetPayWayIcons() {
    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_uncheck);
    alipayLayout.setRightIcon(bitmap);
    wechatPayLayout.setRightIcon(bitmap);
    jhPayLayout.setRightIcon(bitmap);
  }

  /**
   * Returns the cached Patient's userId as a string.
   */
  @Override
  public String getPatientUserId() {
    return UserCache.getInstance().getObject(Patient.class).userId + "";
  }

  //  优惠劵列表
  @Override
  public void showCoupons(List<Coupon> list) {
    // A null list leaves the count and label unchanged.
    if (list != null) {
      couponCount = list.size();
      couponLayout.setRightInfo("可用 " + couponCount + " 张");
    }
  }

  @Override
  public String getCouponType() {
    return null;
  }

  @Override
  public void setCouponStatus(String msg) {

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    payPresenter.detachView();
    orderPresenter.detachView();
    couponPresenter.detachView();
    // The isRegistered check keeps unregister from running on an instance that is not registered.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }

  }
}
