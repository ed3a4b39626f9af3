/*
 * Binds a Share to a row with a title and a summary. Its two text views are filled from the
 * share's public fields. The button and the image are located by id and exposed unchanged.
 * setShare raises bit 0x1, invalidateAll sets 0x2, and executeBindings clears the flags under lock
 * and writes both texts when either bit is set.
 */
package com.obdavia.patient.databinding;

import com.obdavia.patient.BR;
import com.obdavia.patient.R;

public class ItemShareBinding extends android.databinding.ViewDataBinding {
	
	@SuppressWarnings("unused")
	private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
	@SuppressWarnings("unused")
	private static final android.util.SparseIntArray viewsWithIds;
	static {
		viewsWithIds = new android.util.SparseIntArray();
		// The image and the button have ids but no binding, so they take slots 3 and 4, after the
		// root and the two bound text views.
		viewsWithIds.put(R.id.iv, 3);
		viewsWithIds.put(R.id.bt_share, 4);
	}
	// views
	public final android.widget.Button shareButton;
	public final android.widget.ImageView icon;
	public final android.widget.LinearLayout root;
	public final android.widget.TextView summaryText;
	public final android.widget.TextView titleText;
	// variables
	private com.obdavia.core.bean.Share share;

	/**
	 * -1L marks every bit pending until the constructor's invalidateAll sets the flags to 0x2.
	 */
	private long dirtyFlags = -1L;

	public ItemShareBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
		super(bindingComponent, root, 0);
		// 5 slots: the root (0), title (1), summary (2), image (3) and button (4).
		final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
		this.shareButton = (android.widget.Button) bindings[4];
		this.icon = (android.widget.ImageView) bindings[3];
		this.root = (android.widget.LinearLayout) bindings[0];
		this.root.setTag(null);
		this.summaryText = (android.widget.TextView) bindings[2];
		this.summaryText.setTag(null);
		this.titleText = (android.widget.TextView) bindings[1];
		this.titleText.setTag(null);
		setRootTag(root);
		// This is called after all view fields are set, so the first bind has every view in place.
		invalidateAll();    }

	public void invalidateAll() {
		synchronized(this) {
				dirtyFlags = 0x2L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null share is allowed and later clears both texts to null.
	 */
	public void setShare(com.obdavia.core.bean.Share share) {
		this.share = share;
		synchronized(this) {
			dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(25);
		super.requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Any other id returns false and the current share is kept.
		if (variableId == BR.share) {
			setShare((com.obdavia.core.bean.Share) variable);
			return true;
		}
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// No fields are observed, so changes inside a Share object are not picked up until
		// setShare or invalidateAll is called again.
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// Swapping the flags to zero under the lock keeps a concurrent setShare from being lost.
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		java.lang.String shareSummary = null;
		java.lang.String shareTitle = null;
		com.obdavia.core.bean.Share share = this.share;

		// Example: flags 0x1 give 0x1 & 0x3 = 1, so summary and title are read; with a null share
		// both stay null.
		if ((dirtyFlags & 0x3L) != 0) {



				if (share != null) {
					// read share.summary
					shareSummary = share.summary;
					// read share.title
					shareTitle = share.title;
				}
		}
		if ((dirtyFlags & 0x3L) != 0) {

			android.databinding.adapters.TextViewBindingAdapter.setText(this.summaryText, shareSummary);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, shareTitle);
		}
	}
	/**
	 * A root without this layout's marker tag, including an untagged one, throws instead of
	 * binding.
	 */
	public static ItemShareBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
		// checked tags
		if (!"layout/item_share_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new ItemShareBinding(bindingComponent, view);
	}
}
