/*
 * Serializable coupon purchase order holding an order number and a project name.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class BuyCouponOrder implements Serializable {

    public String orderNumber;//订单号
    public String project;//项目名称
}
