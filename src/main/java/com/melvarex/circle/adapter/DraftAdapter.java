/*
 * Same shape as the collection list adapter but inflating item_draft, with one row per Integer in
 * the list and a holder that caches two TextViews. Creation and binding go through the public
 * createHolder and bindHolder.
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

public class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.DraftViewHolder> {

    /**
     * Only its size is read, as the row count.
     */
    private List<Integer> items;
    private Context context;

    public DraftAdapter(List<Integer> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(DraftViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public DraftViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new DraftViewHolder(LayoutInflater.from(parent.getContext()).inflate(R
                .layout.item_draft, parent, false));
    }

    public void bindHolder(DraftViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class DraftViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView contentView;

        /**
         * Views are looked up once per holder, and a recycled holder reuses them.
         */
        public DraftViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
        }

    }

}
