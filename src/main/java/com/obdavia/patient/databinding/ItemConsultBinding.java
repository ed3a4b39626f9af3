/*
 * Binds an Order to a consult row. The constructor maps seven views from the inflated layout, and
 * a dirty bitmask records what changed: bit 1 for a new Order from setOrder or setVariable, bit 2
 * for a full invalidate. executeBindings reads and clears that mask under the lock, then copies
 * four text fields of the Order into four TextViews. The portrait and the direct-doctor image are
 * public and located by id, so the caller fills them itself. bind checks the root's layout tag
 * before building the binding.
 */
package com.obdavia.patient.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.Order;
import com.obdavia.patient.BR;
import com.obdavia.patient.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binding for the consult list item. Name, title, department and hospital follow the Order; the portrait and
 * the direct-doctor mark are set by the caller.
 */
public class ItemConsultBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots for the views located by id; the static block puts the
     * portrait in slot 1 and the direct-doctor image in slot 4.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout rootLayout;
    public final CircleImageView headImage;
    private final TextView nameText;
    private final TextView positionText;
    public final ImageView docDirImage;
    private final TextView departmentsText;
    private final TextView hospitalText;
    private long dirtyFlags;
    private Order order;

    public ItemConsultBinding(DataBindingComponent bindingComponent, View v) {
        super(bindingComponent, v, 0);
        // All bits are set only until invalidateAll at the end of the constructor replaces them
        // with 2.
        dirtyFlags = -1L;
        // mapBindings fills a seven-slot array: slot 0 is the root, the two id-mapped views take
        // slots 1 and 4, and the bound texts take the rest.
        Object[] bindings = mapBindings(bindingComponent, v, 7, sIncludes, sViewsWithIds);
        rootLayout = (LinearLayout) bindings[0];
        // Only the bound views get setTag(null); headImage and docDirImage were found by id and
        // are left as they are.
        rootLayout.setTag(null);
        headImage = (CircleImageView) bindings[1];
        nameText = (TextView) bindings[2];
        nameText.setTag(null);
        positionText = (TextView) bindings[3];
        positionText.setTag(null);
        docDirImage = (ImageView) bindings[4];
        departmentsText = (TextView) bindings[5];
        departmentsText.setTag(null);
        hospitalText = (TextView) bindings[6];
        hospitalText.setTag(null);
        setRootTag(v);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Value 2 is the full-rebind bit, and executeBindings tests mask 3, so either bit
            // refreshes all four texts.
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

    public void setOrder(Order order) {
        this.order = order;
        synchronized (this) {
            // OR keeps a pending full rebind: for example, flags 2 become 3, and both values pass
            // the mask 3 test.
            dirtyFlags |= 1L;
        }
        // Notifies listeners of the order property first, then schedules executeBindings.
        notifyPropertyChanged(BR.order);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the order variable is recognised; false tells the caller the id was not handled.
        if (variableId == BR.order) {
            setOrder((Order) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // The snapshot and the reset happen together under the lock, so a setOrder arriving
            // afterwards sets a fresh bit that the next pass binds.
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        String trueName = null;
        String positionalTitlesName = null;
        String departmentsName = null;
        String hospitalName = null;
        Order item = order;
        // A null order leaves the texts null, so the views are cleared.
        if ((flags & 3L) != 0L && item != null) {
            trueName = item.trueName;
            positionalTitlesName = item.positionalTitlesName;
            departmentsName = item.departmentsName;
            hospitalName = item.hospitalName;
        }
        if ((flags & 3L) != 0L) {
            TextViewBindingAdapter.setText(nameText, trueName);
            TextViewBindingAdapter.setText(positionText, positionalTitlesName);
            TextViewBindingAdapter.setText(departmentsText, departmentsName);
            TextViewBindingAdapter.setText(hospitalText, hospitalName);
        }
    }

    public static ItemConsultBinding bind(View v, DataBindingComponent bindingComponent) {
        // Accepts only a root tagged for the item_consult layout; any other tag, including none,
        // throws.
        if (!"layout/item_consult_0".equals(v.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + v.getTag());
        }
        return new ItemConsultBinding(bindingComponent, v);
    }

    static {
        // The slot numbers here must match the casts in the constructor: 1 is the CircleImageView
        // and 4 the ImageView.
        sViewsWithIds.put(R.id.iv_head, 1);
        sViewsWithIds.put(R.id.iv_doc_dir, 4);
    }
}
