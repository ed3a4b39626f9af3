/*
 * Binds OrderConsult records to item_order_consult rows: it attaches each record to the data
 * binding, writes a labelled date into tvTime, and loads the record's image. The date pattern puts
 * year, month and day with Chinese unit characters between them.
 */
package com.obdavia.patient.adapter2;

import android.content.Context;
import android.databinding.DataBindingUtil;

import com.obdavia.core.bean.OrderConsult;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ItemOrderConsultBinding;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.widget.SimpleViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderConsultAdapter extends BaseListAdapter<OrderConsult> {
    /**
     * The formatter uses the device's default locale and time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

    public OrderConsultAdapter(List<OrderConsult> list, Context context) {
        super(list, context);
    }

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.item_order_consult;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        OrderConsult orderConsult = items.get(position);
        ItemOrderConsultBinding binding = DataBindingUtil.bind(holder.itemView);
        binding.setOrderConsult(orderConsult);
        // tvTime shows a time only for a non-empty time, which must then be epoch milliseconds;
        // otherwise it is cleared.
        // Long.parseLong is not guarded here.
        if (orderConsult.time != null && !orderConsult.time.equals("")) {
            long l = Long.parseLong(orderConsult.time);
            Date date = new Date(l);
            String format = dateFormat.format(date);
            // The formatted date follows a fixed label prefix in the same text.
            binding.tvTime.setText("坐诊时间：" + format);
        } else {
            binding.tvTime.setText("");
        }
        // Two different drawables are passed here, img_default_information and img_error, where
        // the other adapters in this package pass one drawable twice.
        ImageLoader.loadImage(context, orderConsult.image, R.mipmap.img_default_information, R.mipmap.img_error, binding.ivImage);
    }
}
