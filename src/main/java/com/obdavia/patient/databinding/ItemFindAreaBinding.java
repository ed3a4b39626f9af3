/*
 * Binds one Area to a list row that shows its name. setArea stores the Area and sets bit 1, and
 * invalidateAll sets bit 2. executeBindings clears the flags under the lock and writes the name
 * when either bit is set. The layout holds only the root and one TextView, and both are found
 * through their binding tags.
 */
package com.obdavia.patient.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.Area;
import com.obdavia.patient.BR;

/**
 * Binding for the area list item. It shows only the area's name.
 */
public class ItemFindAreaBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Null because every view read here carries a binding tag.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private final LinearLayout rootLayout;
    public final TextView areaNameText;
    private long dirtyFlags;
    private Area area;

    public ItemFindAreaBinding(DataBindingComponent bindingComponent, View v) {
        super(bindingComponent, v, 0);
        dirtyFlags = -1L;
        // Two slots: the root at 0 and the name text at 1.
        Object[] bindings = mapBindings(bindingComponent, v, 2, sIncludes, sViewsWithIds);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        areaNameText = (TextView) bindings[1];
        areaNameText.setTag(null);
        setRootTag(v);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the full-rebind bit; together with the setArea bit it forms the mask 3
            // tested in executeBindings.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    public void setArea(Area area) {
        this.area = area;
        synchronized (this) {
            // OR keeps a pending full rebind: for example, 2 becomes 3.
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.area);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the area variable is handled; any other id returns false.
        if (variableId == BR.area) {
            setArea((Area) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // Read and cleared in one locked step, so a setArea that comes later is not lost.
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        String areaName = null;
        Area item = area;
        // A null area leaves the text null, so the view is cleared.
        if ((flags & 3L) != 0L && item != null) {
            // getAreaName is reached only for a non-null area.
            areaName = item.getAreaName();
        }
        if ((flags & 3L) != 0L) {
            TextViewBindingAdapter.setText(areaNameText, areaName);
        }
    }

    public static ItemFindAreaBinding bind(View v, DataBindingComponent bindingComponent) {
        // Only a root tagged item_find_area is accepted; otherwise the RuntimeException reports
        // the tag it found.
        if (!"layout/item_find_area_0".equals(v.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + v.getTag());
        }
        return new ItemFindAreaBinding(bindingComponent, v);
    }
}
