/*
 * Shows one SysNotice in a message row, filling the title, creation time and content text views
 * through the notice's getters. The red-point image is found by id, exposed, and never written
 * here. setSysNotice stores the notice, raises bit 0x1 and requests a rebind. executeBindings
 * clears the flags under lock and rewrites all three texts when bit 0x1 or 0x2 is set.
 */
package com.obdavia.patient.databinding;

import com.obdavia.patient.BR;
import com.obdavia.patient.R;

public class ItemSysMsgBinding extends android.databinding.ViewDataBinding {
	
	@SuppressWarnings("unused")
	private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
	@SuppressWarnings("unused")
	private static final android.util.SparseIntArray viewsWithIds;
	static {
		viewsWithIds = new android.util.SparseIntArray();
		// The red point has an id and no binding, so it takes slot 4, after the root and the three
		// text views.
		viewsWithIds.put(R.id.iv_red_point, 4);
	}
	// views
	/** 是否有新信息*/
	public final android.widget.ImageView redPoint;
	private final android.widget.LinearLayout root;
	public final android.widget.TextView contentText;
	public final android.widget.TextView createTimeText;
	public final android.widget.TextView titleText;
	// variables
	private com.obdavia.core.bean.SysNotice sysNotice;

	/**
	 * Every bit starts set until invalidateAll in the constructor sets 0x2.
	 */
	private long dirtyFlags = -1L;

	public ItemSysMsgBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
		super(bindingComponent, root, 0);
		// 5 slots: the root, title (1), time (2), content (3) and red point (4).
		final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
		this.redPoint = (android.widget.ImageView) bindings[4];
		this.root = (android.widget.LinearLayout) bindings[0];
		this.root.setTag(null);
		this.contentText = (android.widget.TextView) bindings[3];
		this.contentText.setTag(null);
		this.createTimeText = (android.widget.TextView) bindings[2];
		this.createTimeText.setTag(null);
		this.titleText = (android.widget.TextView) bindings[1];
		this.titleText.setTag(null);
		setRootTag(root);
		// This comes after every view is assigned, so the first bind cannot see an unset field.
		invalidateAll();    }

	public void invalidateAll() {
		synchronized(this) {
				// Replacing a pending 0x1 with 0x2 loses nothing, because either bit triggers the
				// full write.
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
	 * Null is accepted; the getters are then skipped and all three views get null text.
	 */
	public void setSysNotice(com.obdavia.core.bean.SysNotice sysNotice) {
		this.sysNotice = sysNotice;
		synchronized(this) {
			dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(17);
		super.requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Any other id returns false without storing anything.
		if (variableId == BR.sysNotice) {
			setSysNotice((com.obdavia.core.bean.SysNotice) variable);
			return true;
		}
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// With no observed fields, this never asks for a rebind.
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// The snapshot and the reset share the setter's lock, so an update made during a bind sets
		// its bit afresh and is applied on the next pass.
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		java.lang.String sysNoticeContent = null;
		java.lang.String sysNoticeCreatTime = null;
		java.lang.String sysNoticeTitle = null;
		com.obdavia.core.bean.SysNotice sysNotice = this.sysNotice;

		// Example: flags 0x1 give 0x1 & 0x3 = 1, so the three getters run once for each bind.
		if ((dirtyFlags & 0x3L) != 0) {



				if (sysNotice != null) {
					// read sysNotice.getContent()
					sysNoticeContent = sysNotice.getContent();
					// read sysNotice.getCreatTime()
					sysNoticeCreatTime = sysNotice.getCreatTime();
					// read sysNotice.getTitle()
					sysNoticeTitle = sysNotice.getTitle();
				}
		}
		if ((dirtyFlags & 0x3L) != 0) {

			android.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, sysNoticeContent);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.createTimeText, sysNoticeCreatTime);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, sysNoticeTitle);
		}
	}
	/**
	 * Throws unless the root's tag equals this layout's marker string.
	 */
	public static ItemSysMsgBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
		// checked tags
		if (!"layout/item_sys_msg_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new ItemSysMsgBinding(bindingComponent, view);
	}
}
