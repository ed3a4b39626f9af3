/*
 * Binds a medical-record row to a MedicalListItem. setMedicalListItem stores the item, sets bit 1
 * and requests a rebind. executeBindings writes the item's name and mobile into two TextViews. The
 * record image, default image, sex and age views are found by id, made public and left for callers
 * to fill. invalidateAll sets bit 2, and either bit makes the next pass refresh; the bits are
 * swapped out under the object's lock.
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

import com.obdavia.core.bean.MedicalListItem;
import com.obdavia.patient.BR;
import com.obdavia.patient.R;

public class ItemMedicalRecordBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slots 3 to 6 are found by id; slots 1 and 2 come from binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView ivDefault;
    public final ImageView ivMedical;
    public final LinearLayout rootLayout;
    private long dirtyFlags;
    private MedicalListItem medicalListItem;
    private final TextView tvName;
    private final TextView tvMobile;
    public final TextView tvAge;
    public final TextView tvSex;

    public ItemMedicalRecordBinding(DataBindingComponent bindingComponent, View v) {
        super(bindingComponent, v, 0);
        dirtyFlags = -1L;
        // Seven slots: the root, two images and four text views.
        Object bindings[] = mapBindings(bindingComponent, v, 7, sIncludes, sViewsWithIds);
        ivDefault = (ImageView) bindings[6];
        ivMedical = (ImageView) bindings[3];
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        tvName = (TextView) bindings[1];
        tvName.setTag(null);
        tvMobile = (TextView) bindings[2];
        tvMobile.setTag(null);
        tvAge = (TextView) bindings[5];
        tvSex = (TextView) bindings[4];
        setRootTag(v);
        // Forces a first pass, which clears name and mobile if no item is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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

    public void setMedicalListItem(MedicalListItem medicalListItem) {
        this.medicalListItem = medicalListItem;
        synchronized (this) {
            // The OR keeps bit 2 if a full invalidation is still pending.
            dirtyFlags |= 1L;
        }
        // Passes property id 16 to listeners before requesting the rebind.
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.medicalListItem is handled; other ids return false, and a wrong type fails the
        // cast.
        if (variableId == BR.medicalListItem) {
            setMedicalListItem((MedicalListItem) variable);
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
        String mobile = null;
        String name = null;
        long flags;
        synchronized (this) {
            // Reads and clears under the lock, so concurrent setter calls mark the row again
            // instead of being lost.
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        MedicalListItem item = medicalListItem;
        // Example: flags is 2 after construction, and 2 & 3 = 2, so the block runs; a null item
        // leaves name and mobile null, and both views are cleared.
        if ((flags & 3) != 0L) {
            if (item != null) {
                mobile = item.getMobile();
                name = item.getName();
            }
        }
        if ((flags & 3) != 0L) {
            TextViewBindingAdapter.setText(tvName, name);
            TextViewBindingAdapter.setText(tvMobile, mobile);
        }
    }

    public static ItemMedicalRecordBinding bind(View v, DataBindingComponent bindingComponent) {
        // Any other root tag, including none, throws RuntimeException with the tag found.
        if (!"layout/item_medical_record_0".equals(v.getTag())) {
            throw new RuntimeException((new StringBuilder()).append("view tag isn't correct on view:").append(v.getTag()).toString());
        }
        return new ItemMedicalRecordBinding(bindingComponent, v);
    }

    static {
        sViewsWithIds.put(R.id.iv_medical, 3);
        sViewsWithIds.put(R.id.tv_sex, 4);
        sViewsWithIds.put(R.id.tv_age, 5);
        sViewsWithIds.put(R.id.iv_default, 6);
    }
}
