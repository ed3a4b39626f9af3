/*
 * Binds MyShiftConsult records to item_my_shift_consult rows. It attaches each record to the data
 * binding, shows one avatar in every row, and prints referralTime as a yyyy-MM-dd date. The avatar
 * URL is read once from the Patient object in UserCache when the adapter is created, not from the
 * items.
 */
package com.obdavia.patient.adapter2;

import android.content.Context;
import android.databinding.DataBindingUtil;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.MyShiftConsult;
import com.obdavia.core.bean.Patient;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ItemMyShiftConsultBinding;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.widget.SimpleViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShiftConsultAdapter extends BaseListAdapter<MyShiftConsult> {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * This avatar URL is shared by all rows and is never refreshed after construction.
     */
    private String thumbnail;

    public ShiftConsultAdapter(List<MyShiftConsult> list, Context context) {
        super(list, context);
        thumbnail = UserCache.getInstance().getObject(Patient.class).thumbnailIcon;
    }

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.item_my_shift_consult;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        MyShiftConsult shiftConsult = items.get(position);
        ItemMyShiftConsultBinding binding = DataBindingUtil.bind(holder.itemView);
        binding.setMyShiftConsult(shiftConsult);

        // Every row loads the same cached thumbnail, whatever the item.
        ImageLoader.loadImage(context, thumbnail, R.mipmap.portrait_doctor_man, R.mipmap.portrait_doctor_man, binding.ivHead);
        binding.tvTime.setText(formatTime(shiftConsult.referralTime));

    }


    private String formatTime(String str) {
        String result = "";
        // referralTime is read as epoch milliseconds; null or non-numeric text is caught and
        // leaves the date empty.
        try {
            long l = Long.parseLong(str);
            Date date = new Date(l);
            result = dateFormat.format(date);
        } catch (Exception e) {

        }

        return result;
    }

}
