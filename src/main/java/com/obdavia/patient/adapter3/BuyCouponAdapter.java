/*
 * Renders free or purchasable coupons as rows and reports button taps to a caller-supplied
 * BuyCouponListener. Each row shows a payment restriction label and an action button set from two
 * fields: isFree picks claim or buy wording, and the parsed stock amount decides whether the
 * button is enabled. Taps reach the caller only once setListener has been called. The click
 * handlers read the listener field at tap time, so setListener may come before or after rows are
 * bound.
 */
package com.obdavia.patient.adapter3;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.View;

import com.obdavia.core.bean.BuyConponBean;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ItemBuyCouponBinding;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.widget.SimpleViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 购买的代金优惠券Adapter
 */
public class BuyCouponAdapter extends BaseListAdapter<BuyConponBean> {
	private BuyCouponListener listener;
	private SimpleDateFormat dateFormat;

	public void setListener(BuyCouponListener listener) {
		this.listener = listener;
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	}

	public BuyCouponAdapter(List<BuyConponBean> list, Context context) {
		super(list, context);
	}

	@Override
	public int getLayoutId(int position) {
		return R.layout.item_buy_coupon;
	}

	@Override
	public void onBindViewHolder(SimpleViewHolder holder, int position) {
		final BuyConponBean bean = items.get(position);
		ItemBuyCouponBinding binding = DataBindingUtil.bind(holder.itemView);
		binding.setBuyCoupon(bean);
		String payMethod = bean.payMethod;
		// A payMethod of "5" hides the restriction label, while "1", "2" and "3" each show the
		// label with their own restriction text.
		if (payMethod.equals("5")) {
			binding.limitText.setVisibility(View.GONE);
		} else {
			binding.limitText.setVisibility(View.VISIBLE);
			if (payMethod.equals("1")) {
				binding.limitText.setText("(仅限于支付宝支付)");
			} else if (payMethod.equals("2")) {
				binding.limitText.setText("(仅限于微信支付)");
			} else if (payMethod.equals("3")) {
				binding.limitText.setText("(仅限于建行支付)");
			}
		}

		// amount stays 0 when parsing fails, so a missing or non-numeric stock value such as "abc"
		// is treated as none left, and the button is greyed out and disabled.
		int amount = 0;
		try {
			amount = Integer.parseInt(bean.amount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With isFree "1" the enabled button offers a free claim and calls onFreeClaim. Any other
		// value is the paid path, which calls onBuyNow.
		if (bean.isFree.equals("1")) {
			if (amount <= 0) {
				binding.buyText.setText("已领完");
				binding.buyText.setBackgroundResource(R.drawable.selector_shap_gray);
				binding.buyText.setEnabled(false);
			} else {
				binding.buyText.setText("免费领取");
				binding.buyText.setBackgroundResource(R.drawable.selector_shap_accent);
				binding.buyText.setEnabled(true);
				binding.buyText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (listener != null) {
							listener.onFreeClaim(bean);
						}
					}
				});
			}
		} else {
			if (amount <= 0) {
				binding.buyText.setText("已抢完");
				binding.buyText.setBackgroundResource(R.drawable.selector_shap_gray);
				binding.buyText.setEnabled(false);
			} else {
				binding.buyText.setText("立即抢购");
				binding.buyText.setBackgroundResource(R.drawable.selector_shap_accent);
				binding.buyText.setEnabled(true);
				binding.buyText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (listener != null) {
							listener.onBuyNow(bean);
						}
					}
				});
			}
		}
	}

	public interface BuyCouponListener {
		void onFreeClaim(BuyConponBean bean);

		void onBuyNow(BuyConponBean bean);
	}
}
