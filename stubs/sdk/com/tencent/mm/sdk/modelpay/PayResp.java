/*
 * Stand-in for the old WeChat SDK's PayResp (com.tencent.mm.sdk.modelpay), which no registry serves:
 * WeChat's answer to a PayReq, carrying back the request's extData.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public String extData;
}
