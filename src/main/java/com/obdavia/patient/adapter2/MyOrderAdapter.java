/*
 * Binds MyYyzzOrder records to item_type_my_order rows: it attaches each order to the data
 * binding, loads its thumbnail, and fills two date texts. creatTime is read as epoch milliseconds
 * and time as epoch seconds, and one shared formatter prints both as yyyy-MM-dd.
 */
package com.obdavia.patient.adapter2;

import android.content.Context;
import android.databinding.DataBindingUtil;

import com.obdavia.core.bean.MyYyzzOrder;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ItemTypeMyOrderBinding;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.widget.SimpleViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyOrderAdapter extends BaseListAdapter<MyYyzzOrder> {

    /**
     * Both helpers share this formatter, which uses the device's default locale and time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public MyOrderAdapter(List<MyYyzzOrder> list, Context context) {
        super(list, context);
    }

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.item_type_my_order;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        MyYyzzOrder myYyzzOrder = items.get(position);
        ItemTypeMyOrderBinding binding = DataBindingUtil.bind(holder.itemView);
        binding.setMyYyzzOrder(myYyzzOrder);
        ImageLoader.loadImage(context,myYyzzOrder.thumbnailIcon,R.mipmap.portrait_doctor_man,R.mipmap.portrait_doctor_man,binding.icon);
        binding.createTimeText.setText(formatTime(myYyzzOrder.creatTime));
        binding.timeText.setText(formatSeconds(myYyzzOrder.time));
    }

    private String formatTime(String str){
        String result = "";
        // Any parse or format exception, including one from null or non-numeric text, is caught
        // and leaves the result empty, so the text view is cleared and the bind goes on.
        try {
            long l = Long.parseLong(str);
            Date date = new Date(l);
            result = dateFormat.format(date);
        }
        catch (Exception e){

        }
        return result;
    }
    // the value is a timestamp in seconds
    private String formatSeconds(String str){
        String result = "";
        try {
            long l = Long.parseLong(str);
            // Seconds are scaled to milliseconds, so 1500000000 becomes 1500000000000 before
            // formatting.
            Date date = new Date(l*1000);
            result = dateFormat.format(date);
        }
        catch (Exception e){

        }
        return result;
    }
}
