/*
 * Binds ShiftConsultService records to item_shift_consult_service rows by attaching each record to
 * the data binding and swapping the icon between checked and unchecked images according to
 * isChecked. The icon reflects the flag only as of the last bind, so a changed flag needs the row
 * to be bound again.
 */
package com.obdavia.patient.adapter2;

import android.content.Context;
import android.databinding.DataBindingUtil;

import com.obdavia.core.bean.ShiftConsultService;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ItemShiftConsultServiceBinding;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.widget.SimpleViewHolder;

import java.util.List;

public class ShiftConsultServiceAdapter extends BaseListAdapter<ShiftConsultService> {
    public ShiftConsultServiceAdapter(List<ShiftConsultService> list, Context context) {
        super(list, context);
    }

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.item_shift_consult_service;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        ShiftConsultService service = items.get(position);
        ItemShiftConsultServiceBinding binding = DataBindingUtil.bind(holder.itemView);
        binding.setService(service);
        // The image is set in both branches because a recycled row would otherwise keep the
        // previous item's checked image.
        if (service.isChecked){
            binding.icon.setImageResource(R.mipmap.icon_check);
        }else{
            binding.icon.setImageResource(R.mipmap.icon_uncheck);
        }
    }
}
