/*
 * Binds the college web layout by locating its root, title bar, progress bar and web view in the
 * constructor; the three child views stay public so the screen drives them directly. Nothing is
 * data-bound, so a rebind just clears one dirty bit.
 */
package com.obdavia.patient.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obdavia.patient.R;
import com.obdavia.uicore.widget.Titlebar;

/**
 * Binding for the college web screen. It has no variables; the title bar, progress bar and web view are found by id.
 */
public class ActivityYywebBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout rootLayout;
    public final Titlebar titleBar;
    public final ProgressBar progressBar;
    public final WebView webView;
    private long dirtyFlags;

    public ActivityYywebBinding(DataBindingComponent bindingComponent, View v) {
        super(bindingComponent, v, 0);
        // All bits set until invalidateAll narrows the flags to the single bit this layout uses.
        dirtyFlags = -1L;
        // Four slots: 0 for the root, found by its layout tag, and 1 to 3 for the views the static
        // block lists by id.
        Object[] bindings = mapBindings(bindingComponent, v, 4, sIncludes, sViewsWithIds);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        titleBar = (Titlebar) bindings[1];
        progressBar = (ProgressBar) bindings[2];
        webView = (WebView) bindings[3];
        setRootTag(v);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from invalidateAll until the next executeBindings clears the flag.
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any id, which tells the caller this layout has no such variable.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No variables, so nothing is bound; only the flags are cleared.
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    public static ActivityYywebBinding bind(View v, DataBindingComponent bindingComponent) {
        // Only a root inflated from activity_yyweb carries this tag; any other value throws.
        if (!"layout/activity_yyweb_0".equals(v.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + v.getTag());
        }
        return new ActivityYywebBinding(bindingComponent, v);
    }

    static {
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.pb, 2);
        sViewsWithIds.put(R.id.wv, 3);
    }
}
