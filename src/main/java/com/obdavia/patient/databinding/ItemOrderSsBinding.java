/*
 * Fills five text views of a list row from an OrderSs. The name, title, department, hospital and
 * skill strings are copied from its public fields. setOrderSs stores the object and raises bit 0x1
 * in dirtyFlags, while invalidateAll sets bit 0x2. executeBindings clears the flags under lock and
 * rewrites all five views whenever either bit was set. Only the avatar, located by id, is public;
 * the text views are reachable only through the bound data.
 */
package com.obdavia.patient.databinding;

import com.obdavia.patient.BR;
import com.obdavia.patient.R;

public class ItemOrderSsBinding extends android.databinding.ViewDataBinding {
	
	@SuppressWarnings("unused")
	private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
	@SuppressWarnings("unused")
	private static final android.util.SparseIntArray viewsWithIds;
	static {
		// The avatar has an id but no bound expression, so it takes slot 6, after the root at 0
		// and the five bound views at 1 to 5.
		viewsWithIds = new android.util.SparseIntArray();
		viewsWithIds.put(R.id.iv, 6);
	}
	// views
	/** 头像 */
	public final de.hdodenhof.circleimageview.CircleImageView avatar;
	/**
	 * These views are private, so callers change their text only by passing a new OrderSs.
	 */
	private final android.widget.LinearLayout root;
	private final android.widget.TextView nameText;
	private final android.widget.TextView positionText;
	private final android.widget.TextView departmentsText;
	private final android.widget.TextView hospitalText;
	private final android.widget.TextView skilledText;
	// variables
	private com.obdavia.core.bean.OrderSs orderSs;

	/**
	 * Starting with every bit set keeps hasPendingBindings true until the constructor's
	 * invalidateAll replaces the flags with 0x2.
	 */
	private long dirtyFlags = -1L;

	public ItemOrderSsBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
		super(bindingComponent, root, 0);
		// 7 slots: the root, five bound text views and the avatar.
		final Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewsWithIds);
		this.avatar = (de.hdodenhof.circleimageview.CircleImageView) bindings[6];
		this.root = (android.widget.LinearLayout) bindings[0];
		this.root.setTag(null);
		this.nameText = (android.widget.TextView) bindings[1];
		this.nameText.setTag(null);
		this.positionText = (android.widget.TextView) bindings[2];
		this.positionText.setTag(null);
		this.departmentsText = (android.widget.TextView) bindings[3];
		this.departmentsText.setTag(null);
		this.hospitalText = (android.widget.TextView) bindings[4];
		this.hospitalText.setTag(null);
		this.skilledText = (android.widget.TextView) bindings[5];
		this.skilledText.setTag(null);
		setRootTag(root);
		// This is called after all fields are assigned, so the first bind never meets an unset
		// view.
		invalidateAll();    }

	public void invalidateAll() {
		synchronized(this) {
				// Both 0x1 and 0x2 pass the 0x3 mask, so overwriting a pending 0x1 here still
				// rebinds everything.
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
	 * Null is allowed; the next bind then gives each of the five views null text.
	 */
	public void setOrderSs(com.obdavia.core.bean.OrderSs orderSs) {
		this.orderSs = orderSs;
		synchronized(this) {
			dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(21);
		super.requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Other ids are refused with false, and orderSs is left unchanged.
		if (variableId == BR.orderSs) {
			setOrderSs((com.obdavia.core.bean.OrderSs) variable);
			return true;
		}
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// With 0 observed fields passed to super, this callback has nothing to react to.
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// Taking and zeroing the flags in one locked step means a setter running meanwhile sets
		// its bit on the cleared value and is bound on the next pass.
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		java.lang.String orderSsSkilled = null;
		java.lang.String orderSsDepartmentsName = null;
		java.lang.String orderSsPositionalTitlesName = null;
		java.lang.String orderSsTrueName = null;
		java.lang.String orderSsHospitalName = null;
		com.obdavia.core.bean.OrderSs orderSs = this.orderSs;

		// Example: flags 0x1 after setOrderSs give 0x1 & 0x3 = 1, so the five fields are read;
		// flags 0 would skip both blocks and leave the views as they were.
		if ((dirtyFlags & 0x3L) != 0) {



				if (orderSs != null) {
					// read orderSs.skilled
					orderSsSkilled = orderSs.skilled;
					// read orderSs.departmentsName
					orderSsDepartmentsName = orderSs.departmentsName;
					// read orderSs.positionalTitlesName
					orderSsPositionalTitlesName = orderSs.positionalTitlesName;
					// read orderSs.trueName
					orderSsTrueName = orderSs.trueName;
					// read orderSs.hospitalName
					orderSsHospitalName = orderSs.hospitalName;
				}
		}
		if ((dirtyFlags & 0x3L) != 0) {

			android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, orderSsTrueName);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.positionText, orderSsPositionalTitlesName);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.departmentsText, orderSsDepartmentsName);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.hospitalText, orderSsHospitalName);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.skilledText, orderSsSkilled);
		}
	}
	/**
	 * If the view's tag is anything but this layout's marker, including null, a RuntimeException
	 * is thrown instead of building a binding.
	 */
	public static ItemOrderSsBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
		// checked tags
		if (!"layout/item_order_ss_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new ItemOrderSsBinding(bindingComponent, view);
	}
}
