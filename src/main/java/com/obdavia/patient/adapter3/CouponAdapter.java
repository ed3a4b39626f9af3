/*
 * Shows the user's coupons with their value and a look chosen by the coupon's numeric state. State
 * 1 is the usable style, with an orange price, expiry text and a check mark driven by isChecked.
 * States 2 and 3 share a grey price with hidden expiry text and check mark, and differ only in
 * their coupon image.
 */
package com.obdavia.patient.adapter3;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.view.View;

import com.obdavia.core.bean.Coupon;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ItemCouponBinding;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.widget.SimpleViewHolder;

import java.util.List;

/**
 * 代金优惠券Adapter
 */
public class CouponAdapter extends BaseListAdapter<Coupon> {

	public CouponAdapter(List<Coupon> dataList, Context context) {
		super(dataList, context);
	}

	@Override
	public int getLayoutId(int position) {
		return R.layout.item_coupon;
	}

	@Override
	public void onBindViewHolder(SimpleViewHolder holder, int position) {
		ItemCouponBinding binding = DataBindingUtil.bind(holder.itemView);
		Coupon coupon = items.get(position);
		Integer couponSum = coupon.getCouponSum();
		// The sum is concatenated into a string and substituted into the coupon string resource,
		// so a sum of 50 is formatted as the text "50".
		binding.priceText.setText(context.getString(R.string.coupon, "" + couponSum));
		int i = Integer.parseInt(coupon.getState());
		switch (i) {
			case 1:
				binding.couponImage.setImageResource(R.mipmap.img_coupon_avaliable);
				binding.priceText.setTextColor(Color.parseColor("#ff7400"));
				String couponEndTime = coupon.getCouponEndTime();
				binding.outTimeText.setVisibility(View.VISIBLE);
				binding.outTimeText.setText(context.getString(R.string.out_time, couponEndTime));
				// isChecked is a nullable Boolean, so it is null-checked before unboxing. Null
				// counts as not selected and leaves the check mark invisible, though it still
				// takes up space.
				if (coupon.getIsChecked() != null && coupon.getIsChecked()) {
					binding.checkImage.setVisibility(View.VISIBLE);
				} else {
					binding.checkImage.setVisibility(View.INVISIBLE);
				}
				break;
			case 2:
				binding.couponImage.setImageResource(R.mipmap.img_coupon_disavaliable);
				binding.priceText.setTextColor(Color.parseColor("#999999"));
				binding.outTimeText.setVisibility(View.INVISIBLE);
				binding.checkImage.setVisibility(View.INVISIBLE);
				break;
			case 3:
				binding.couponImage.setImageResource(R.mipmap.img_coupon_out_time);
				binding.priceText.setTextColor(Color.parseColor("#999999"));
				binding.outTimeText.setVisibility(View.INVISIBLE);
				binding.checkImage.setVisibility(View.INVISIBLE);
				break;
		}
	}
}
