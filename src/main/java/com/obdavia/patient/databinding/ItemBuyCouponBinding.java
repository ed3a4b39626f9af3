/*
 * Binds one coupon-for-sale row: the constructor maps six views, setBuyCoupon stores the bean and
 * schedules a rebind, and executeBindings later copies receiveAmount, bugSum and couponEndTime
 * into the value, price and end-date texts. Bit 1L marks a new bean and 2L a full invalidate; the
 * three texts are rebound together whenever either bit is set.
 */
package com.obdavia.patient.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.BuyConponBean;
import com.obdavia.patient.BR;
import com.obdavia.patient.R;

/**
 * Binding for the coupon-to-buy list item. Value, price and end date follow the bean; the limit note and the
 * button are set by the caller.
 */
public class ItemBuyCouponBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout rootLayout;
    private final TextView valueText;
    private final TextView priceText;
    private final TextView endTimeText;
    public final TextView limitText;
    public final TextView buyText;
    private long dirtyFlags;
    private BuyConponBean buyCoupon;

    public ItemBuyCouponBinding(DataBindingComponent bindingComponent, View v) {
        super(bindingComponent, v, 0);
        dirtyFlags = -1L;
        // Six slots: 0 the root, 1 to 3 the value, price and end-date views found by binding tags,
        // and 4 and 5 the limit and buy views found by id through sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, v, 6, sIncludes, sViewsWithIds);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        valueText = (TextView) bindings[1];
        // Each binding tag only served mapBindings, so it is cleared once the view is held in its
        // field.
        valueText.setTag(null);
        priceText = (TextView) bindings[2];
        priceText.setTag(null);
        endTimeText = (TextView) bindings[3];
        endTimeText.setTag(null);
        limitText = (TextView) bindings[4];
        buyText = (TextView) bindings[5];
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(v);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 2L marks everything dirty; setBuyCoupon adds 1L, and executeBindings reacts to
            // either bit.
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

    public void setBuyCoupon(BuyConponBean buyCoupon) {
        this.buyCoupon = buyCoupon;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        // Listeners registered on this binding hear that buyCoupon changed before the rebind is
        // scheduled.
        notifyPropertyChanged(BR.buyCoupon);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.buyCoupon) {
            setBuyCoupon((BuyConponBean) variable);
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
            // Copying and zeroing under the lock means a setBuyCoupon during the pass leaves 1L
            // behind for the next one.
            dirtyFlags = 0L;
        }
        String receiveAmount = null;
        String bugSum = null;
        String couponEndTime = null;
        BuyConponBean item = buyCoupon;
        // A null buyCoupon leaves the texts null, so the views are cleared.
        if ((flags & 3L) != 0L && item != null) {
            receiveAmount = item.receiveAmount;
            bugSum = item.bugSum;
            couponEndTime = item.couponEndTime;
        }
        // Example: flags are 2L after construction and 3L after setBuyCoupon; 3L & 3L is 3L, so
        // all three texts are set from the bean in one pass, while a pass with 0L touches none.
        if ((flags & 3L) != 0L) {
            TextViewBindingAdapter.setText(valueText, receiveAmount);
            TextViewBindingAdapter.setText(priceText, bugSum);
            TextViewBindingAdapter.setText(endTimeText, couponEndTime);
        }
    }

    public static ItemBuyCouponBinding bind(View v, DataBindingComponent bindingComponent) {
        // Only a root inflated from item_buy_coupon carries this tag; any other root throws.
        if (!"layout/item_buy_coupon_0".equals(v.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + v.getTag());
        }
        return new ItemBuyCouponBinding(bindingComponent, v);
    }

    static {
        sViewsWithIds.put(R.id.tv_limit, 4);
        sViewsWithIds.put(R.id.tv_buy, 5);
    }
}
