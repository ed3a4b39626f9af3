/*
 * Shows the user's orders, splitting the creation time into separate date and time text, naming
 * the diagnosis type and colouring the payment status. Each text view is set on every bind, to
 * empty text when its source is null, so a recycled row keeps no text from its previous order.
 */
package com.obdavia.patient.adapter3;

import android.content.Context;
import android.databinding.DataBindingUtil;

import com.obdavia.core.bean.Order;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ItemOrderBinding;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.widget.SimpleViewHolder;

import java.util.List;

/**
 * 订单界面的适配器
 */

public class OrderAdapter extends BaseListAdapter<Order> {

	public OrderAdapter(List<Order> list, Context context) {
		super(list, context);
	}

	@Override
	public int getLayoutId(int position) {
		return R.layout.item_order;
	}

	@Override
	public void onBindViewHolder(SimpleViewHolder holder, int position) {
		Order order = items.get(position);
		String[] times;
		ItemOrderBinding binding = DataBindingUtil.bind(holder.itemView);
		binding.setOrder(order);
		if (order.creatTime != null) {
			// The text before the first space goes to the date view, and the piece after it goes
			// to the time view.
			times = order.creatTime.split(" ");
			binding.tvDate.setText(times[0]);
			binding.tvTime.setText(times[1]);
		} else {
			binding.tvDate.setText("");
			binding.tvTime.setText("");
		}

		if (order.diagnosisType != null) {
			// A type of 1 shows the consultation label, and any other non-null value shows the
			// follow-up visit label.
			binding.tvDiagnosisType.setText(order.diagnosisType == 1 ? "问诊" : "复诊");
		} else {
			binding.tvDiagnosisType.setText("");
		}

		// 0 is unpaid and 1 is paid. Other values show no text.
		binding.tvPayResult.setText("");
		if (order.payResults != null) {
			if (order.payResults == 0) {
				binding.tvPayResult.setText("未支付");
				binding.tvPayResult.setTextColor(context.getResources().getColor(R.color.colorAccent));
			} else if (order.payResults == 1) {
				binding.tvPayResult.setText("已支付");
				binding.tvPayResult.setTextColor(context.getResources().getColor(R.color.colorPrimary));
			}
		}
		binding.tvPayPrice.setText(order.payAmount + "元");
	}
}
