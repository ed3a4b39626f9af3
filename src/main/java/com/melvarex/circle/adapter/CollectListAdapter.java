/*
 * Plain RecyclerView adapter that inflates one item_collection row per Integer in its list.
 * onCreateViewHolder and onBindViewHolder delegate to the public createHolder and bindHolder. The
 * view holder looks up four TextViews once, when it is created, so later binds don't search the
 * view tree again.
 */
package com.melvarex.circle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvarex.circle.R;

import java.util.List;

public class CollectListAdapter extends RecyclerView.Adapter<CollectListAdapter.CollectViewHolder> {

    /**
     * Only its size is read, as the row count.
     */
    private List<Integer> items;
    private Context context;

    public CollectListAdapter(List<Integer> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public CollectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CollectViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public CollectViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to the RecyclerView.
        return new CollectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R
                .layout.item_collection, parent, false));
    }

    public void bindHolder(CollectViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class CollectViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView timeView;
        private TextView titleView;
        private TextView contentView;

        public CollectViewHolder(View itemView) {
            super(itemView);
            // These ids must exist in item_collection. Otherwise findViewById returns null and the
            // fields stay null.
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
        }

    }

}
