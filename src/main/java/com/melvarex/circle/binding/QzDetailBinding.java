/*
 * Binds a CircleDetailBean to the circle detail screen, writing its name, digest, user amount and
 * article amount into text views and also passing the name to the title bar. The constructor
 * locates the 13 views once and starts with a pending bind. setDetail and invalidateAll set bits
 * in dirtyFlags and ask for a rebind, and executeBindings takes and clears those bits under a lock
 * before writing. The tabs, pager, floating button and head views are exposed for the screen to
 * set up.
 */
package com.melvarex.circle.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.CircleDetailBean;
import com.obdavia.patient.BR;
import com.obdavia.patient.R;
import com.obdavia.uicore.widget.Titlebar;

import de.hdodenhof.circleimageview.CircleImageView;

public class QzDetailBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps ids to slots 6 to 12; slots 0 to 5 carry no id and are found by their binding tags.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.toolbar_layout, 6);
        viewsWithIds.put(R.id.ll_head, 7);
        viewsWithIds.put(R.id.iv, 8);
        viewsWithIds.put(R.id.iv_join_qz, 9);
        viewsWithIds.put(R.id.tl, 10);
        viewsWithIds.put(R.id.fab, 11);
        viewsWithIds.put(R.id.vp, 12);
    }

    public final LinearLayout rootLayout;
    public final FloatingActionButton fab;
    public final CircleImageView avatarImage;
    public final ImageView joinImage;
    public final LinearLayout headLayout;
    public final Titlebar titleBar;
    public final TabLayout tabLayout;
    public final CollapsingToolbarLayout toolbarLayout;
    public final TextView digestText;
    public final TextView nameText;
    public final TextView userAmountText;
    public final TextView articleAmountText;
    public final ViewPager viewPager;
    private CircleDetailBean detail;
    /**
     * Every bit is set at start, so hasPendingBindings is true before any setter runs.
     */
    private long dirtyFlags = -1;

    public QzDetailBinding(DataBindingComponent bindingComponent, View view) {
        // No observable fields are watched, so in-place changes to the bean's fields are not seen
        // until setDetail or invalidateAll runs.
        super(bindingComponent, view, 0);
        // 13 slots, covering indexes 0 to 12.
        final Object[] bindings = mapBindings(bindingComponent, view, 13, includes, viewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.fab = (FloatingActionButton) bindings[11];
        this.avatarImage = (CircleImageView) bindings[8];
        this.joinImage = (ImageView) bindings[9];
        this.headLayout = (LinearLayout) bindings[7];
        // titleBar has no id entry. It is reached through slot 1 and given the circle name in executeBindings().
        this.titleBar = (Titlebar) bindings[1];
        this.titleBar.setTag(null);
        this.tabLayout = (TabLayout) bindings[10];
        this.toolbarLayout = (CollapsingToolbarLayout) bindings[6];
        this.digestText = (TextView) bindings[5];
        this.digestText.setTag(null);
        this.nameText = (TextView) bindings[2];
        this.nameText.setTag(null);
        this.userAmountText = (TextView) bindings[4];
        this.userAmountText.setTag(null);
        this.articleAmountText = (TextView) bindings[3];
        this.articleAmountText.setTag(null);
        this.viewPager = (ViewPager) bindings[12];
        setRootTag(view);
        invalidateAll();
    }

    public void invalidateAll() {
        // Overwrites any pending 0x1 bit. executeBindings() masks with 0x3, so both bits refresh every field.
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null detail is accepted; the next pass then passes null to the title bar and to all four
     * texts.
     */
    public void setDetail(CircleDetailBean detail) {
        this.detail = detail;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Tells property listeners of the change before scheduling the rebind.
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Other ids return false without any change; a value that is not a CircleDetailBean throws
        // ClassCastException.
        if (variableId == BR.detail) {
            setDetail((CircleDetailBean) variable);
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
        String detailUserAmount = null;
        String detailDigest = null;
        String detailName = null;
        String detailArticleAmount = null;
        synchronized (this) {
            // Reading and resetting together under the lock means a setDetail made during the pass
            // leaves its bit for the following pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CircleDetailBean detail = this.detail;

        // Either 0x1 from setDetail or 0x2 from invalidateAll passes this mask, and all four
        // fields are read together.
        if ((dirtyFlags & 0x3L) != 0) {



            if (detail != null) {
                // read detail.userAmount
                detailUserAmount = detail.userAmount;
                // read detail.digest
                detailDigest = detail.digest;
                // read detail.name
                detailName = detail.name;
                // read detail.articleAmount
                detailArticleAmount = detail.articleAmount;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The same name fills both the title bar and nameText, so the two always match.
            this.titleBar.setTitle(detailName);
            TextViewBindingAdapter.setText(this.digestText, detailDigest);
            TextViewBindingAdapter.setText(this.nameText, detailName);
            TextViewBindingAdapter.setText(this.userAmountText, detailUserAmount);
            TextViewBindingAdapter.setText(this.articleAmountText, detailArticleAmount);
        }
    }

    public static QzDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root without this layout's tag is rejected with a RuntimeException before any view is
        // cast.
        if (!"layout/activity_qz_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new QzDetailBinding(bindingComponent, view);
    }
}
