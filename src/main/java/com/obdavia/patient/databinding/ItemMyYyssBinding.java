/*
 * Binds a MyYyss to a booking row. The constructor maps seven views, and a dirty bitmask records
 * changes: bit 1 for a new value from setMyYyss or setVariable, bit 2 for a full invalidate.
 * executeBindings reads and clears that mask under the lock, then copies four text fields into the
 * name, title, department and hospital views. The portrait and the creation-time text are public
 * and located by id for the caller to fill.
 */
package com.obdavia.patient.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.MyYyss;
import com.obdavia.patient.BR;
import com.obdavia.patient.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binding for the my-surgery-booking list item. Name, title, department and hospital follow the MyYyss; the
 * portrait and the creation date are set by the caller.
 */
public class ItemMyYyssBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots for the two views that are located by id: the portrait goes to slot 1
     * and the time text to slot 6.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout rootLayout;
    public final CircleImageView headImage;
    private final TextView nameText;
    private final TextView positionText;
    private final TextView departmentsText;
    private final TextView hospitalText;
    public final TextView creatTimeText;
    private long dirtyFlags;
    private MyYyss myYyss;

    public ItemMyYyssBinding(DataBindingComponent bindingComponent, View v) {
        super(bindingComponent, v, 0);
        dirtyFlags = -1L;
        // Seven slots: the root at 0, the id-mapped views at 1 and 6, and the four bound texts at
        // 2 to 5.
        Object[] bindings = mapBindings(bindingComponent, v, 7, sIncludes, sViewsWithIds);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        headImage = (CircleImageView) bindings[1];
        nameText = (TextView) bindings[2];
        nameText.setTag(null);
        positionText = (TextView) bindings[3];
        positionText.setTag(null);
        departmentsText = (TextView) bindings[4];
        departmentsText.setTag(null);
        hospitalText = (TextView) bindings[5];
        hospitalText.setTag(null);
        // creatTimeText gets no setTag(null); it was found by id and is not written by
        // executeBindings.
        creatTimeText = (TextView) bindings[6];
        setRootTag(v);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Value 2 is the full-rebind bit; executeBindings tests mask 3, so this or a setMyYyss
            // bit refreshes all four texts.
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

    public void setMyYyss(MyYyss myYyss) {
        this.myYyss = myYyss;
        synchronized (this) {
            // OR keeps a pending full rebind: for example, flags 2 become 3.
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.myYyss);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the myYyss variable is recognised; other ids return false.
        if (variableId == BR.myYyss) {
            setMyYyss((MyYyss) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never dirty this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // Taken and cleared together under the lock, so a setMyYyss made afterwards sets a
            // fresh bit for the next pass.
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        String trueName = null;
        String positionalTitlesName = null;
        String departmentsName = null;
        String hospitalName = null;
        MyYyss item = myYyss;
        // A null myYyss leaves the texts null, so the views are cleared.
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

    public static ItemMyYyssBinding bind(View v, DataBindingComponent bindingComponent) {
        // The expected tag is layout/item_type_my_yyss_0; a row inflated from any other layout
        // throws.
        if (!"layout/item_type_my_yyss_0".equals(v.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + v.getTag());
        }
        return new ItemMyYyssBinding(bindingComponent, v);
    }

    static {
        // These slot numbers must match the casts in the constructor: 1 is the CircleImageView and
        // 6 the time TextView.
        sViewsWithIds.put(R.id.iv, 1);
        sViewsWithIds.put(R.id.tv_time, 6);
    }
}
