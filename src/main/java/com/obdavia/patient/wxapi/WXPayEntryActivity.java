/*
 * Handles the WeChat Pay result that the SDK delivers to this activity, then asks the server to
 * confirm it. In onCreate and onNewIntent, the intent goes to IWXAPI.handleIntent, which calls
 * back onResp. A successful response has its extData split into orderId and orderType, and one of
 * two presenters is started depending on orderType. The presenters are built with this activity as
 * their view, and the outcome returns through setPayBackState, showPayBackState or showError,
 * which show a toast and leave the page. onDestroy detaches both presenters.
 */
package com.obdavia.patient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obdavia.core.bean.PayBackState;
import com.obdavia.core.presenter2.PayResultPresenter;
import com.obdavia.core.presenter2.PayStatusPresenter;
import com.obdavia.core.view.PayBackStateView;
import com.obdavia.core.view.PayBackView;
import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.eventbus.WechatPayOkEvent;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements PayBackStateView, PayBackView,IWXAPIEventHandler {

    /**
     * Created in onCreate and used again by onNewIntent, so each redelivered intent reaches onResp
     * through the same instance.
     */
    private IWXAPI api;

    /**
     * Built during field initialization with this activity as its view. It queries the pay state
     * when orderType is empty.
     */
    private PayStatusPresenter payPresenter = new PayStatusPresenter(this);

    /**
     * Also built with this activity as its view. It queries the pay-back state when orderType is
     * present.
     */
    private PayResultPresenter payResultPresenter = new PayResultPresenter(this);

    /**
     * Set only by an ERR_OK response. It stays null until one arrives.
     */
    private String orderId;
    /**
     * Null when extData did not split into exactly two parts.
     */
    private String orderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creating the API and handling the launch intent here is what triggers onResp for the
        // first result.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payPresenter.detachView();
        payResultPresenter.detachView();
    }

    /**
     * Incoming requests from WeChat are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Error codes other than success and user cancel show failure and close the page.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                String extData = ((PayResp) resp).extData;
                // extData "123-2" gives orderId "123" and orderType "2". "123" or "a-b-c" is kept
                // whole as orderId, and orderType is cleared to null.
                String[] infoStr = extData.split("-");
                if (infoStr.length == 2) {
                    orderId = infoStr[0];
                    orderType = infoStr[1];
                } else {
                    orderId = extData;
                    orderType = null;
                }
                // With no order type, payPresenter queries the pay state. Otherwise
                // payResultPresenter queries the pay-back state.
                if (orderType == null || orderType.equals("")) {
                    payPresenter.queryPayState();
                } else {
                    payResultPresenter.queryPayBackState();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "操作已经取消。", Toast.LENGTH_SHORT).show();
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            default:
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent. Handling it again reruns
        // onResp, which overwrites orderId and orderType.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public String getOrderNo() {
        return orderId;
    }

    @Override
    public String getRefundReason() {
        return orderType;
    }

    @Override
    public void setPayBackState(PayBackState state) {
        // With state 1 it opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes the
        // activities above an existing MainActivity in the task; this branch does not call finish
        // itself. With state 0 it fails and closes. Any other value does nothing.
        switch (state.state) {
            case 1:
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case 0:
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
        }

    }

    @Override
    public void showPayBackState(PayBackState state) {
        // With state 1 it posts WechatPayOkEvent to the default EventBus so subscribers can react,
        // then closes without the slide transition. With state 0 it fails and closes. Any other
        // value leaves the page open.
        switch (state.state) {
            case 1:
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new WechatPayOkEvent());
                finish();
                break;
            case 0:
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
        }
    }

    @Override
    public void showError(String error) {
        // Only shows the message; the activity stays open.
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }
}
