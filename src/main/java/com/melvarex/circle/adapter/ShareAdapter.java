/*
 * Binds each Share to the item_help layout through data binding alone. Row content comes from the
 * layout's expressions over the share variable, and no listeners or code-side view changes are
 * set.
 */
package com.melvarex.circle.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;

import com.obdavia.core.bean.Share;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.widget.SimpleViewHolder;
import com.melvarex.circle.R;
import com.melvarex.circle.binding.ItemHelpBinding;

import java.util.List;

public class ShareAdapter extends BaseListAdapter<Share> {

    public ShareAdapter(List<Share> list, Context context) {
        super(list, context);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_help;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        // position indexes the list passed to the constructor.
        Share share = items.get(position);
        ItemHelpBinding binding = (ItemHelpBinding) DataBindingUtil.bind(holder.itemView);
        binding.setShare(share);
    }
}
