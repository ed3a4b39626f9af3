/*
 * Binds each Bank in the list to the item_bank row layout: the whole bean goes to the data
 * binding, and its logo is loaded into the row's logo image through ImageLoader.
 */
package com.obdavia.patient.adapter3;

import android.content.Context;
import android.databinding.DataBindingUtil;

import com.obdavia.core.bean.Bank;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ItemBankBinding;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.widget.SimpleViewHolder;

import java.util.List;

/**
 * 银行卡Adapter
 */
public class BankAdapter extends BaseListAdapter<Bank> {
	public BankAdapter(List<Bank> list, Context context) {
		super(list, context);
	}

	@Override
	public int getLayoutId(int position) {
		return R.layout.item_bank;
	}

	@Override
	public void onBindViewHolder(SimpleViewHolder holder, int position) {
		// Binding the row view gives the generated binding for item_bank, which is the one layout
		// returned for every position.
		ItemBankBinding binding = DataBindingUtil.bind(holder.itemView);
		binding.setBank(items.get(position));
		ImageLoader.loadImage(context, items.get(position).getLogo(), binding.logoImage);
	}
}
