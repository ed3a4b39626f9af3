/*
 * Binds a list of InfoListItem records to rows built from item_information, with one layout for
 * every item type. Each bind attaches the item to the row's data binding and then loads the item's
 * image into the row's ImageView, passing the same default drawable for both fallback arguments.
 */
package com.obdavia.patient.adapter2;

import android.content.Context;
import android.databinding.DataBindingUtil;

import com.obdavia.core.bean.InfoListItem;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ItemInformationBinding;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.widget.SimpleViewHolder;

import java.util.List;

public class InformationAdapter extends BaseListAdapter<InfoListItem> {
    public InformationAdapter(List<InfoListItem> list, Context context) {
        super(list, context);
    }

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.item_information;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        ItemInformationBinding binding = DataBindingUtil.bind(holder.itemView);
        // The position indexes items directly, because this adapter has no header row.
        InfoListItem infoListItem = items.get(position);
        binding.setInfoListItem(infoListItem);
        ImageLoader.loadImage(context,infoListItem.getImage(),R.mipmap.img_default_information,R.mipmap.img_default_information,binding.ivImage);
    }
}
