/*
 * Binds a TextBbsBean to the post detail screen. The constructor finds the layout's 31 views once
 * and exposes most of them as fields. Each bind pass writes the bean's name, positional title,
 * browse, praise and title values into five text views. setBean and invalidateAll set bits in
 * dirtyFlags and request a rebind, and executeBindings later takes and clears the bits under a
 * lock and writes all five texts together. Other views, such as the expandable content and the
 * recyclers, are left for the screen to fill.
 */
package com.melvarex.circle.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.TextBbsBean;
import com.obdavia.patient.BR;
import com.obdavia.patient.R;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZRecyclerView;
import com.obdavia.uicore.widget.ZebraLayout;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class PostDetailBinding extends ViewDataBinding {

    /**
     * No included layouts, so every slot comes from this layout itself.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view ids to slots 6 to 30; slots 0 to 5 have no id entry and are located by their
     * binding tags.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.title_bar, 6);
        viewsWithIds.put(R.id.post_title_linear, 7);
        viewsWithIds.put(R.id.iv_head, 8);
        viewsWithIds.put(R.id.tv_name, 9);
        viewsWithIds.put(R.id.tv_distillate, 10);
        viewsWithIds.put(R.id.tv_time, 11);
        viewsWithIds.put(R.id.content_linear, 12);
        viewsWithIds.put(R.id.expand_text_view, 13);
        viewsWithIds.put(R.id.expandable_text, 14);
        viewsWithIds.put(R.id.expand_collapse, 15);
        viewsWithIds.put(R.id.rv_img, 16);
        viewsWithIds.put(R.id.tv_collection, 17);
        viewsWithIds.put(R.id.img_thumbs_up, 18);
        viewsWithIds.put(R.id.tv_share, 19);
        viewsWithIds.put(R.id.zl_reply, 20);
        viewsWithIds.put(R.id.rv_evaluation, 21);
        viewsWithIds.put(R.id.ll_bottom, 22);
        viewsWithIds.put(R.id.ll_wrapper, 23);
        viewsWithIds.put(R.id.tv_comment, 24);
        viewsWithIds.put(R.id.ll_say_good, 25);
        viewsWithIds.put(R.id.iv_say_good, 26);
        viewsWithIds.put(R.id.ll_collect, 27);
        viewsWithIds.put(R.id.iv_collect, 28);
        viewsWithIds.put(R.id.ll_zf, 29);
        viewsWithIds.put(R.id.iv_zs, 30);
    }

    public final LinearLayout contentLayout;
    public final ImageButton expandCollapseButton;
    public final ExpandableTextView expandableTextView;
    public final TextView expandableText;
    public final ImageView thumbsUpImage;
    public final ImageView collectImage;
    public final CircleImageView headImage;
    public final ImageView sayGoodImage;
    public final ImageView forwardImage;
    public final LinearLayout bottomLayout;
    public final LinearLayout collectLayout;
    public final LinearLayout sayGoodLayout;
    public final LinearLayout wrapperLayout;
    public final LinearLayout forwardLayout;
    private final LinearLayout rootLayout;
    private final TextView nameText;
    public final LinearLayout titleLayout;
    public final RecyclerView evaluationRecycler;
    public final ZRecyclerView imageRecycler;
    public final Titlebar titleBar;
    public final TextView collectionText;
    public final TextView commentText;
    public final TextView distillateText;
    public final TextView userNameText;
    public final TextView positionalTitlesText;
    public final TextView browseText;
    public final TextView shareText;
    public final TextView praiseText;
    public final TextView timeText;
    public final TextView titleText;
    public final ZebraLayout replyLayout;
    private TextBbsBean bean;
    /**
     * All bits are set at start, so a bind is pending before the first setBean.
     */
    private long dirtyFlags = -1;

    public PostDetailBinding(DataBindingComponent bindingComponent, View view) {
        // No observable fields are registered; the 0 is that count.
        super(bindingComponent, view, 0);
        // 31 slots cover indexes 0 to 30.
        final Object[] bindings = mapBindings(bindingComponent, view, 31, includes, viewsWithIds);
        this.contentLayout = (LinearLayout) bindings[12];
        this.expandCollapseButton = (ImageButton) bindings[15];
        this.expandableTextView = (ExpandableTextView) bindings[13];
        this.expandableText = (TextView) bindings[14];
        this.thumbsUpImage = (ImageView) bindings[18];
        this.collectImage = (ImageView) bindings[28];
        this.headImage = (CircleImageView) bindings[8];
        this.sayGoodImage = (ImageView) bindings[26];
        this.forwardImage = (ImageView) bindings[30];
        this.bottomLayout = (LinearLayout) bindings[22];
        this.collectLayout = (LinearLayout) bindings[27];
        this.sayGoodLayout = (LinearLayout) bindings[25];
        this.wrapperLayout = (LinearLayout) bindings[23];
        this.forwardLayout = (LinearLayout) bindings[29];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root and the five written text views, slots 0 to 5, each have their binding tag
        // cleared after lookup.
        this.rootLayout.setTag(null);
        this.nameText = (TextView) bindings[2];
        this.nameText.setTag(null);
        this.titleLayout = (LinearLayout) bindings[7];
        this.evaluationRecycler = (RecyclerView) bindings[21];
        this.imageRecycler = (ZRecyclerView) bindings[16];
        this.titleBar = (Titlebar) bindings[6];
        this.collectionText = (TextView) bindings[17];
        this.commentText = (TextView) bindings[24];
        this.distillateText = (TextView) bindings[10];
        this.userNameText = (TextView) bindings[9];
        this.positionalTitlesText = (TextView) bindings[1];
        this.positionalTitlesText.setTag(null);
        this.browseText = (TextView) bindings[4];
        this.browseText.setTag(null);
        this.shareText = (TextView) bindings[19];
        this.praiseText = (TextView) bindings[5];
        this.praiseText.setTag(null);
        this.timeText = (TextView) bindings[11];
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        this.replyLayout = (ZebraLayout) bindings[20];
        setRootTag(view);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, dropping a pending 0x1. Mask 0x3 in executeBindings() still rereads
            // the bean.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true until executeBindings clears the flags.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null bean is accepted and leads to null text in all five views on the next pass.
     */
    public void setBean(TextBbsBean bean) {
        this.bean = bean;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Reports the change to property listeners, then schedules the rebind.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the bean variable is handled; other ids return false, and a value that is not a
        // TextBbsBean throws ClassCastException.
        if (variableId == BR.bean) {
            setBean((TextBbsBean) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so changing the bean's fields in place is not shown until setBean
        // or invalidateAll runs again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String beanPositionalTitlesName = null;
        String beanName = null;
        String beanBrowse = null;
        String beanPraise = null;
        String beanTitle = null;
        synchronized (this) {
            // The snapshot and reset happen under one lock, so a setBean arriving during the pass
            // sets a fresh bit for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        TextBbsBean bean = this.bean;

        // Bit 0x1 comes from setBean and 0x2 from invalidateAll. Either one rereads all five
        // fields, which are handled as one group.
        if ((dirtyFlags & 0x3L) != 0) {



            if (bean != null) {
                // read bean.positionalTitlesName
                beanPositionalTitlesName = bean.positionalTitlesName;
                // read bean.name
                beanName = bean.name;
                // read bean.browse
                beanBrowse = bean.browse;
                // read bean.praise
                beanPraise = bean.praise;
                // read bean.title
                beanTitle = bean.title;
            }
        }
        // The texts are written in the same pass as the reads, so all five come from the single
        // bean reference taken above.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.nameText, beanName);
            TextViewBindingAdapter.setText(this.positionalTitlesText, beanPositionalTitlesName);
            TextViewBindingAdapter.setText(this.browseText, beanBrowse);
            TextViewBindingAdapter.setText(this.praiseText, beanPraise);
            TextViewBindingAdapter.setText(this.titleText, beanTitle);
        }
    }

    public static PostDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; otherwise a RuntimeException is thrown before any
        // view is cast.
        if (!"layout/activity_post_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PostDetailBinding(bindingComponent, view);
    }
}
