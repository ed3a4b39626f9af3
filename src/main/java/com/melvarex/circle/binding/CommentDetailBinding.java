/*
 * Binds a CircleCommentBean to the comment detail screen. It locates every view of the tagged
 * layout once, then copies the comment's content and praise into two text views. Setting the
 * comment or invalidating sets bits in dirtyFlags and requests a rebind. executeBindings later
 * takes and clears those bits under a lock and writes the texts. The remaining views are exposed
 * as fields for the screen to drive itself.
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
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentDetailBinding extends ViewDataBinding {

    /**
     * No included layouts, so mapBindings looks only at views of this layout.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view ids to slots 3 to 13; slots 0 to 2 have no entry and are found through their
     * binding tags instead.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.title_bar, 3);
        viewsWithIds.put(R.id.iv_head, 4);
        viewsWithIds.put(R.id.tv_name, 5);
        viewsWithIds.put(R.id.tv_time, 6);
        viewsWithIds.put(R.id.img_thumbs_up, 7);
        viewsWithIds.put(R.id.rv_img, 8);
        viewsWithIds.put(R.id.tv_reply, 9);
        viewsWithIds.put(R.id.rv_reply, 10);
        viewsWithIds.put(R.id.ll_bottom, 11);
        viewsWithIds.put(R.id.ll_wrapper, 12);
        viewsWithIds.put(R.id.tv_comment, 13);
    }

    public final ImageView thumbsUpImage;
    public final CircleImageView headImage;
    public final LinearLayout rootLayout;
    public final LinearLayout bottomLayout;
    public final LinearLayout wrapperLayout;
    public final ZRecyclerView imageRecycler;
    public final RecyclerView replyRecycler;
    public final Titlebar titleBar;
    public final TextView commentText;
    public final TextView nameText;
    public final TextView replyText;
    private final TextView contentText;
    public final TextView praiseText;
    public final TextView timeText;
    private CircleCommentBean comment;
    /**
     * Starts with every bit set, so a bind is pending from construction.
     */
    private long dirtyFlags = -1;

    public CommentDetailBinding(DataBindingComponent bindingComponent, View view) {
        // The 0 is the number of observable fields watched; none are, which is why onFieldChange
        // always returns false.
        super(bindingComponent, view, 0);
        // 14 is the slot count, one more than the highest index 13 used below.
        final Object[] bindings = mapBindings(bindingComponent, view, 14, includes, viewsWithIds);
        this.thumbsUpImage = (ImageView) bindings[7];
        this.headImage = (CircleImageView) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the binding tag once the view has been found.
        this.rootLayout.setTag(null);
        this.bottomLayout = (LinearLayout) bindings[11];
        this.wrapperLayout = (LinearLayout) bindings[12];
        this.contentText = (TextView) bindings[2];
        this.contentText.setTag(null);
        this.imageRecycler = (ZRecyclerView) bindings[8];
        this.replyRecycler = (RecyclerView) bindings[10];
        this.titleBar = (Titlebar) bindings[3];
        this.commentText = (TextView) bindings[13];
        this.nameText = (TextView) bindings[5];
        this.replyText = (TextView) bindings[9];
        this.praiseText = (TextView) bindings[1];
        this.praiseText.setTag(null);
        this.timeText = (TextView) bindings[6];
        setRootTag(view);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending 0x1 bit with 0x2. executeBindings() masks with 0x3, so both bits lead to the
            // same update.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction, or after any setter, until executeBindings clears the flags.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * null is allowed. The next executeBindings() pass then writes null to both texts.
     */
    public void setComment(CircleCommentBean comment) {
        this.comment = comment;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Reports the change to property listeners before scheduling the rebind.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other variable id is ignored and returns false; a value of the wrong type throws
        // ClassCastException.
        if (variableId == BR.comment) {
            setComment((CircleCommentBean) variable);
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
        String commentContent = null;
        String praise = null;
        synchronized (this) {
            // Takes and clears the flags under one lock, so a setter running meanwhile marks a new
            // pass and is not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CircleCommentBean comment = this.comment;

        // Example: construction leaves 0x2, and a later setComment ORs in 0x1 to give 0x3. The
        // mask passes, so content and praise are read, or stay null when comment is null.
        if ((dirtyFlags & 0x3L) != 0) {



            if (comment != null) {
                // read comment.content
                commentContent = comment.content;
                // read comment.praise
                praise = comment.praise;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.contentText, commentContent);
            TextViewBindingAdapter.setText(this.praiseText, praise);
        }
    }

    public static CommentDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a root view not tagged for this layout with a RuntimeException before any view
        // is cast.
        if (!"layout/activity_comment_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CommentDetailBinding(bindingComponent, view);
    }
}
