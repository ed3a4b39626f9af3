/*
 * Lists the patients on record, marks the default one with distinct icons, and forwards taps on
 * each row to a MedicalRecordListener by adapter position. Each row gets three handlers: the
 * default icon calls onCardClick, a tap on the row calls onButtonClick, and a long press on the
 * row calls onItemLongClick. All three read the listener field when the tap happens, so
 * setListener may be called after binding.
 */
package com.obdavia.patient.adapter3;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.View;

import com.obdavia.core.bean.MedicalListItem;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ItemMedicalRecordBinding;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.widget.SimpleViewHolder;

import java.util.List;

/**
 * 就诊人列表
 */
public class MedicalRecordAdapter extends BaseListAdapter<MedicalListItem> {

	private MedicalRecordListener listener;

	public void setListener(MedicalRecordListener listener) {
		this.listener = listener;
	}

	public MedicalRecordAdapter(List<MedicalListItem> list, Context context) {
		super(list, context);
	}

	@Override
	public int getLayoutId(int position) {
		return R.layout.item_medical_record;
	}

	@Override
	public void onBindViewHolder(SimpleViewHolder holder, int position) {
		final MedicalListItem item = items.get(position);
		ItemMedicalRecordBinding binding = DataBindingUtil.bind(holder.itemView);
		binding.setMedicalListItem(item);

		// isCurrent "1" marks the default patient. A null value shows the non-default icons.
		if (item.getIsCurrent() != null) {
			if (item.getIsCurrent().equals("1")) {
				binding.ivDefault.setImageResource(R.mipmap.icon_default);
				binding.ivMedical.setImageResource(R.mipmap.img_default_medical);
			} else {
				binding.ivDefault.setImageResource(R.mipmap.icon_undefault);
				binding.ivMedical.setImageResource(R.mipmap.img_undefault_medical);
			}
		} else {
			binding.ivDefault.setImageResource(R.mipmap.icon_undefault);
			binding.ivMedical.setImageResource(R.mipmap.img_undefault_medical);
		}

		// A null gender or age is replaced by an empty string before it is formatted into the sex
		// and age string resources.
		binding.tvSex.setText(context.getString(R.string.sex, item.getGender() != null ? item.getGender() : ""));
		binding.tvAge.setText(context.getString(R.string.age, item.getAge() != null ? item.getAge() : ""));

		binding.ivDefault.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The position is the one captured when this row was bound, not one looked up
					// at tap time.
					listener.onCardClick(position);
				}
			}
		});
		binding.rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onButtonClick(position);
				}
			}
		});

		binding.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (listener != null) {
					listener.onItemLongClick(position);
				}
				// Returning true consumes the long press, so the row's regular click handler does
				// not also fire after it.
				return true;
			}
		});
	}

	public interface MedicalRecordListener {
		void onCardClick(int position);

		void onButtonClick(int position);

		void onItemLongClick(int position);
	}
}
