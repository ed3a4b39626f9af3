/*
 * Payment request parameters, all held as strings. packageValue carries the value listed as
 * package in the comment above, because package is a Java keyword and cannot be a field name.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class PayBean implements Serializable {

    /**
     * timeStamp
     * nonceStr
     * package
     * partnerId
     * prepayId
     * sign
     * payInfo
     * orderNumber
     */


    public String timeStamp;
    public String nonceStr;
    public String packageValue;
    public String partnerId;
    public String prepayId;
    public String sign;
    public String payInfo;
    public String orderNumber;
    public String appId;

}
