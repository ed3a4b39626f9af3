/*
 * Coupon purchase screen that shows the coupon options and an order. It exposes a setter and
 * getter pair for the selected coupon id.
 */
package com.obdavia.core.contract;

import com.obdavia.core.bean.BuyConponBean;
import com.obdavia.core.bean.BuyCouponOrder;

import com.obdavia.core.presenter.BaseView;

import java.util.List;

public interface BuyCouponView extends BaseView {

    void showBuyCouponOrder(BuyCouponOrder couponOrder);

    void showCouponOptions(List<BuyConponBean> couponOptions);

    void setCouponId(String couponId);

    String getCouponId();

}
