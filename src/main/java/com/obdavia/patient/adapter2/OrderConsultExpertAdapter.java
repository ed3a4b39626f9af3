/*
 * Binds OrderConsultExpert records to item_order_consult_expert cards. When there is more than one
 * expert, each card is resized to 90% of the screen width, with small side margins. Each card
 * shows the remaining count. Its book button gets a label and an enabled state from overdue and
 * remaining, and only overdue "0" with remaining above zero enables booking. Book clicks and
 * whole-card clicks go to an optional ExpertClickListener, with the expert object.
 */
package com.obdavia.patient.adapter2;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdavia.core.bean.OrderConsultExpert;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ItemOrderConsultExpertBinding;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.widget.SimpleViewHolder;

import java.util.List;

public class OrderConsultExpertAdapter extends BaseListAdapter<OrderConsultExpert> {

    private ExpertClickListener listener;

    /**
     * The screen width in pixels is read once at construction and used to size every card.
     */
    private int screenWidth;

    public void setListener(ExpertClickListener listener) {
        this.listener = listener;
    }

    public OrderConsultExpertAdapter(List<OrderConsultExpert> list, Context context) {
        super(list, context);
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.item_order_consult_expert;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        // with several experts each card takes 90% of the screen width
        if (items.size() > 1) {
            // The cast expects the item's layout params to belong to a RecyclerView. With a single
            // expert, none of this runs and the card keeps its layout width.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // The multiplication is done before the integer division, so a 1080 px screen gives 90
            // * 1080 / 100 = 972 px.
            params.width = 90 * screenWidth / 100;
            // Only the first card has no left gap, and every card gets an 8 px right margin in raw
            // pixels.
            if (position != 0) {
                params.leftMargin = 8;
            } else {
                params.leftMargin = 0;
            }
            params.rightMargin = 8;
            holder.itemView.setLayoutParams(params);
        }

        final OrderConsultExpert expert = items.get(position);
        ItemOrderConsultExpertBinding binding = DataBindingUtil.bind(holder.itemView);
        binding.setExpert(expert);
        // remaining is parsed only for the comparisons; the text views show the original string.
        int remaining = Integer.parseInt(expert.remaining);
        String overdue = expert.overdue;
        // Any overdue value other than exactly "0", including null, leaves the button disabled.
        if (overdue == null || !overdue.equals("0")) {
            if (remaining <= 0) {
                binding.remainText.setText("0");
                binding.yyText.setText("活动过期");
                binding.yyText.setEnabled(false);
            } else {
                binding.remainText.setText("" + expert.remaining);
                binding.yyText.setText("活动过期");
                binding.yyText.setEnabled(false);
            }
        }
        else {
            // overdue : 0
            if (remaining <= 0) {
                binding.remainText.setText("0");
                binding.yyText.setText("名额已满");
                binding.yyText.setEnabled(false);
            } else {
                binding.remainText.setText("" + expert.remaining);
                binding.yyText.setText("立即预约");
                binding.yyText.setEnabled(true);
            }
        }
        ImageLoader.loadImage(context, expert.thumbnailIcon, R.mipmap.portrait_doctor_man, R.mipmap.portrait_doctor_man, binding.avatar);
        // The book listener is attached even when the button is disabled, because a disabled view
        // does not dispatch clicks.
        binding.yyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBookClick(expert);
                }
            }
        });

        // Clicks anywhere on the card's root view go to onItemClick with the same expert object.
        binding.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(expert);
                }
            }
        });

    }

    public interface ExpertClickListener {
        void onBookClick(OrderConsultExpert expert);
        void onItemClick(OrderConsultExpert expert);
    }
}
