/*
 * Shows a list of image URLs in the item_image_normal layout with Glide, and reports taps and long
 * presses by position to an optional ImageClickListener. onCreateViewHolder and onBindViewHolder
 * delegate to createHolder and bindHolder.
 */
package com.melvarex.circle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melvarex.circle.R;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private List<String> items;
    private Context context;
    /**
     * Built once from the constructor's context and reused for every inflate.
     */
    private LayoutInflater inflater;
    private ImageClickListener listener;

    public ImageAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(ImageClickListener listener) {
        this.listener = listener;
    }

    public ImageViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.item_image_normal, parent, false);
        ImageViewHolder viewHolder = new ImageViewHolder(view);
        return viewHolder;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(ImageViewHolder holder, final int position) {
        // dontAnimate drops Glide's fade-in, and centerCrop fills the view by cropping the
        // overflow. img_error serves as both placeholder and failure image. DiskCacheStrategy.ALL
        // keeps both the source image and the resized image on disk.
        Glide.with(context).load(items.get(position)).dontAnimate()
                .centerCrop().placeholder(R.drawable.img_error).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .error(R.drawable.img_error).into(holder.imageView);
        // The position is fixed at bind time and is the index into items.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        // Like the tap handler, this one only reports when a listener is set. Returning true
        // consumes the long press.
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(position);
                }
                return true;
            }
        });
    }

    public interface ImageClickListener {
        void onItemLongClick(int position);

        void onItemClick(int position);
    }

    /**
     * Package-private and non-static, so only code in this package can name the holder type.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {

        /**
         * Resolved from R.id.iv once per holder.
         */
        public ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv);
        }
    }
}
