package com.obdavia.uicore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdavia.uicore.widget.SimpleViewHolder;

import java.util.List;

/**
 * 列表Adapter基类
 * <p>
 * One row per item of the list given to the constructor; the list is kept, not copied, so callers
 * change it and then call notify*. Each row is the layout of getLayoutId(viewType), inflated into
 * a SimpleViewHolder; subclasses bind it in onBindViewHolder through holder.itemView.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<SimpleViewHolder> {

    protected List<T> items;
    protected Context context;

    public BaseListAdapter(List<T> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Layout resource of a row of the given view type.
     */
    public abstract int getLayoutId(int viewType);

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
