/*
 * Binds the item_more_qz layout to a CircleType, writing its name and digest into two text views.
 * The constructor maps seven view slots and calls invalidateAll. setCircleType or setVariable
 * stores the value and sets bit 1, and the framework's later executeBindings pass takes and clears
 * dirtyFlags under the lock and refreshes both views. The avatar, qzIcon, wrapperLayout and qzText
 * are public for other code and are not touched here.
 */
package com.melvarex.circle.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.CircleType;
import com.obdavia.patient.BR;
import com.obdavia.patient.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ItemMoreQzBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 3 to 6 come from view ids. Slots 1 and 2, the name and digest views, are found by
     * their binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final CircleImageView avatar;
    public final ImageView qzIcon;
    public final LinearLayout root;
    public final LinearLayout wrapperLayout;
    public final TextView digestText;
    public final TextView qzText;
    private final TextView nameText;
    /**
     * Bit 1 comes from setCircleType and bit 2 from invalidateAll(); the constructor replaces -1 with 2.
     */
    private long dirtyFlags = -1L;
    private CircleType circleType;

    static {
        sViewsWithIds.put(R.id.iv, 3);
        sViewsWithIds.put(R.id.ll_wrapper, 4);
        sViewsWithIds.put(R.id.iv_qz, 5);
        sViewsWithIds.put(R.id.tv_qz, 6);
    }

    public ItemMoreQzBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.avatar = (CircleImageView) bindings[3];
        this.qzIcon = (ImageView) bindings[5];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.wrapperLayout = (LinearLayout) bindings[4];
        this.nameText = (TextView) bindings[1];
        // Tags are cleared only on the root and on the two views that executeBindings writes.
        this.nameText.setTag(null);
        this.digestText = (TextView) bindings[2];
        this.digestText.setTag(null);
        this.qzText = (TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    public static ItemMoreQzBinding bind(View view, DataBindingComponent bindingComponent) {
        // A mismatched or null tag throws rather than building a binding over the wrong views.
        if ("layout/item_more_qz_0".equals(view.getTag())) {
            return new ItemMoreQzBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    // Marks all bindings as pending
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    public void setCircleType(CircleType circleType) {
        this.circleType = circleType;
        synchronized(this) {
            // OR-ing leaves a pending bit 2 in place, so flags of 2 become 3.
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.circleType) {
            setCircleType((CircleType) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change to the CircleType's fields alone
        // schedules nothing.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String circleTypeDigest = null;
        String circleTypeName = null;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Zeroing inside the lock lets a setter call made during the pass mark the next pass.
            this.dirtyFlags = 0L;
        }
        CircleType circleType = this.circleType;

        // Worked case: with flags 3 and a non-null circleType, the digest and name are read. With
        // flags 3 and a null circleType, null is written into both views.
        if ((dirtyFlags & 3) != 0 && circleType != null) {
            circleTypeDigest = circleType.digest;
            circleTypeName = circleType.name;
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(nameText, circleTypeName);
            TextViewBindingAdapter.setText(digestText, circleTypeDigest);
        }
    }
}
