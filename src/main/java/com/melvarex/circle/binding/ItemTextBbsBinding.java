/*
 * Binds the item_text_bbs layout to a TextBbsBean, copying seven of its string fields into seven
 * text views. The constructor maps sixteen view slots and calls invalidateAll, so a first pass is
 * pending. setTextBbs, called directly or via setVariable, stores the bean and sets bit 1.
 * executeBindings then snapshots and clears dirtyFlags under the instance lock and writes all
 * seven views together. The other public views, such as the image recycler, focus icon and
 * portrait, are left for other code to fill.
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

import com.obdavia.core.bean.TextBbsBean;
import com.obdavia.patient.BR;
import com.obdavia.patient.R;
import com.obdavia.uicore.widget.ZRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ItemTextBbsBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 8 to 15 are found by view id. Slots 1 to 7, the seven text views that executeBindings
     * fills, are located through binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView focusIcon;
    public final CircleImageView portraitImage;
    public final LinearLayout headLayout;
    public final LinearLayout root;
    public final ZRecyclerView imageRecycler;
    public final TextView userNameText;
    public final TextView contentText;
    public final TextView positionTitleText;
    public final TextView praiseText;
    public final TextView editTimeText;
    public final TextView jhText;
    public final TextView browseText;
    public final TextView titleNameText;
    public final TextView anonymousText;
    public final TextView titleText;
    public final TextView zfText;
    /**
     * Bit 1 comes from setTextBbs and bit 2 from invalidateAll(). The initial -1 lasts only until the
     * constructor's invalidateAll() call sets 2.
     */
    private long dirtyFlags = -1L;
    private TextBbsBean textBbs;

    static {
        sViewsWithIds.put(R.id.ll_head, 8);
        sViewsWithIds.put(R.id.iv_portrait, 9);
        sViewsWithIds.put(R.id.tv_name, 10);
        sViewsWithIds.put(R.id.tv_jh, 11);
        sViewsWithIds.put(R.id.iv_focus, 12);
        sViewsWithIds.put(R.id.tv_edit_time, 13);
        sViewsWithIds.put(R.id.rv, 14);
        sViewsWithIds.put(R.id.tv_zf, 15);
    }

    public ItemTextBbsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.focusIcon = (ImageView) bindings[12];
        this.portraitImage = (CircleImageView) bindings[9];
        this.headLayout = (LinearLayout) bindings[8];
        this.root = (LinearLayout) bindings[0];
        // The root and each of the seven bound text views have their binding tags cleared once
        // mapped; views found by id keep their tags.
        this.root.setTag(null);
        this.imageRecycler = (ZRecyclerView) bindings[14];
        this.userNameText = (TextView) bindings[2];
        this.userNameText.setTag(null);
        this.contentText = (TextView) bindings[4];
        this.contentText.setTag(null);
        this.positionTitleText = (TextView) bindings[1];
        this.positionTitleText.setTag(null);
        this.praiseText = (TextView) bindings[6];
        this.praiseText.setTag(null);
        this.editTimeText = (TextView) bindings[13];
        this.jhText = (TextView) bindings[11];
        this.browseText = (TextView) bindings[5];
        this.browseText.setTag(null);
        // titleNameText holds the tv_name view (slot 10), while userNameText (slot 2) is the one
        // filled with the bean's name.
        this.titleNameText = (TextView) bindings[10];
        this.anonymousText = (TextView) bindings[7];
        this.anonymousText.setTag(null);
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        this.zfText = (TextView) bindings[15];
        setRootTag(root);
        invalidateAll();
    }

    public static ItemTextBbsBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, null included, throws with the tag in the message.
        if ("layout/item_text_bbs_0".equals(view.getTag())) {
            return new ItemTextBbsBinding(bindingComponent, view);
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

    public void setTextBbs(TextBbsBean textBbs) {
        this.textBbs = textBbs;
        synchronized(this) {
            // Bit 1 is OR-ed in so a pending bit 2 from invalidateAll is kept, turning 2 into 3.
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.textBbs) {
            setTextBbs((TextBbsBean) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no observable fields are registered. Edits to the bean's fields
        // show only after another setTextBbs or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String textBbsPositionalTitlesName = null;
        String textBbsContent = null;
        String textBbsName = null;
        String textBbsBrowse = null;
        String textBbsPraise = null;
        String textBbsIsAnonymous = null;
        String textBbsTitle = null;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Zeroing under the same lock means a setter call made during the pass sets bits for
            // the next pass.
            this.dirtyFlags = 0L;
        }
        TextBbsBean textBbs = this.textBbs;

        // Example: with flags 3 and a non-null bean, all seven fields are read. With a null bean
        // none are read, and every bound view is set to null text.
        if ((dirtyFlags & 3) != 0 && textBbs != null) {
            textBbsPositionalTitlesName = textBbs.positionalTitlesName;
            textBbsContent = textBbs.content;
            textBbsName = textBbs.name;
            textBbsBrowse = textBbs.browse;
            textBbsPraise = textBbs.praise;
            textBbsIsAnonymous = textBbs.isAnonymous;
            textBbsTitle = textBbs.title;
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(userNameText, textBbsName);
            TextViewBindingAdapter.setText(contentText, textBbsContent);
            TextViewBindingAdapter.setText(positionTitleText, textBbsPositionalTitlesName);
            TextViewBindingAdapter.setText(praiseText, textBbsPraise);
            TextViewBindingAdapter.setText(browseText, textBbsBrowse);
            // The isAnonymous string is shown exactly as stored; no conversion happens here.
            TextViewBindingAdapter.setText(anonymousText, textBbsIsAnonymous);
            TextViewBindingAdapter.setText(titleText, textBbsTitle);
        }
    }
}
