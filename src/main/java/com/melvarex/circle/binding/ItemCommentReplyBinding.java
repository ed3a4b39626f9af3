/*
 * Binds the item_comment_reply layout to a ReplyBean and shows only the reply's content, in one
 * text view. The constructor maps three view slots and calls invalidateAll. setReplyBean or
 * setVariable stores the bean and sets bit 1, and executeBindings takes and clears dirtyFlags
 * under the lock before writing the text. The bean's fields are not observed, so changed content
 * needs another setter call.
 */
package com.melvarex.circle.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.ReplyBean;
import com.obdavia.patient.BR;
import com.obdavia.patient.R;

public class ItemCommentReplyBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the name view is found by id (slot 2). Slot 1, the content view, is found by its
     * binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final TextView nameText;
    private long dirtyFlags = -1L;
    private ReplyBean replyBean;
    private final LinearLayout root;

    static {
        sViewsWithIds.put(R.id.tv_name, 2);
    }

    private final TextView contentText;

    public ItemCommentReplyBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.contentText = (TextView) bindings[1];
        this.contentText.setTag(null);
        this.nameText = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public static ItemCommentReplyBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, including null, throws instead of binding the wrong layout.
        if ("layout/item_comment_reply_0".equals(view.getTag())) {
            return new ItemCommentReplyBinding(bindingComponent, view);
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

    public void setReplyBean(ReplyBean replyBean) {
        this.replyBean = replyBean;
        synchronized(this) {
            // OR preserves a pending bit 2 set by invalidateAll().
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids other than replyBean return false, and a value that is not a ReplyBean fails the
        // cast.
        if (variableId == BR.replyBean) {
            setReplyBean((ReplyBean) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: no observable fields are registered, so only the setter and invalidateAll
        // schedule rebinds.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String replyBeanContent = null;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ReplyBean replyBean = this.replyBean;

        // With flags 1, 2 or 3 the mask is nonzero. A null bean leaves the content null, which
        // clears the view.
        if ((dirtyFlags & 3) != 0 && replyBean != null) {
            replyBeanContent = replyBean.content;
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(contentText, replyBeanContent);
        }
    }
}
