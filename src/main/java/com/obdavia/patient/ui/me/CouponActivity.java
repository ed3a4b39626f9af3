/*
 * Lists the patient's coupons from CouponListPresenter in one of two modes, chosen by the launch
 * extras. In "me" mode, which is the default when no extras arrive, a long press hands a coupon's
 * id to couponPresenter.useCoupon and the right title button opens BuyCouponActivity. In the other
 * mode, taps toggle each coupon's checked flag and the right button returns the checked coupons as
 * the activity result. The list reloads on every onResume, and coupons passed in
 * BUNDLE_SELECTED_COUPONS come back pre-checked. couponId is set before useCoupon, read by
 * getCouponType, and used by setCouponStatus to drop the matching rows.
 */
package com.obdavia.patient.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.Coupon;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.contract.CouponView;
import com.obdavia.core.presenter5.CouponListPresenter;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter3.CouponAdapter;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.ListDialog;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 优惠券页面
 */
public class CouponActivity extends AppActivity
        implements  CouponView{
    private Titlebar titleBar;
    private ZRecyclerView couponList;
    private CouponAdapter couponAdapter;
    private List<Coupon> coupons;
    private CouponListPresenter couponPresenter;
    private Integer couponId;
    /**
     * Coupons chosen on an earlier visit; only their ids are used, to tick the matching rows in
     * showCoupons.
     */
    private ArrayList<Coupon>selectedCoupons=new ArrayList<>();
    private boolean isFromMe=true; //是否是从我的页面进入
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        couponPresenter = new CouponListPresenter(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            // When extras exist but lack this key, getBoolean yields false, so the page opens in
            // picker mode.
            isFromMe=bundle.getBoolean("BUNDLE_IS_FROM_ME");
            if (bundle.getSerializable("BUNDLE_SELECTED_COUPONS")!=null){
                selectedCoupons= (ArrayList<Coupon>) bundle.getSerializable("BUNDLE_SELECTED_COUPONS");
            }
        }
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        if (isFromMe)titleBar.setRightInfo("购买");
        couponList = (ZRecyclerView) findViewById(R.id.rv);
        couponList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        coupons = new ArrayList<>();
        // The adapter holds this same list object, so showCoupons and setCouponStatus change it in
        // place and then only notify.
        couponAdapter = new CouponAdapter(coupons,this);
        couponList.setAdapter(couponAdapter);
        couponList.setZTouchListener(new ZRecyclerView.EmptyZTouchListener(){
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                super.onItemClick(holder);
               if (!isFromMe){
                   Coupon coupon = coupons.get(holder.getLayoutPosition());
                   // A null flag counts as unchecked, so the first tap sets true and the next tap
                   // sets false.
                   coupon.setIsChecked(!(coupon.getIsChecked()!=null && coupon.getIsChecked()));
                   couponAdapter.notifyDataSetChanged();
               }
            }
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder) {
                super.onItemLongClick(holder);
                if (isFromMe){
                    final Coupon coupon = coupons.get(holder.getAdapterPosition());
                    if (coupon.getState().equals("1")){
                        final ListDialog listDialog = new ListDialog(CouponActivity.this) {
                            @Override
                            public List<String> getItems() {
                                return Arrays.asList("该优惠券尚未到期,确认删除?");
                            }
                        };
                        listDialog.setListener(new ListDialog.ItemSelectListener() {
                            @Override
                            public void onSelect(int position) {
                                if (position == 0){
                                    // couponId must be set before useCoupon, because getCouponType
                                    // reports it and setCouponStatus removes rows by it.
                                    couponId = coupon.getCouponId();
                                    couponPresenter.useCoupon();
                                }
                            }
                        });
                    }else {
                        couponId = coupon.getCouponId();
                        couponPresenter.useCoupon();
                    }
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so coupons bought in BuyCouponActivity appear when the user comes
        // back.
        couponPresenter.loadCouponList(isFromMe);
    }
    /**
     * @Describe 从我的页面进入时购买优惠券，否则返回选中的优惠券
     */
    @Override
    public void onRightClick() {
        super.onRightClick();
        if (!isFromMe){
            ArrayList<Coupon> backCoupons=new ArrayList<>();
            for (Coupon coupon:coupons){
                // Null flags count as unchecked; an empty result list is still returned with
                // RESULT_OK.
                if (coupon.getIsChecked()!=null && coupon.getIsChecked())backCoupons.add(coupon);
            }
            Intent intent=new Intent();
            Bundle bundle=new Bundle();
            bundle.putSerializable("BUNDLE_BACK_RESULT",backCoupons);
            intent.putExtras(bundle);
            setResult(RESULT_OK,intent);
            finishWithAnimation();
        }else startPage(BuyCouponActivity.class);
    }

    @Override
    public String getPatientUserId() {
        return UserCache.getInstance().getObject(Patient.class).userId + "";
    }

    @Override
    public String getCouponType() {
        // The id as text; a null couponId gives the string "null".
        return couponId + "";
    }

    @Override
    public void showCoupons(List<Coupon> couponList) {
        if (couponList != null){
            // Marks every loaded coupon whose id matches a selected one; for example, selected ids
            // 5 and 9 against loaded ids 3, 5 and 9 tick the last two. The loaded list is edited
            // before it is copied in.
            if (selectedCoupons.size()!=0){
                for (Coupon coup:selectedCoupons){
                    int couponId=coup.getCouponId();
                    for (Coupon data:couponList){
                       if (couponId==data.getCouponId()){
                           data.setIsChecked(true);
                       }
                    }
                }
            }
            coupons.clear();
            coupons.addAll(couponList);
            couponAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCouponStatus(String message) {
        showMessage2(message);
        if (coupons != null && coupons.size() != 0){
            for (int i = 0; i < coupons.size(); i++) {
                Integer couponId = coupons.get(i).getCouponId();
                // Null-safe comparison; the i-- keeps the index on the element that slid into the
                // removed slot, so with ids 7, 7, 3 and couponId 7 both 7s go and 3 stays.
                if (couponId != null ? couponId.equals(this.couponId) : this.couponId == null){
                    coupons.remove(i--);
                }
            }
            couponAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(String error) {
        showMessage2(error);
    }

}
