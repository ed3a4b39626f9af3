/*
 * Lists the user's shares, binding each Share to the item_share row and loading its image into the
 * icon view with ImageLoader. The default user picture is passed as both of the extra image
 * arguments. Taps are forwarded by adapter position to a ShareListener: a tap on the row calls
 * onShareClick, and a tap on the share button calls onItemClick. Both handlers read the listener
 * field when the tap happens and do nothing while it is null.
 */
package com.obdavia.patient.adapter3;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.View;

import com.obdavia.core.bean.Share;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ItemShareBinding;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.widget.SimpleViewHolder;

import java.util.List;

/**
 * 我的分享Adapter
 */
public class ShareAdapter extends BaseListAdapter<Share> {
    private ShareListener listener;

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public ShareAdapter(List<Share> list, Context context) {
        super(list, context);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_share;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        final Share share = items.get(position);
        ItemShareBinding binding = DataBindingUtil.bind(holder.itemView);
        binding.setShare(share);
        ImageLoader.loadImage(context, share.image, R.mipmap.img_share_user, R.mipmap.img_share_user, binding.icon);
        binding.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is the one captured when this row was bound, not one looked up
                    // at tap time.
                    listener.onShareClick(position);
                }
            }
        });

        binding.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    public interface ShareListener {
        void onItemClick(int position);

        void onShareClick(int position);
    }
}
