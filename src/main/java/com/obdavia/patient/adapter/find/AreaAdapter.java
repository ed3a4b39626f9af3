/*
 * Binds each Area to an item_find_area row through data binding. The name's background is tinted
 * to show whether that area is currently selected.
 */
package com.obdavia.patient.adapter.find;

import android.content.Context;
import android.databinding.DataBindingUtil;

import com.obdavia.core.bean.Area;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ItemFindAreaBinding;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.widget.SimpleViewHolder;

import java.util.List;

public class AreaAdapter extends BaseListAdapter<Area> {
    public AreaAdapter(List<Area> data, Context context) {
        super(data, context);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_find_area;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        Area user = items.get(position);
        ItemFindAreaBinding dataBinding = DataBindingUtil.bind(holder.itemView);
        dataBinding.setArea(user);
        // getIsSelcted yields a Boolean, so it is null-checked before unboxing. A null value
        // counts as unselected and gets the white background.
        if(user.getIsSelcted() != null && user.getIsSelcted() == true){
            dataBinding.areaNameText.setBackgroundResource(R.color.colorSelected);
        }else{
            dataBinding.areaNameText.setBackgroundResource(R.color.colorWhite);
        }
    }
}
