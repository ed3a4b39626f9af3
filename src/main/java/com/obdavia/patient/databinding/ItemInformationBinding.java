/*
 * Binds an information-article row to an InfoListItem. setInfoListItem stores the item, marks it
 * dirty and requests a rebind. executeBindings then copies the item's title, digest, category and
 * creation date strings into four TextViews. The image view is found by id and exposed publicly,
 * but it is never set here. Dirty bits are shared under the object's lock: 1 for a new item, 2 for
 * a full invalidation, and the mask 3 treats them alike.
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

import com.obdavia.core.bean.InfoListItem;
import com.obdavia.patient.BR;
import com.obdavia.patient.R;

public class ItemInformationBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Only the image view is located by id, into slot 5; slots 1 to 4 come from binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView ivImage;
    private final LinearLayout rootLayout;
    private long dirtyFlags;
    private InfoListItem infoListItem;
    private final TextView tvCategory;
    private final TextView tvDate;
    public final TextView tvDigest;
    public final TextView tvTitle;

    public ItemInformationBinding(DataBindingComponent bindingComponent, View v) {
        super(bindingComponent, v, 0);
        // Fully dirty until invalidateAll below narrows the flags to bit 2.
        dirtyFlags = -1L;
        // Six slots: the root, four text views and the image.
        Object bindings[] = mapBindings(bindingComponent, v, 6, sIncludes, sViewsWithIds);
        ivImage = (ImageView) bindings[5];
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        tvCategory = (TextView) bindings[3];
        tvCategory.setTag(null);
        tvDate = (TextView) bindings[4];
        tvDate.setTag(null);
        tvDigest = (TextView) bindings[2];
        tvDigest.setTag(null);
        tvTitle = (TextView) bindings[1];
        tvTitle.setTag(null);
        setRootTag(v);
        // The first pass clears the four texts when no item has been set yet.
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

    public void setInfoListItem(InfoListItem infoListItem) {
        this.infoListItem = infoListItem;
        synchronized (this) {
            // The OR keeps bit 2 set if an invalidation is still pending.
            dirtyFlags |= 1L;
        }
        // Passes property id 14 to listeners before requesting the rebind.
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.infoListItem is handled; other ids return false, and a value of the wrong type
        // fails the cast.
        if (variableId == BR.infoListItem) {
            setInfoListItem((InfoListItem) variable);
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
        String digest = null;
        String categoryName = null;
        String articleTitle = null;
        String createDate = null;
        long flags;
        synchronized (this) {
            // Swaps the bits out under the lock, so a setter racing with this pass marks the row
            // again instead of being lost.
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        InfoListItem item = infoListItem;
        // Example: on a binding whose first pass has run, setInfoListItem leaves flags at 1, and 1
        // & 3 = 1, so the four getters run. With a null item, all four strings stay null.
        if ((flags & 3) != 0L) {
            if (item != null) {
                digest = item.getDigest();
                categoryName = item.getCategoryName();
                articleTitle = item.getArticleTitle();
                createDate = item.getCreateDate();
            }
        }
        if ((flags & 3) != 0L) {
            // Null values are written as well, so a reused row never keeps the previous article's
            // text.
            TextViewBindingAdapter.setText(tvCategory, categoryName);
            TextViewBindingAdapter.setText(tvDate, createDate);
            TextViewBindingAdapter.setText(tvDigest, digest);
            TextViewBindingAdapter.setText(tvTitle, articleTitle);
        }
    }

    public static ItemInformationBinding bind(View v, DataBindingComponent bindingComponent) {
        // A root without this exact layout tag throws RuntimeException showing the tag it did
        // have.
        if (!"layout/item_information_0".equals(v.getTag())) {
            throw new RuntimeException((new StringBuilder()).append("view tag isn't correct on view:").append(v.getTag()).toString());
        }
        return new ItemInformationBinding(bindingComponent, v);
    }

    static {
        sViewsWithIds.put(R.id.iv, 5);
    }
}
