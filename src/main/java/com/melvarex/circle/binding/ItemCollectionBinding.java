/*
 * Binds the item_collection layout to a CollectBean, writing its content and title into two text
 * views. The constructor maps the layout's seven view slots and calls invalidateAll, and
 * setCollectBean (also reached through setVariable) stores the bean and marks bit 1 dirty. The
 * data-binding framework later runs executeBindings, which snapshots and clears dirtyFlags under
 * the instance lock and refreshes both views. Changes to the bean's fields are not observed, so
 * the views update only after the setter or invalidateAll runs again.
 */
package com.melvarex.circle.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.CollectBean;
import com.obdavia.patient.BR;
import com.obdavia.patient.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ItemCollectionBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 3 to 6 are found by view id. Slots 1 and 2 are not listed here, so mapBindings finds
     * them by their binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final CircleImageView avatar;
    public final TextView contentText;
    public final TextView nameText;
    public final TextView timeText;
    public final TextView titleText;
    public final TextView typeText;
    /**
     * Bit 1 is set by setCollectBean and bit 2 by invalidateAll(). The initial -1 lasts only until the
     * constructor's invalidateAll() call replaces it with 2.
     */
    private long dirtyFlags = -1L;
    private CollectBean collectBean;
    private final LinearLayout root;

    static {
        sViewsWithIds.put(R.id.iv, 3);
        sViewsWithIds.put(R.id.tv_name, 4);
        sViewsWithIds.put(R.id.tv_time, 5);
        sViewsWithIds.put(R.id.tv_type, 6);
    }

    public ItemCollectionBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.avatar = (CircleImageView) bindings[3];
        this.root = (LinearLayout) bindings[0];
        // Only the root and the two text views that executeBindings writes have their binding tags
        // cleared.
        this.root.setTag(null);
        this.contentText = (TextView) bindings[2];
        this.contentText.setTag(null);
        this.nameText = (TextView) bindings[4];
        this.timeText = (TextView) bindings[5];
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.typeText = (TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    public static ItemCollectionBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null tag or any other string fails the equals test and throws, with the tag in the
        // message.
        if ("layout/item_collection_0".equals(view.getTag())) {
            return new ItemCollectionBinding(bindingComponent, view);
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

    public void setCollectBean(CollectBean collectBean) {
        this.collectBean = collectBean;
        synchronized(this) {
            // OR keeps a pending bit 2 from invalidateAll(), so a full pass is not lost.
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.collectBean) {
            setCollectBean((CollectBean) variable);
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
        long dirtyFlags = 0;
        String content = null;
        String titleTextContent = null;
        synchronized(this) {
            // The flags are read and zeroed under one lock, so a setter call made during the pass
            // sets fresh bits for the next pass instead of being wiped.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        CollectBean collectBean = this.collectBean;

        // Example: the flags are 2 after construction and setCollectBean makes them 3. Since 3 & 3
        // is nonzero, both fields are read. With a null bean the reads are skipped and both views
        // get null text.
        if ((dirtyFlags & 3) != 0 && collectBean != null) {
            content = collectBean.content;
            titleTextContent = collectBean.title;
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(contentText, content);
            TextViewBindingAdapter.setText(titleText, titleTextContent);
        }
    }
}
