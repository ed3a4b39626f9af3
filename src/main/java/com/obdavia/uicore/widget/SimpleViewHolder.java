/*
 * Holds an item view for RecyclerView adapters that need no cached child views.
 */
package com.obdavia.uicore.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
