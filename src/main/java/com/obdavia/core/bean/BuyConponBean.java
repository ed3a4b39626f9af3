package com.obdavia.core.bean;

import java.io.Serializable;

/**
 * amount is the only field with a default ("0"). The others are null until assigned.
 */
public class BuyConponBean implements Serializable {

    public String buyCouponId;//购买优惠券唯一id
   /**
    * Starts as "0" rather than null, so reading it before assignment gives zero text.
    */
   public String amount="0";//	金额
    public String payMethod;//	支付方式
    public String isFree;// 	交易类型：送优惠券或购买优惠券
    public String receiveAmount;//	收益金额
    public String couponSum;// 	购买优惠券总张数
    public String bugSum;//	购买优惠券张数
    public String couponEndTime;//	优惠券到期时间
    public String payProject;//	类型		交易是关于什么的
    public String overdue; // 	是否过期
}
