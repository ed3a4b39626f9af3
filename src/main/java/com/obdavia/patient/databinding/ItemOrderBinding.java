/*
 * Binds an order row to an Order bean. setOrder stores the bean, sets dirty bit 1 and requests a
 * rebind. executeBindings writes the order's trueName into tvName and its orderNumber, converted
 * to decimal text, into tvOrderNumber. The date, time, diagnosis type, pay price and pay result
 * views are found by id, made public and not written here. invalidateAll sets bit 2, and the bits
 * are read and cleared under the object's lock.
 */
package com.obdavia.patient.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.Order;
import com.obdavia.patient.BR;
import com.obdavia.patient.R;

public class ItemOrderBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slots 3 to 7 are found by id; slots 1 and 2 come from binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout rootLayout;
    private long dirtyFlags;
    private Order order;
    private final TextView tvName;
    private final TextView tvOrderNumber;
    public final TextView tvDate;
    public final TextView tvDiagnosisType;
    public final TextView tvPayPrice;
    public final TextView tvPayResult;
    public final TextView tvTime;

    public ItemOrderBinding(DataBindingComponent bindingComponent, View v) {
        super(bindingComponent, v, 0);
        dirtyFlags = -1;
        // Eight slots: the root, two tagged text views and five text views found by id.
        Object allBindings[] = mapBindings(bindingComponent, v, 8, sIncludes, sViewsWithIds);
        rootLayout = ((LinearLayout) (allBindings[0]));
        rootLayout.setTag(null);
        tvName = ((TextView) (allBindings[1]));
        tvName.setTag(null);
        tvOrderNumber = ((TextView) (allBindings[2]));
        tvOrderNumber.setTag(null);
        tvDate = ((TextView) (allBindings[3]));
        tvDiagnosisType = ((TextView) (allBindings[5]));
        tvPayPrice = ((TextView) (allBindings[6]));
        tvPayResult = ((TextView) (allBindings[7]));
        tvTime = ((TextView) (allBindings[4]));
        setRootTag(v);
        // The first pass with no order shows an empty name and the text "0".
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

    public void setOrder(Order o) {
        order = o;
        synchronized (this) {
            // The OR keeps bit 2 if a full invalidation is still pending.
            dirtyFlags = 1 | dirtyFlags;
        }
        // Passes property id 19 to listeners before requesting the rebind.
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.order is handled; other ids return false, and a non-Order value fails the cast.
        if (variableId == BR.order) {
            setOrder((Order) variable);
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
        String trueName = null;
        String orderNumberText = null;
        long flags;
        synchronized (this) {
            // Swaps the bits out under the lock, so a concurrent setOrder causes another pass
            // instead of being lost.
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        Order item = order;
        if ((flags & 3) != 0) {
            // Defaults to 0, so a null order still shows "0" in tvOrderNumber rather than empty
            // text, while the name is cleared.
            long orderNumber = 0L;
            if (item != null) {
                trueName = item.trueName;
                orderNumber = item.orderNumber;
            }
            // Example: an orderNumber of 4821 becomes "4821"; whenever this block runs the text is
            // non-null.
            orderNumberText = String.valueOf(orderNumber);
        }
        if ((flags & 3) != 0) {
            TextViewBindingAdapter.setText(tvName, trueName);
            TextViewBindingAdapter.setText(tvOrderNumber, orderNumberText);
        }
    }

    public static ItemOrderBinding bind(View v, DataBindingComponent bindingComponent) {
        // A root without this exact layout tag throws RuntimeException naming the tag found.
        if (!"layout/item_order_0".equals(v.getTag())) {
            throw new RuntimeException((new StringBuilder()).append("view tag isn't correct on view:").append(v.getTag()).toString());
        }
        return new ItemOrderBinding(bindingComponent, v);
    }

    static {
        sViewsWithIds.put(R.id.tv_date, 3);
        sViewsWithIds.put(R.id.tv_time, 4);
        sViewsWithIds.put(R.id.tv_diagnosis_type, 5);
        sViewsWithIds.put(R.id.tv_pay_price, 6);
        sViewsWithIds.put(R.id.tv_pay_result, 7);
    }
}
