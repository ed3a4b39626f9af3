/*
 * Binds the item_help layout to a Share and shows its title in one text view. The constructor maps
 * two view slots and calls invalidateAll. setShare or setVariable stores the value and sets bit 1,
 * and executeBindings snapshots and clears dirtyFlags under the lock before writing the title.
 */
package com.melvarex.circle.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.Share;
import com.obdavia.patient.BR;

public class ItemHelpBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because no view is looked up by id; mapBindings finds the root and the title view
     * through their binding tags.
     */
    private static final SparseIntArray sViewsWithIds = null;
    public final TextView titleText;
    /**
     * Holds bit 1 from setShare and bit 2 from invalidateAll. The -1 lasts only until the
     * constructor's invalidateAll call.
     */
    private long dirtyFlags = -1L;
    private Share share;
    private final LinearLayout root;

    public ItemHelpBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static ItemHelpBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, null included, throws with the tag in the message.
        if ("layout/item_help_0".equals(view.getTag())) {
            return new ItemHelpBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    // Marks all bindings as pending
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    public void setShare(Share share) {
        this.share = share;
        synchronized(this) {
            // OR keeps bit 2 from invalidateAll() pending.
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.share) {
            setShare((Share) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: the Share's fields are not observed, so an edited title shows only after
        // another setShare call.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String shareTitle = null;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        Share share = this.share;

        // A null share leaves shareTitle null, so the view is cleared rather than left with the
        // old title.
        if ((dirtyFlags & 3) != 0 && share != null) {
            shareTitle = share.title;
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(titleText, shareTitle);
        }
    }
}
