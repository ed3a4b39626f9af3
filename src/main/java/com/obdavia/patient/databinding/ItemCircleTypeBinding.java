/*
 * Binds one circle type row: the constructor maps the root, avatar and name views, setCircleType
 * stores the bean and schedules a rebind, and executeBindings copies its name field into the text
 * view. Bit 1L marks a new circleType and 2L a full invalidate; the name is rebound when either is
 * set.
 */
package com.obdavia.patient.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.CircleType;
import com.obdavia.patient.BR;
import com.obdavia.patient.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binding for the circle type item. The name follows the CircleType; the avatar is loaded by the caller.
 */
public class ItemCircleTypeBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout rootLayout;
    public final CircleImageView avatarImage;
    private final TextView nameText;
    private long dirtyFlags;
    private CircleType circleType;

    public ItemCircleTypeBinding(DataBindingComponent bindingComponent, View v) {
        super(bindingComponent, v, 0);
        dirtyFlags = -1L;
        // Slot 1, the avatar, is found by id through sViewsWithIds; slot 2, the name, is found by
        // its binding tag, which is then cleared.
        Object[] bindings = mapBindings(bindingComponent, v, 3, sIncludes, sViewsWithIds);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        avatarImage = (CircleImageView) bindings[1];
        nameText = (TextView) bindings[2];
        nameText.setTag(null);
        // Records this binding on the root view so it can later be looked up from that view.
        setRootTag(v);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 2L replaces whatever flags were set, including the all-ones value from the
            // constructor.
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

    public void setCircleType(CircleType circleType) {
        this.circleType = circleType;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        // Listeners added to this binding hear of the change before the rebind is scheduled.
        notifyPropertyChanged(BR.circleType);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other id returns false, meaning this layout has no such variable.
        if (variableId == BR.circleType) {
            setCircleType((CircleType) variable);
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
            flags = dirtyFlags;
            // Reading and zeroing the flags in one locked step means a setCircleType during the
            // pass leaves 1L for the next pass.
            dirtyFlags = 0L;
        }
        String name = null;
        CircleType item = circleType;
        // A null circleType leaves the text null, so the view is cleared.
        if ((flags & 3L) != 0L && item != null) {
            name = item.name;
        }
        // Example: flags are 2L after construction; setCircleType raises them to 3L; they are
        // zeroed before the read, and 3L & 3L is non-zero, so the name is read and set.
        if ((flags & 3L) != 0L) {
            TextViewBindingAdapter.setText(nameText, name);
        }
    }

    public static ItemCircleTypeBinding bind(View v, DataBindingComponent bindingComponent) {
        // Only a root inflated from item_circle_type carries this tag; any other root throws.
        if (!"layout/item_circle_type_0".equals(v.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + v.getTag());
        }
        return new ItemCircleTypeBinding(bindingComponent, v);
    }

    static {
        sViewsWithIds.put(R.id.iv, 1);
    }
}
