/*
 * Binds a single-text list row to a Position. setPosition stores the bean, sets dirty bit 1 and
 * requests a rebind, and executeBindings later writes the position's name into tvName.
 * invalidateAll sets bit 2 instead, and either bit makes the next pass refresh the view. The bits
 * are read and cleared under the object's lock. bind checks the root view's layout tag before
 * constructing.
 */
package com.obdavia.patient.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.Position;
import com.obdavia.patient.BR;

public class ItemFindPositionBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Null because both bound views are found by their binding tags, not by id.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private final LinearLayout rootLayout;
    public final TextView tvName;
    private long dirtyFlags;
    private Position position;

    public ItemFindPositionBinding(DataBindingComponent bindingComponent, View v) {
        super(bindingComponent, v, 0);
        dirtyFlags = -1;
        // Two slots: 0 is the root layout, 1 the name text view.
        Object allBindings[] = mapBindings(bindingComponent, v, 2, sIncludes, sViewsWithIds);
        rootLayout = ((LinearLayout) (allBindings[0]));
        rootLayout.setTag(null);
        tvName = ((TextView) (allBindings[1]));
        tvName.setTag(null);
        setRootTag(v);
        // Guarantees a first pass, which writes null into tvName while no position is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this)  {
            if(dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    public void setPosition(Position position) {
        this.position = position;
        synchronized(this) {
            // The OR keeps a pending full invalidation (bit 2) alongside the new bit 1.
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Unknown variable ids return false; a non-Position value fails the cast.
        if (variableId == BR.position) {
            setPosition((Position) variable);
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
        synchronized(this) {
            // Snapshots and clears together so a concurrent setPosition marks the row again
            // instead of being dropped.
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        String name = null;
        Position item = position;
        // Either bit 1 or bit 2 (mask 3) triggers the read; with a null position the name stays
        // null and tvName is cleared.
        if((flags & 3L) != 0L && item != null)
            name = item.getName();
        if((flags & 3L) != 0L)
            TextViewBindingAdapter.setText(tvName, name);
    }

    public static ItemFindPositionBinding bind(View v, DataBindingComponent bindingComponent) {
        if(!"layout/item_find_position_0".equals(v.getTag()))
            throw new RuntimeException((new StringBuilder()).append("view tag isn't correct on view:").append(v.getTag()).toString());
        else
            return new ItemFindPositionBinding(bindingComponent, v);
    }
}
