/*
 * Binds one bank row: the constructor maps the root, logo and name views, and setBank stores the
 * bean, marks it dirty and schedules a rebind. executeBindings later copies the bank's name into
 * the text view. Bit 1L marks a new bank and 2L a full invalidate, and either one makes the name
 * rebind.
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

import com.obdavia.core.bean.Bank;
import com.obdavia.patient.BR;
import com.obdavia.patient.R;

/**
 * Binding for the bank list item. The name follows the Bank; the logo is loaded by the caller.
 */
public class ItemBankBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout rootLayout;
    public final ImageView logoImage;
    private final TextView nameText;
    private long dirtyFlags;
    private Bank bank;

    public ItemBankBinding(DataBindingComponent bindingComponent, View v) {
        super(bindingComponent, v, 0);
        dirtyFlags = -1L;
        // Three slots: the logo, slot 1, comes from sViewsWithIds by id, while the name view, slot
        // 2, is found by its binding tag, which is cleared just after.
        Object[] bindings = mapBindings(bindingComponent, v, 3, sIncludes, sViewsWithIds);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        logoImage = (ImageView) bindings[1];
        nameText = (TextView) bindings[2];
        nameText.setTag(null);
        setRootTag(v);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites every earlier flag, including the all-ones value from the constructor.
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

    public void setBank(Bank bank) {
        this.bank = bank;
        // Set under the same lock executeBindings uses, so a bank set while a pass runs is caught
        // by the next one.
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.bank);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.bank) {
            setBank((Bank) variable);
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
            // Flags are copied and cleared together, so any change arriving afterwards marks the
            // binding dirty again.
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        String name = null;
        Bank item = bank;
        // A null bank leaves the text null, so the view is cleared.
        if ((flags & 3L) != 0L && item != null) {
            name = item.getName();
        }
        // Example: flags are 2L after construction; setBank raises them to 3L; 3L & 3L is
        // non-zero, so the name is read and set, and a later pass with 0L touches nothing.
        if ((flags & 3L) != 0L) {
            TextViewBindingAdapter.setText(nameText, name);
        }
    }

    public static ItemBankBinding bind(View v, DataBindingComponent bindingComponent) {
        if (!"layout/item_bank_0".equals(v.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + v.getTag());
        }
        return new ItemBankBinding(bindingComponent, v);
    }

    static {
        sViewsWithIds.put(R.id.iv, 1);
    }
}
