/*
 * Stand-in for the WeChat client behind the old WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi),
 * which no registry serves. There is no WeChat here:
 * - it reports an installed WeChat that supports pay and moments (API level 0x22000001);
 * - a share (SendMessageToWX.Req) goes nowhere; the last one sent is kept in lastShare so tests can
 *   see it arrive;
 * - a payment (PayReq) is not paid: WeChat answers as the SDK does, by starting the app's
 *   <package>.wxapi.WXPayEntryActivity, whose handleIntent hands a PayResp with ERR_USER_CANCEL and
 *   the request's extData to the handler. Only tests may set paid to true, which makes the answer
 *   ERR_OK.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIImpl implements IWXAPI {

    /** The last share request sent. */
    public static SendMessageToWX.Req lastShare;

    /** Set by tests only: WeChat payments succeed instead of being cancelled. */
    public static boolean paid;

    private static final String EXTRA_ERR_CODE = "wxapi.errCode";
    private static final String EXTRA_EXT_DATA = "wxapi.extData";

    private final Context context;

    WXAPIImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req instanceof SendMessageToWX.Req) {
            lastShare = (SendMessageToWX.Req) req;
            return true;
        }
        if (req instanceof PayReq) {
            String packageName = context.getPackageName();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_ERR_CODE, paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
            intent.putExtra(EXTRA_EXT_DATA, ((PayReq) req).extData);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
        resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
        handler.onResp(resp);
        return true;
    }

    @Override
    public int getWXAppSupportAPI() {
        return 0x22000001;
    }
}
