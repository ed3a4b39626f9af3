/*
 * Binds MyYyss records to item_type_my_yyss rows by attaching each record to the data binding,
 * loading its thumbnail into the head image, and printing creatTime as a yyyy-MM-dd date. The time
 * is read as epoch milliseconds and formatted in the device's default time zone.
 */
package com.obdavia.patient.adapter2;

import android.content.Context;
import android.databinding.DataBindingUtil;

import com.obdavia.core.bean.MyYyss;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ItemMyYyssBinding;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.widget.SimpleViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyYyssAdapter extends BaseListAdapter<MyYyss>{

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public MyYyssAdapter(List<MyYyss> list, Context context) {
        super(list, context);
    }

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.item_type_my_yyss;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        MyYyss myYyss = items.get(position);
        ItemMyYyssBinding binding = DataBindingUtil.bind(holder.itemView);
        binding.setMyYyss(myYyss);
        ImageLoader.loadImage(context,myYyss.thumbnailIcon,R.mipmap.portrait_doctor_man,R.mipmap.portrait_doctor_man,binding.headImage);
        binding.creatTimeText.setText(formatTime(myYyss.creatTime));
    }

    private String formatTime(String str){
        String result = "";
        // Text that can't be parsed as a long, including null, is caught here, so the date text
        // becomes empty instead of the bind failing.
        try {
            long l = Long.parseLong(str);
            Date date = new Date(l);
            result = dateFormat.format(date);
        }
        catch (Exception e){

        }
        return result;
    }
}
