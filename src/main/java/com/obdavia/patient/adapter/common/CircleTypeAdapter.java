/*
 * Binds each CircleType in the list to an item_circle_type row through data binding, then fills
 * the row's avatar image from the item itself.
 */
package com.obdavia.patient.adapter.common;

import android.content.Context;
import android.databinding.DataBindingUtil;

import com.obdavia.core.bean.CircleType;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ItemCircleTypeBinding;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.widget.SimpleViewHolder;

import java.util.List;

public class CircleTypeAdapter extends BaseListAdapter<CircleType> {
    public CircleTypeAdapter(List<CircleType> data, Context context) {
        super(data, context);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_circle_type;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        CircleType type = items.get(position);
        ItemCircleTypeBinding dataBinding = DataBindingUtil.bind(holder.itemView);
        dataBinding.setCircleType(type);
        // A ccId of -1 marks an entry that gets the bundled img_more icon. Any other entry loads
        // type.image, passing img_placeholde for both fallback resource arguments.
        if (type.ccId == -1) {
            dataBinding.avatarImage.setImageResource(R.mipmap.img_more);
        }else {
            ImageLoader.loadImage(context,type.image,R.mipmap.img_placeholde,R.mipmap.img_placeholde,dataBinding.avatarImage);
        }
    }
}
