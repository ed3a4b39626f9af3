/*
 * Binds ShiftConsultHospital records to item_shift_consult_hospital rows by attaching each record
 * to the data binding and showing a marker icon only for a checked hospital. The row reads
 * isChecked only at bind time, so a change to that flag shows up only when the row is bound again.
 */
package com.obdavia.patient.adapter2;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.View;

import com.obdavia.core.bean.ShiftConsultHospital;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ItemShiftConsultHospitalBinding;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.widget.SimpleViewHolder;

import java.util.List;

public class ShiftConsultHospitalAdapter extends BaseListAdapter<ShiftConsultHospital> {
    public ShiftConsultHospitalAdapter(List<ShiftConsultHospital> list, Context context) {
        super(list, context);
    }

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.item_shift_consult_hospital;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        ShiftConsultHospital hospital = items.get(position);
        ItemShiftConsultHospitalBinding binding = DataBindingUtil.bind(holder.itemView);
        binding.setHospital(hospital);
        // Both branches set the visibility because a recycled row keeps the icon state of its
        // previous item.
        if (hospital.isChecked){
            binding.icon.setVisibility(View.VISIBLE);
        }else{
            binding.icon.setVisibility(View.GONE);
        }
    }
}
