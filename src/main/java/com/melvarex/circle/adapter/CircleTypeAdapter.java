/*
 * Renders each CircleType as a row of the item_more_qz layout, with its image, a join/joined
 * toggle and click forwarding. All rows share one listener set through setListener, and taps reach
 * it as onJoin, onLeave or onOpen with the row position captured at bind time. Binding and the tap
 * handler use the same joined test: a null or "0" ucId counts as not joined.
 */
package com.melvarex.circle.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.View;

import com.obdavia.core.bean.CircleType;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.widget.SimpleViewHolder;
import com.melvarex.circle.R;
import com.melvarex.circle.binding.ItemMoreQzBinding;

import java.util.List;

public class CircleTypeAdapter extends BaseListAdapter<CircleType> {
    /**
     * Optional; each tap handler checks it for null, so taps are ignored until it is set.
     */
    private CircleTypeListener listener;

    public void setListener(CircleTypeListener listener) {
        this.listener = listener;
    }

    public CircleTypeAdapter(List<CircleType> list, Context context) {
        super(list, context);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_more_qz;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {
        final CircleType circleType = items.get(position);
        ItemMoreQzBinding binding = (ItemMoreQzBinding) DataBindingUtil.bind(holder.itemView);
        binding.setCircleType(circleType);
        // The same placeholder drawable is used while loading and when loading fails.
        ImageLoader.loadImage(context, circleType.image, R.drawable.img_placeholde,
                R.drawable.img_placeholde, binding.avatar);
        // Only rows whose isDefault is "0" show the toggle. INVISIBLE rather than GONE keeps its
        // space so rows line up. isDefault must not be null here.
        if (circleType.isDefault.equals("0")) {
            binding.wrapperLayout.setVisibility(View.VISIBLE);
        } else {
            binding.wrapperLayout.setVisibility(View.INVISIBLE);
        }
        // Not joined gets the highlighted icon, the primary color and "加入" (join). Joined gets the
        // plain icon, the text color and "已加入" (joined).
        if (circleType.ucId == null || circleType.ucId.equals("0")) {
            binding.qzIcon.setImageResource(R.drawable.icon_tab_circle_selected);
            binding.qzText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            binding.qzText.setText("加入");
        } else {
            binding.qzIcon.setImageResource(R.drawable.icon_tab_circle);
            binding.qzText.setTextColor(context.getResources().getColor(R.color.colorText));
            binding.qzText.setText("已加入");
        }
        binding.wrapperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // ucId is read at tap time, not at bind time, so a change to this bean object
                    // decides between join and leave even before the row is rebound.
                    if (circleType.ucId == null || circleType.ucId.equals("0")) {
                        listener.onJoin(position);
                    } else {
                        listener.onLeave(position);
                    }
                }
            }
        });
        // Taps on the toggle are consumed by its own listener, so this whole-row listener only
        // sees taps elsewhere in the row.
        binding.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOpen(position);
                }
            }
        });
    }

    public interface CircleTypeListener {
        void onJoin(int position);

        void onLeave(int position);
        void onOpen(int position);
    }
}
