/*
 * Binds the post_rvaluation_item layout to a CircleCommentBean, putting its content and praise
 * into two text views. The constructor maps ten view slots and calls invalidateAll.
 * setCircleComment, called directly or through setVariable, stores the bean and sets bit 1, and
 * executeBindings later takes and clears dirtyFlags under the lock and writes both views. The
 * image and reply recyclers, head image, thumbs-up icon and remaining text views are public for
 * other code and are not touched here.
 */
package com.melvarex.circle.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.CircleCommentBean;
import com.obdavia.patient.BR;
import com.obdavia.patient.R;
import com.obdavia.uicore.widget.ZRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

public class PostRvaluationItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 3 to 9 come from view ids. Slots 1 and 2, the praise and content views, are found by
     * binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView thumbsUpIcon;
    public final CircleImageView headImage;
    public final LinearLayout root;
    public final ZRecyclerView imageRecycler;
    public final RecyclerView replyRecycler;
    public final TextView nameText;
    public final TextView replyText;
    public final TextView praiseText;
    public final TextView timeText;
    public final TextView contentText;
    /**
     * Bit 1 comes from setCircleComment and bit 2 from invalidateAll(); the initial -1 is replaced by 2 before
     * the constructor returns.
     */
    private long dirtyFlags = -1L;
    private CircleCommentBean circleComment;

    static {
        sViewsWithIds.put(R.id.iv_head, 3);
        sViewsWithIds.put(R.id.tv_name, 4);
        sViewsWithIds.put(R.id.tv_time, 5);
        sViewsWithIds.put(R.id.img_thumbs_up, 6);
        sViewsWithIds.put(R.id.rv_img, 7);
        sViewsWithIds.put(R.id.tv_reply, 8);
        sViewsWithIds.put(R.id.rv_reply, 9);
    }

    public PostRvaluationItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.thumbsUpIcon = (ImageView) bindings[6];
        this.headImage = (CircleImageView) bindings[3];
        this.root = (LinearLayout) bindings[0];
        // Tags are cleared only on the root, content and praise views, after mapBindings has used
        // them.
        this.root.setTag(null);
        this.contentText = (TextView) bindings[2];
        this.contentText.setTag(null);
        this.imageRecycler = (ZRecyclerView) bindings[7];
        this.replyRecycler = (RecyclerView) bindings[9];
        this.nameText = (TextView) bindings[4];
        this.replyText = (TextView) bindings[8];
        this.praiseText = (TextView) bindings[1];
        this.praiseText.setTag(null);
        this.timeText = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    public static PostRvaluationItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null or other tag throws, naming the tag in the message.
        if ("layout/post_rvaluation_item_0".equals(view.getTag())) {
            return new PostRvaluationItemBinding(bindingComponent, view);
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

    public void setCircleComment(CircleCommentBean circleComment) {
        this.circleComment = circleComment;
        synchronized(this) {
            // OR keeps a pending bit 2 from invalidateAll().
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Other ids return false, and a value that is not a CircleCommentBean fails the cast.
        if (variableId == BR.circleComment) {
            setCircleComment((CircleCommentBean) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a new praise value on the same bean shows only
        // after another setCircleComment or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String circleCommentContent = null;
        String circleCommentPraise = null;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Zeroing inside the lock means a setter call made during the pass leaves its bit for
            // the next pass.
            this.dirtyFlags = 0L;
        }
        CircleCommentBean circleComment = this.circleComment;

        // Example: with flags 3 and a non-null comment, content and praise are read. A null
        // comment skips the reads, and both views receive null text.
        if ((dirtyFlags & 3) != 0 && circleComment != null) {
            circleCommentContent = circleComment.content;
            circleCommentPraise = circleComment.praise;
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(contentText, circleCommentContent);
            // praise is already a String, so it goes to the view with no number formatting.
            TextViewBindingAdapter.setText(praiseText, circleCommentPraise);
        }
    }
}
