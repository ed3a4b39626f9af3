package com.obdavia.core.api;

import b.c_2;

import com.obdavia.core.bean.Coupon;
import com.obdavia.core.dao.CouponDao;
import com.obdavia.core.presenter.BaseModel;

import java.util.List;
import java.util.Map;

/**
 * Coupon calls go through the account API. claimCoupon returns no payload, only success or
 * failure.
 */
public class CouponRepository extends BaseModel {
    private CouponDao couponDao;

    public CouponRepository() {
        super();
        couponDao = getDaoSession().getCouponDao();
    }

    public c_2<List<Coupon>> fetchCoupons(Map<String, Object> couponsMap) {
        return getAccountApi().fetchCoupons(couponsMap).a(responseTransformer());
    }

    public c_2<Void> claimCoupon(Map<String, Object> couponMap) {
        return getAccountApi().claimCoupon(couponMap).a(responseTransformer());
    }


}
