package com.obdavia.core.contract;

import com.obdavia.core.bean.Coupon;

import com.obdavia.core.presenter.BaseView;

import java.util.List;

/**
 * The presenter reads the coupon type and the user id, and can push a status back.
 */
public interface CouponView extends BaseView {

    void showCoupons(List<Coupon> coupons);

    String getCouponType();

    void setCouponStatus(String status);

    String getPatientUserId();
}
