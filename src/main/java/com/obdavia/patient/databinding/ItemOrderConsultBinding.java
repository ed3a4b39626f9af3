/*
 * Binds a consult-order row to an OrderConsult. setOrderConsult stores the bean, sets dirty bit 1
 * and requests a rebind. executeBindings writes the bean's title field into tvTitle. The image and
 * time views are found by id, exposed publicly and not written here. invalidateAll sets bit 2, and
 * either bit, read and cleared under the object's lock, makes the next pass refresh the title.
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

import com.obdavia.core.bean.OrderConsult;
import com.obdavia.patient.BR;
import com.obdavia.patient.R;

public class ItemOrderConsultBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * The image goes in slot 2 and the time in slot 3, both found by id; the title in slot 1 comes
     * from its binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView ivImage;
    private final LinearLayout rootLayout;
    private long dirtyFlags;
    private OrderConsult orderConsult;
    private final TextView tvTitle;
    public final TextView tvTime;

    public ItemOrderConsultBinding(DataBindingComponent bindingComponent, View v) {
        super(bindingComponent, v, 0);
        dirtyFlags = -1L;
        // Four slots: the root, the title, the image and the time view.
        Object bindings[] = mapBindings(bindingComponent, v, 4, sIncludes, sViewsWithIds);
        ivImage = (ImageView) bindings[2];
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        tvTitle = (TextView) bindings[1];
        tvTitle.setTag(null);
        tvTime = (TextView) bindings[3];
        setRootTag(v);
        // The first pass clears the title while no bean is set.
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

    public void setOrderConsult(OrderConsult orderConsult) {
        this.orderConsult = orderConsult;
        synchronized (this) {
            // The OR keeps bit 2 if an invalidation is already pending.
            dirtyFlags |= 1L;
        }
        // Passes property id 20 to listeners before requesting the rebind.
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.orderConsult is handled; other ids return false.
        if (variableId == BR.orderConsult) {
            setOrderConsult((OrderConsult) variable);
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
        String title = null;
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            // Snapshots and clears the bits together, so a setter racing with this pass marks the
            // row again.
            dirtyFlags = 0L;
        }
        OrderConsult consult = orderConsult;
        // Example: flags 2 after construction gives 2 & 3 = 2, so the title is read; a null bean
        // leaves it null, and tvTitle is cleared.
        if ((flags & 3) != 0L) {
            if (consult != null) {
                title = consult.title;
            }
        }
        if ((flags & 3) != 0L) {
            TextViewBindingAdapter.setText(tvTitle, title);
        }
    }

    public static ItemOrderConsultBinding bind(View v, DataBindingComponent bindingComponent) {
        // Any other root tag, including none, throws RuntimeException showing the tag found.
        if (!"layout/item_order_consult_0".equals(v.getTag())) {
            throw new RuntimeException((new StringBuilder()).append("view tag isn't correct on view:").append(v.getTag()).toString());
        }
        return new ItemOrderConsultBinding(bindingComponent, v);
    }

    static {
        sViewsWithIds.put(R.id.iv, 2);
        sViewsWithIds.put(R.id.tv_time, 3);
    }
}
