/*
 * Lists invited users, showing each one's real name or, when that is null or empty, a masked form
 * of their mobile number, along with the invite date. The invite time arrives as a string of epoch
 * milliseconds and is turned into a yyyy-MM-dd date by a single formatter held by the adapter.
 */
package com.obdavia.patient.adapter3;

import android.content.Context;
import android.databinding.DataBindingUtil;

import com.obdavia.core.bean.InviteBean;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ItemInviteBinding;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.util.PhoneValidator;
import com.obdavia.uicore.widget.SimpleViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InviteAdapter extends BaseListAdapter<InviteBean> {
	/**
	 * SimpleDateFormat uses the device's default time zone, so the day shown for a given
	 * millisecond value depends on where the app runs.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public InviteAdapter(List<InviteBean> list, Context context) {
		super(list, context);
	}

	@Override
	public int getLayoutId(int position) {
		return R.layout.item_invite;
	}

	@Override
	public void onBindViewHolder(SimpleViewHolder holder, int position) {
		InviteBean inviteBean = items.get(position);
		ItemInviteBinding binding = DataBindingUtil.bind(holder.itemView);
		binding.setInviteBean(inviteBean);
		if (inviteBean.trueName == null || inviteBean.trueName.equals("")) {
			binding.tvPhone.setText(maskMobile(inviteBean.mobile));
		} else {
			binding.tvPhone.setText(inviteBean.trueName);
		}
		binding.tvTime.setText(formatInviteTime(inviteBean.inviteTime));
	}

	/**
	 * For a number that passes isValidMobile, keep the first three and last four digits, so
	 * 13812345678 becomes 138****5678. Other values are returned unchanged.
	 */
	private String maskMobile(String mobile){
		if (PhoneValidator.isValidMobile(mobile)) {
			return mobile.subSequence(0, 3) + "****" + mobile.subSequence(7, 11);
		}
		return mobile;
	}

	private String formatInviteTime(String time) {
		String now = "";
		try {
			// Long.parseLong throws on null or non-numeric text such as "abc". The catch leaves
			// now as the empty string, so such rows show a blank date.
			now = dateFormat.format(new Date(Long.parseLong(time)));
		} catch (Exception e) {
		}

		return now;
	}
}
