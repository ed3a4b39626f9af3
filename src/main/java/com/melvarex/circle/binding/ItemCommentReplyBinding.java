package com.melvarex.circle.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.ReplyBean;
import com.obdavia.patient.R;

/**
 * Binds one reply item; only the content text follows the ReplyBean.
 */
public class ItemCommentReplyBinding extends android.databinding.j {

    private static final b_2 sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final TextView nameText;
    private long dirtyFlags = -1L;
    private ReplyBean replyBean;
    private final LinearLayout root;

    static {
        sViewsWithIds.put(R.id.tv_name, 2);
    }

    private final TextView contentText;

    public ItemCommentReplyBinding(android.databinding.d bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 3 is one past the highest slot read (2). Slot 2 is keyed by R.id.tv_name; slots 0 and 1
        // have their tags cleared.
        Object[] bindings = a(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.contentText = (TextView) bindings[1];
        this.contentText.setTag(null);
        this.nameText = (TextView) bindings[2];
        a(root);
        g();
    }

    public static ItemCommentReplyBinding bind(View view, android.databinding.d bindingComponent) {
        // Anything other than this exact tag, including null, throws below.
        if ("layout/item_comment_reply_0".equals(view.getTag())) {
            return new ItemCommentReplyBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public boolean c() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    // Marks all bindings as pending
    public void g() {
        synchronized(this) {
            dirtyFlags = 2L;
        }
        d();
    }

    public void setReplyBean(ReplyBean replyBean) {
        this.replyBean = replyBean;
        synchronized(this) {
            // OR preserves a pending bit 2 set by g().
            dirtyFlags |= 1L;
        }
        a(23);
        super.d();
    }

    @Override
    protected void b() {
        long dirtyFlags = 0;
        String replyBeanContent = null;
        synchronized(this) {
            // Snapshot and clear under the lock so that a concurrent setter's bit survives for the
            // next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ReplyBean replyBean = this.replyBean;

        // Either bit in mask 3 triggers the copy; a null bean passes null content.
        if ((dirtyFlags & 3) != 0 && replyBean != null) {
            replyBeanContent = replyBean.content;
        }
        if ((dirtyFlags & 3) != 0) {
            android.databinding.a.a_2.a(contentText, replyBeanContent);
        }
    }
}
