/*
 * Binds OrderSs records to item_order_ss rows: each record is attached to the data binding, and
 * its thumbnail is loaded into the avatar view, falling back to the default doctor portrait.
 */
package com.obdavia.patient.adapter2;

import android.content.Context;
import android.databinding.DataBindingUtil;

import com.obdavia.core.bean.OrderSs;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ItemOrderSsBinding;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.widget.SimpleViewHolder;

import java.util.List;

public class OrderSsAdapter extends BaseListAdapter<OrderSs> {
    public OrderSsAdapter(List<OrderSs> list, Context context) {
        super(list, context);
    }

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.item_order_ss;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        OrderSs orderSs = items.get(position);
        // The record is read before the binding is obtained, so an out-of-range position throws
        // before any view is touched.
        ItemOrderSsBinding binding = DataBindingUtil.bind(holder.itemView);

        binding.setOrderSs(orderSs);
        ImageLoader.loadImage(context, orderSs.thumbnailIcon, R.mipmap.portrait_doctor_man, R.mipmap.portrait_doctor_man, binding.avatar);
    }
}
