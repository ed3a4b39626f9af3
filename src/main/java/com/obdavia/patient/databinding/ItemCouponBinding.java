/*
 * Maps the five views of a coupon row so callers can fill them directly. There is no data
 * variable, so the binding work is only dirty-flag bookkeeping. Every child view is located
 * through the static id map, and bind rejects a view whose layout tag differs.
 */
package com.obdavia.patient.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.patient.R;

/**
 * Binding for the coupon list item. It has no variables; the caller fills every view, all found by id.
 */
public class ItemCouponBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout rootLayout;
    public final ImageView couponImage;
    public final TextView priceText;
    public final TextView outTimeText;
    public final ImageView checkImage;
    private long dirtyFlags;

    public ItemCouponBinding(DataBindingComponent bindingComponent, View v) {
        super(bindingComponent, v, 0);
        dirtyFlags = -1L;
        // Five slots: the root at 0, then the image, price, out-time text and check image at 1 to
        // 4, as set by the static id map.
        Object[] bindings = mapBindings(bindingComponent, v, 5, sIncludes, sViewsWithIds);
        rootLayout = (LinearLayout) bindings[0];
        // Only the root's tag is cleared; the children were found by id.
        rootLayout.setTag(null);
        couponImage = (ImageView) bindings[1];
        priceText = (TextView) bindings[2];
        outTimeText = (TextView) bindings[3];
        checkImage = (ImageView) bindings[4];
        setRootTag(v);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough because no output depends on a variable.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable exists, so every id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No variables, so nothing is bound; only the flags are cleared.
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    public static ItemCouponBinding bind(View v, DataBindingComponent bindingComponent) {
        // A root not tagged for item_coupon throws rather than having the wrong views mapped.
        if (!"layout/item_coupon_0".equals(v.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + v.getTag());
        }
        return new ItemCouponBinding(bindingComponent, v);
    }

    static {
        // Each entry fixes the slot its view lands in, and the constructor's casts rely on that
        // order.
        sViewsWithIds.put(R.id.iv, 1);
        sViewsWithIds.put(R.id.tv_price, 2);
        sViewsWithIds.put(R.id.tv_out_time, 3);
        sViewsWithIds.put(R.id.iv_check, 4);
    }
}
