/*
 * Lists coupons that can be bought or claimed and starts the matching request for each. A buy or
 * claim tap first checks that the coupon is not overdue, then stores it in selectedCoupon and asks
 * CouponPresenter for an order or a claim. An order arrives in showBuyCouponOrder, which builds a
 * CouponDialog whose confirm opens PayActivity with the order number, project, a coupon-purchase
 * flag and an optional payer restriction from selectedCoupon. A claim result arrives in
 * setCouponId, which shows the message and reloads the list.
 */
package com.obdavia.patient.ui.me;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.BuyConponBean;
import com.obdavia.core.bean.BuyCouponOrder;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.presenter5.CouponPresenter;
import com.obdavia.core.contract.BuyCouponView;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter3.BuyCouponAdapter;
import com.obdavia.patient.ui.common.PayActivity;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.CouponDialog;
import com.obdavia.uicore.widget.Titlebar;

import java.util.ArrayList;
import java.util.List;

public class BuyCouponActivity extends AppActivity implements BuyCouponView {

    private CouponPresenter couponPresenter;
    private Titlebar titleBar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BuyCouponAdapter adapter;
    /**
     * Shared with BuyCouponAdapter and refilled in place.
     */
    private List<BuyConponBean> coupons;
    /**
     * Set on each buy or claim tap and read later by the dialog for the price and payment method,
     * so it must describe the coupon whose order is being shown.
     */
    private BuyConponBean selectedCoupon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_coupon);
        couponPresenter = new CouponPresenter(this);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        refreshLayout = findViewById(R.id.srl);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                couponPresenter.loadCoupons();
            }
        });
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        coupons = new ArrayList<>();
        adapter = new BuyCouponAdapter(coupons, this);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new BuyCouponAdapter.BuyCouponListener() {
            @Override
            public void onBuyNow(BuyConponBean coupon) {
                // Only an overdue value of exactly "0" continues; null, empty or any other value
                // shows the expired message, and isEmpty guards null before equals runs.
                if (!TextUtils.isEmpty(coupon.overdue) && coupon.overdue.equals("0")) {
                    selectedCoupon = coupon;
                    couponPresenter.loadCouponOrder(coupon.buyCouponId);
                } else {
                    showMessage2("该优惠券已过期,不能继续购买");
                }
            }

            @Override
            public void onFreeClaim(BuyConponBean coupon) {
                //直接领取
                if (!TextUtils.isEmpty(coupon.overdue) && coupon.overdue.equals("0")) {
                    selectedCoupon = coupon;
                    couponPresenter.receiveCoupon(coupon.buyCouponId);
                } else {
                    showMessage2("该优惠券已过期,不能领取");
                }
            }
        });
        couponPresenter.loadCoupons();
    }

    @Override
    public void showCouponOptions(List<BuyConponBean> coupons) {
        // An empty answer clears the list; the spinner is stopped in every case.
        this.coupons.clear();
        this.coupons.addAll(coupons);
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void setCouponId(String msg) {
        showMessage2(msg);
        // Reloading after the message lets the list reflect the claim.
        couponPresenter.loadCoupons();
    }

    @Override
    public void showBuyCouponOrder(final BuyCouponOrder buyCouponOrder) {
        // Declared final so the pay listener can dismiss this same dialog after starting payment.
        final CouponDialog couponDialog = new CouponDialog(this) {
            @Override
            public String getOrderNo() {
                return buyCouponOrder.orderNumber;
            }

            @Override
            public String getProject() {
                // Only a project value of "4" gets the coupon-purchase label; any other value
                // shows empty text.
                return
                        buyCouponOrder.project.equals("4")
                                ? "购买优惠券"
                                : "";
            }

            @Override
            public String getPaySum() {
                // The price comes from the coupon that was tapped, e.g. a bugSum of 9.9 shows as
                // "9.9元".
                return selectedCoupon.bugSum + "元";
            }
        };
        couponDialog.setOnPayListener(new CouponDialog.PayListener() {
            @Override
            public void onSure(String content1, String content2) {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_PAY_PROJECT", buyCouponOrder.project);
                bundle.putString("BUNDLE_ORDER_NO", buyCouponOrder.orderNumber);
                bundle.putBoolean("BUNDLE_IS_BUY_COUPON", true);
                // Values "1", "2" and "3" map to the same number under BUNDLE_ONLY_WHO, e.g. "2"
                // puts 2; "5" or any other value adds no key, leaving PayActivity without that
                // extra.
                if (!selectedCoupon.payMethod.equals("5")){
                    if (selectedCoupon.payMethod.equals("1")) {
                        bundle.putInt("BUNDLE_ONLY_WHO", 1);
                    }else if (selectedCoupon.payMethod.equals("2")){
                        bundle.putInt("BUNDLE_ONLY_WHO", 2);
                    }else if (selectedCoupon.payMethod.equals("3")) {
                        bundle.putInt("BUNDLE_ONLY_WHO", 3);
                    }
                }
                startPage(PayActivity.class, bundle);
                // The dialog is closed right after PayActivity is started.
                couponDialog.dismiss();
            }
        });
    }

    @Override
    public String getCouponId() {
        // Returns the cached patient's user id as text.
        return UserCache.getInstance().getObject(Patient.class).userId + "";
    }

    @Override
    public void showError(String msg) {
        showMessage2(msg);
        // Stops the spinner so a failed refresh does not keep spinning.
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        couponPresenter.detachView();
    }
}
