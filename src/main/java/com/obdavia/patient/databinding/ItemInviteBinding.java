/*
 * Binds an invitation row to an InviteBean. setInviteBean stores the bean and requests a rebind.
 * executeBindings chooses one of two fixed strings for tvInviteText depending on the bean's
 * isDoctor flag. The phone and time views are found by id, exposed publicly and never written
 * here. Dirty bits (1 for a new bean, 2 for invalidation) are read and cleared under the object's
 * lock.
 */
package com.obdavia.patient.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.InviteBean;
import com.obdavia.patient.BR;
import com.obdavia.patient.R;

public class ItemInviteBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Phone and time are found by id, in slots 2 and 3; the invite text in slot 1 comes from its
     * binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout rootLayout;
    private long dirtyFlags;
    private InviteBean inviteBean;
    private final TextView tvInviteText;
    public final TextView tvPhone;
    public final TextView tvTime;

    public ItemInviteBinding(DataBindingComponent bindingComponent, View v) {
        super(bindingComponent, v, 0);
        dirtyFlags = -1L;
        // Four slots: the root and three text views.
        Object bindings[] = mapBindings(bindingComponent, v, 4, sIncludes, sViewsWithIds);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        tvInviteText = (TextView) bindings[1];
        tvInviteText.setTag(null);
        tvPhone = (TextView) bindings[2];
        tvTime = (TextView) bindings[3];
        setRootTag(v);
        // The first pass shows the non-doctor text even with no bean, since a null bean counts as
        // not a doctor.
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

    public void setInviteBean(InviteBean inviteBean) {
        this.inviteBean = inviteBean;
        synchronized (this) {
            // The OR keeps a pending invalidation (bit 2) set.
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.inviteBean is handled; other ids return false.
        if (variableId == BR.inviteBean) {
            setInviteBean((InviteBean) variable);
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
        String inviteText = null;
        synchronized (this) {
            // Snapshots and clears the bits in one locked step, so a later setter triggers another
            // pass.
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        InviteBean bean = inviteBean;
        if ((flags & 3) != 0L) {
            // A null bean falls back to false, so it gets the same text as a non-doctor bean
            // rather than an empty view.
            boolean isDoctor = false;
            if(bean!=null){
                isDoctor = bean.isDoctor;
            }
            if ((flags & 3) != 0L) {
                if (isDoctor) {
                    flags |= 8L;
                } else {
                    flags |= 4L;
                }
            }
            // Example: isDoctor true selects the first string, while false or a null bean selects
            // the second; once this block runs, the text is never null.
            inviteText = isDoctor ? "注册了晨光健康医生版" : "注册了晨光健康用户版";
        }
        if ((flags & 3) != 0L) {
            TextViewBindingAdapter.setText(tvInviteText, inviteText);
        }
    }

    public static ItemInviteBinding bind(View v, DataBindingComponent bindingComponent) {
        if (!"layout/item_invite_0".equals(v.getTag())) {
            throw new RuntimeException((new StringBuilder()).append("view tag isn't correct on view:").append(v.getTag()).toString());
        }
        return new ItemInviteBinding(bindingComponent, v);
    }

    static {
        sViewsWithIds.put(R.id.tv_phone, 2);
        sViewsWithIds.put(R.id.tv_time, 3);
    }
}
