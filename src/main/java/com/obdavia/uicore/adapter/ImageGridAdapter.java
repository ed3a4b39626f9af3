/*
 * Drives an editable picker grid: the listener receives add, preview and delete requests, and the
 * caller changes the list and notifies the adapter. The editable flag decides both whether the
 * extra cell is counted and whether long presses are handled; disableEdit switches it off and
 * rebinds every cell.
 */
package com.obdavia.uicore.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdavia.uicore.R;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.widget.SimpleViewHolder;
import com.pizidea.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * 选择图片的网格Adapter
 * <p>
 * One square cell per picked image (the caller's list, not a copy), followed by a "+" cell while
 * editing is allowed. Tapping "+" reports onAddClick, tapping an image onPreviewClick and a long
 * press on an image onDeleteClick. After disableEdit there is no "+" cell and no long press.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<SimpleViewHolder> {

    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;

    private List<ImageItem> items;
    private Context context;
    private ImageGridListener listener;
    /**
     * Starts true; only disableEdit changes it, and nothing sets it back.
     */
    private boolean editable = true;

    public ImageGridAdapter(List<ImageItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setListener(ImageGridListener listener) {
        this.listener = listener;
    }

    /**
     * 只能查看，不能添加和删除
     */
    public void disableEdit() {
        editable = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With 3 images and editing on, the count is 4 and position 3 becomes the add cell.
        return editable ? items.size() + 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the end of the list is the add cell; with editing off no such
        // position is asked for, since the count equals the list size.
        return position < items.size() ? TYPE_IMAGE : TYPE_ADD;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new SquareImageView(parent.getContext());
        if (viewType == TYPE_ADD) {
            // The add cell shows the platform plus icon unscaled on a light grey background
            // instead of a loaded image.
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setBackgroundColor(Color.LTGRAY);
            imageView.setImageResource(android.R.drawable.ic_input_add);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        return new SimpleViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });
            // Returning here keeps the add cell from loading an image or getting a long-press
            // handler.
            return;
        }
        // Loads the item's local path with the error placeholder, as BaseStringAdapter does for
        // URLs.
        ImageLoader.loadImage(context, items.get(position).path, R.mipmap.img_error,
                (ImageView) holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPreviewClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when editing is off leaves the long press unconsumed, so it is
                // not treated as handled.
                if (editable && listener != null) {
                    listener.onDeleteClick(position);
                    return true;
                }
                return false;
            }
        });
    }

    public interface ImageGridListener {
        /**
         * 点击添加
         */
        void onAddClick();

        /**
         * 长按删除
         */
        void onDeleteClick(int position);

        /**
         * 点击预览
         */
        void onPreviewClick(int position);
    }
}
