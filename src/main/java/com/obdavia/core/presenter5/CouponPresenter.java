/*
 * Drives a coupon purchase screen over AppRepository. loadCoupons fetches the available options,
 * receiveCoupon claims one through useCoupon, and loadCouponOrder fetches a BuyCouponOrder for
 * one. The last two build the same request, buyCouponId from the argument and userId from
 * view.getCouponId(), and do nothing when the argument is null or empty. Error messages go to
 * showError as received, whether blank or not.
 */
package com.obdavia.core.presenter5;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.BuyConponBean;
import com.obdavia.core.bean.BuyCouponOrder;
import com.obdavia.core.contract.BuyCouponView;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponPresenter extends BasePresenter<BuyCouponView> {
    private AppRepository api;

    public CouponPresenter(BuyCouponView view) {
        super(view);
        api = new AppRepository();
    }

    public void loadCoupons() {
        // No parameters are sent, and the whole list goes to showCouponOptions.
        api.getBuyCouponList().subscribe(new BaseSubscriber<List<BuyConponBean>>() {
            @Override
            protected void handleData(List<BuyConponBean> data) {
               if(view!=null){
                   view.showCouponOptions(data);
               }
            }

            @Override
            protected void showError(String message) {
               if(view!=null){
                   view.showError(message);
               }
            }
        });
    }

    public void receiveCoupon(String couponId) {
        if(couponId!=null&&!couponId.equals("")){
            Map<String, Object> params = new HashMap<>();
            params.put("buyCouponId",couponId);
            // userId comes from view.getCouponId().
            params.put("userId",view.getCouponId());
            api.useCoupon(params).subscribe(new BaseSubscriber<Void>() {
                @Override
                protected void handleData(Void data) {

                }

                @Override
                protected void showError(String message) {
                    if(view!=null){
                        view.showError(message);
                    }
                }

                @Override
                protected void showSuccess(String message) {
                   // On success, a fixed Chinese confirmation text is set through
                   // view.setCouponId, whatever the server message was.
                   super.showSuccess(message);
                   if(view!=null){
                       view.setCouponId("领取成功,到我的优惠券里查看~");
                   }
                }
            });
        }
    }

    public void loadCouponOrder(String couponId) {
        if(couponId!=null&&!couponId.equals("")){
            Map<String, Object> params = new HashMap<>();
            params.put("buyCouponId",couponId);
            params.put("userId",view.getCouponId());
            // Same parameters as receiveCoupon, but the response is an order, which is passed to
            // showBuyCouponOrder.
            api.getBuyCouponOrder(params).subscribe(new BaseSubscriber<BuyCouponOrder>() {
                @Override
                protected void handleData(BuyCouponOrder data) {
                   if(view!=null){
                       view.showBuyCouponOrder(data);
                   }
                }

                @Override
                protected void showError(String message) {
                   if(view!=null){
                       view.showError(message);
                   }
                }
            });
        }
    }
}
