/*
 * Binds each Position to an item_find_position row through data binding. The name's background
 * color shows whether that position is selected.
 */
package com.obdavia.patient.adapter.find;

import android.content.Context;
import android.databinding.DataBindingUtil;

import com.obdavia.core.bean.Position;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ItemFindPositionBinding;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.widget.SimpleViewHolder;

import java.util.List;

/**
 * @描述： PositionAdapter
 */

public class PositionAdapter extends BaseListAdapter<Position> {
    public PositionAdapter(List<Position> data, Context context) {
        super(data, context);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_find_position;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        Position user = items.get(position);
        ItemFindPositionBinding dataBinding = DataBindingUtil.bind(holder.itemView);
        dataBinding.setPosition(user);
        // A null getIsSelcted is checked before the Boolean is unboxed, so it counts as
        // unselected. Both branches set the color, so recycled rows never keep the previous
        // highlight.
        if(user.getIsSelcted() != null && user.getIsSelcted() == true){
            dataBinding.tvName.setBackgroundColor(context.getResources().getColor(R.color.colorSelected));
        }else{
            dataBinding.tvName.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
    }
}
