/*
 * Binds each Order to an item_consult row through data binding. It loads the order's thumbnailIcon
 * into the head image, using the male doctor portrait as the one fallback resource, and toggles
 * the docDirImage marker.
 */
package com.obdavia.patient.adapter.consult;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.View;

import com.obdavia.core.bean.Order;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ItemConsultBinding;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.widget.SimpleViewHolder;

import java.util.List;

public class OrderAdapter extends BaseListAdapter<Order> {
    public OrderAdapter(List<Order> data, Context context) {
        super(data, context);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_consult;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        Order doctor = items.get(position);
        ItemConsultBinding dataBinding = DataBindingUtil.bind(holder.itemView);
        dataBinding.setOrder(doctor);
        ImageLoader.loadImage(context,doctor.thumbnailIcon,R.mipmap.portrait_doctor_man,dataBinding.headImage);
        // The marker is visible only when startdoctorid is null and hidden otherwise. Setting both
        // cases keeps recycled rows from keeping a stale marker.
        if(doctor.startdoctorid == null){
            dataBinding.docDirImage.setVisibility(View.VISIBLE);
        }else{
            dataBinding.docDirImage.setVisibility(View.GONE);
        }
    }
}
