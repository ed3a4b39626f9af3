/*
 * Binds a shift-consult row to a MyShiftConsult. setMyShiftConsult stores the bean and requests a
 * rebind. executeBindings copies its telephone and name fields straight into two TextViews. The
 * head image and time views come from ids, are public and are not written here. A dirty-bit long
 * guarded by the object's lock records bit 1 for a new bean and bit 2 for invalidation; the mask 3
 * makes either one refresh both views.
 */
package com.obdavia.patient.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.MyShiftConsult;
import com.obdavia.patient.BR;
import com.obdavia.patient.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ItemMyShiftConsultBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * The image goes in slot 3 and the time in slot 4, both found by id; telephone and name come
     * from binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final CircleImageView ivHead;
    private final LinearLayout rootLayout;
    private long dirtyFlags;
    private MyShiftConsult myShiftConsult;
    private final TextView tvTelephone;
    public final TextView tvName;
    public final TextView tvTime;

    public ItemMyShiftConsultBinding(DataBindingComponent bindingComponent, View v) {
        super(bindingComponent, v, 0);
        dirtyFlags = -1L;
        // Five slots: the root, two tagged text views, the image and the time view.
        Object bindings[] = mapBindings(bindingComponent, v, 5, sIncludes, sViewsWithIds);
        ivHead = (CircleImageView) bindings[3];
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        tvTelephone = (TextView) bindings[2];
        tvTelephone.setTag(null);
        tvName = (TextView) bindings[1];
        tvName.setTag(null);
        tvTime = (TextView) bindings[4];
        setRootTag(v);
        // The first pass clears telephone and name while no bean is set.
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

    public void setMyShiftConsult(MyShiftConsult myShiftConsult) {
        this.myShiftConsult = myShiftConsult;
        synchronized (this) {
            // The OR keeps bit 2 if an invalidation is already pending.
            dirtyFlags |= 1L;
        }
        // Passes property id 5 to listeners before requesting the rebind.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.myShiftConsult is handled; other ids return false.
        if (variableId == BR.myShiftConsult) {
            setMyShiftConsult((MyShiftConsult) variable);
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
        String telephone = null;
        String name = null;
        long flags;
        synchronized (this) {
            // Snapshots and clears atomically, so a setter racing with this pass causes another
            // pass instead of being dropped.
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        MyShiftConsult consult = myShiftConsult;
        if ((flags & 3) != 0L) {
            // The fields are read directly; with a null bean both stay null and both views are
            // cleared.
            if (consult != null) {
                telephone = consult.telephone;
                name = consult.name;
            }
        }
        if ((flags & 3) != 0L) {
            TextViewBindingAdapter.setText(tvTelephone, telephone);
            TextViewBindingAdapter.setText(tvName, name);
        }
    }

    public static ItemMyShiftConsultBinding bind(View v, DataBindingComponent bindingComponent) {
        // A root without this exact layout tag throws RuntimeException reporting the tag found.
        if (!"layout/item_my_shift_consult_0".equals(v.getTag())) {
            throw new RuntimeException((new StringBuilder()).append("view tag isn't correct on view:").append(v.getTag()).toString());
        }
        return new ItemMyShiftConsultBinding(bindingComponent, v);
    }

    static {
        sViewsWithIds.put(R.id.iv, 3);
        sViewsWithIds.put(R.id.tv_time, 4);
    }
}
