/*
 * Lists a patient's coupons and claims one through CouponRepository, with ids read from
 * CouponView. loadCouponList picks which coupon states to request and hands the result to
 * showCoupons. useCoupon sends claimCoupon and reports a non-blank success message through
 * setCouponStatus. In both, errors reach showError only when non-blank.
 */
package com.obdavia.core.presenter5;

import com.obdavia.core.api.CouponRepository;
import com.obdavia.core.bean.Coupon;
import com.obdavia.core.contract.CouponView;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponListPresenter extends BasePresenter<CouponView> {
    private CouponRepository couponApi;

    public CouponListPresenter(CouponView view) {
        super(view);
        couponApi = new CouponRepository();
    }

    /**
     * an true requests states "1,2,3", while false requests "1" only. userId is the same in both
     * branches.
     */
    public void loadCouponList(boolean an) {
        Map<String, Object> params = new HashMap<>();
        if (an) {
            params.put("userId", view.getPatientUserId());
            params.put("state", "1,2,3");
        } else {
            params.put("userId", view.getPatientUserId());
            params.put("state", "1");
        }
        couponApi.fetchCoupons(params).subscribe(new BaseSubscriber<List<Coupon>>() {
            @Override
            protected void handleData(List<Coupon> data) {
                if (view != null) {
                    view.showCoupons(data);
                }
            }

            @Override
            protected void showError(String message) {
                if (view != null && message != null && !message.equals("")) {
                    view.showError(message);
                }
            }
        });
    }

    public void useCoupon() {
        Map<String, Object> params = new HashMap<>();
        // couponId is left out when getCouponType() is null or empty, and the request is still
        // sent.
        if (view.getCouponType() != null && !view.getCouponType().equals("")) {
            params.put("couponId", view.getCouponType());
        }
        couponApi.claimCoupon(params).subscribe(new BaseSubscriber<Void>() {
            // The response body is ignored. The outcome reaches the view only through showSuccess
            // or showError.
            @Override
            protected void handleData(Void data) {

            }

            @Override
            protected void showError(String message) {
                if (view != null && message != null && !message.equals("")) {
                    view.showError(message);
                }
            }

            @Override
            protected void showSuccess(String message) {
                // After the base handling, a non-blank server message goes to setCouponStatus.
                super.showSuccess(message);
                if (view != null && message != null && !message.equals("")) {
                    view.setCouponStatus(message);
                }
            }
        });

    }
}
