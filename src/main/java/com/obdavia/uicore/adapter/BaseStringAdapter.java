/*
 * Shows a list of image URLs as a grid of center-cropped cells, each loaded through ImageLoader
 * with an error placeholder. Cells are built in code, so there is no layout resource, and taps are
 * forwarded by position.
 */
package com.obdavia.uicore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdavia.uicore.R;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.widget.SimpleViewHolder;

import java.util.List;

/**
 * 图片网格Adapter
 * <p>
 * One square image cell per URL of the list given to the constructor (the caller's list, not a
 * copy). A tap reports the cell's position to the OnItemClickListener, if one is set.
 */
public class BaseStringAdapter extends RecyclerView.Adapter<SimpleViewHolder> {

    protected List<String> items;
    protected Context context;

    private OnItemClickListener listener;

    public BaseStringAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // SquareImageView sets its own layout params and padding, so the cell needs no inflation.
        ImageView imageView = new SquareImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new SimpleViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        ImageLoader.loadImage(context, items.get(position), R.mipmap.img_error,
                (ImageView) holder.itemView);
        // Each bind replaces the click listener, so a recycled cell never keeps the one from its
        // earlier item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, so a cell shifted
                // by later inserts or removals reports its current index; NO_POSITION means the
                // cell is being removed, and the tap is dropped.
                int current = holder.getAdapterPosition();
                if (listener != null && current != RecyclerView.NO_POSITION) {
                    listener.onItemClick(current);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
