/*
 * Binds one Department to a list row that shows its name. setDepartment stores the value and sets
 * bit 1, and invalidateAll sets bit 2. executeBindings takes and clears both bits under the lock
 * and writes the name when either is set. The root and the single TextView are both found through
 * binding tags, so no id map is needed.
 */
package com.obdavia.patient.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.Department;
import com.obdavia.patient.BR;

/**
 * Binding for the department list item. It shows only the department's name.
 */
public class ItemFindDepartmentBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Null because every view read here carries a binding tag.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private final LinearLayout rootLayout;
    public final TextView nameText;
    private long dirtyFlags;
    private Department department;

    public ItemFindDepartmentBinding(DataBindingComponent bindingComponent, View v) {
        super(bindingComponent, v, 0);
        dirtyFlags = -1L;
        // Two slots: the root at 0 and the name text at 1.
        Object[] bindings = mapBindings(bindingComponent, v, 2, sIncludes, sViewsWithIds);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        nameText = (TextView) bindings[1];
        nameText.setTag(null);
        setRootTag(v);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Value 2 marks a full rebind; with bit 1 from setDepartment it makes up the mask 3
            // checked in executeBindings.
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

    public void setDepartment(Department department) {
        this.department = department;
        synchronized (this) {
            // OR rather than assignment, so a pending full rebind survives: for example, 2 becomes
            // 3.
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.department);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the department id is handled; other ids return false so the caller knows they were
        // not consumed.
        if (variableId == BR.department) {
            setDepartment((Department) variable);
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
            // Snapshot and reset share one lock, so a setDepartment made after this point sets a
            // new bit for the next pass.
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        String name = null;
        Department item = department;
        // A null department leaves the text null, so the view is cleared.
        if ((flags & 3L) != 0L && item != null) {
            // getName runs only when a department is set.
            name = item.getName();
        }
        if ((flags & 3L) != 0L) {
            TextViewBindingAdapter.setText(nameText, name);
        }
    }

    public static ItemFindDepartmentBinding bind(View v, DataBindingComponent bindingComponent) {
        // Any root not tagged item_find_department throws, and the message includes the tag found.
        if (!"layout/item_find_department_0".equals(v.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + v.getTag());
        }
        return new ItemFindDepartmentBinding(bindingComponent, v);
    }
}
