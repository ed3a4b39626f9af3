/*
 * RecyclerView adapter with one reply_item row per Integer in its list. Row taps go to a
 * ReplyClickListener with the tapped view and the position. Creation goes through createHolder,
 * and binding goes through bindItemClick, which only attaches the click handler.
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

public class ReplyListAdapter extends RecyclerView.Adapter<ReplyListAdapter.ReplyViewHolder> {

    /**
     * Only its size is read, as the row count.
     */
    private List<Integer> items;
    private Context context;
    private ReplyClickListener listener;

    public ReplyListAdapter(List<Integer> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ReplyViewHolder holder, int position) {
        // Binding attaches only the tap handler, and the cached name view is not written here.
        bindItemClick(holder, position);
    }

    public ReplyViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ReplyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R
                .layout.reply_item, parent, false));
    }

    public void bindItemClick(ReplyViewHolder holder, final int position) {
        // Each rebind replaces the previous handler, so a reused holder reports its current
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setListener must be called
                // before any row can be tapped.
                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Can be set after rows are bound, since the handler reads the field at tap time.
     */
    public void setListener(ReplyClickListener listener) {
        this.listener = listener;
    }

    public interface ReplyClickListener {
        void onItemClick(View view, int position);
    }

    public class ReplyViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }

    }

}
