/*
 * Serializable holder for one Alipay payment request string, payInfo.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class AliPayReq implements Serializable {
    public String payInfo;
}
