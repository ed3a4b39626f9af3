/*
 * Sends coupon requests to the account API, passing the caller's map straight through and
 * composing the base transformer. fetchCoupons emits a coupon list, while claimCoupon emits Void,
 * so its subscribers see only completion or an error.
 */
package com.obdavia.core.api;

import rx.Observable;

import com.obdavia.core.bean.Coupon;
import com.obdavia.core.dao.CouponDao;
import com.obdavia.core.presenter.BaseModel;

import java.util.List;
import java.util.Map;

public class CouponRepository extends BaseModel {
    private CouponDao couponDao;

    public CouponRepository() {
        super();
        couponDao = getDaoSession().getCouponDao();
    }

    public Observable<List<Coupon>> fetchCoupons(Map<String, Object> couponsMap) {
        return getAccountApi().fetchCoupons(couponsMap).compose(responseTransformer());
    }

    public Observable<Void> claimCoupon(Map<String, Object> couponMap) {
        return getAccountApi().claimCoupon(couponMap).compose(responseTransformer());
    }


}
