/*
 * Binds a MyYyzzOrder to a row, but only its trueName field is shown, in the private name view.
 * The image and three text views are found by id and exposed for outside code to fill.
 * setMyYyzzOrder raises bit 0x1 and invalidateAll sets 0x2. executeBindings clears the flags under
 * lock and writes the name whenever either bit is set.
 */
package com.obdavia.patient.databinding;

import com.obdavia.patient.BR;
import com.obdavia.patient.R;

public class ItemTypeMyOrderBinding extends android.databinding.ViewDataBinding {
	
	@SuppressWarnings("unused")
	private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
	@SuppressWarnings("unused")
	private static final android.util.SparseIntArray viewsWithIds;
	static {
		viewsWithIds = new android.util.SparseIntArray();
		// These four views have ids but no binding; they take slots 2 to 5, after the root (0) and
		// the bound name view (1).
		viewsWithIds.put(R.id.iv, 2);
		viewsWithIds.put(R.id.tv, 3);
		viewsWithIds.put(R.id.tv_creattime, 4);
		viewsWithIds.put(R.id.tv_time, 5);
	}
	// views
	public final de.hdodenhof.circleimageview.CircleImageView icon;
	private final android.widget.LinearLayout root;
	private final android.widget.TextView nameText;
	public final android.widget.TextView titleText;
	public final android.widget.TextView createTimeText;
	/**
	 * The title, create-time and time views are public because nothing in this class writes them.
	 */
	public final android.widget.TextView timeText;
	// variables
	private com.obdavia.core.bean.MyYyzzOrder myYyzzOrder;

	/**
	 * All bits stay set until the constructor's invalidateAll narrows them to 0x2.
	 */
	private long dirtyFlags = -1L;

	public ItemTypeMyOrderBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
		super(bindingComponent, root, 0);
		// 6 slots: the root, the name view and the four id-only views.
		final Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewsWithIds);
		this.icon = (de.hdodenhof.circleimageview.CircleImageView) bindings[2];
		this.root = (android.widget.LinearLayout) bindings[0];
		this.root.setTag(null);
		this.nameText = (android.widget.TextView) bindings[1];
		this.nameText.setTag(null);
		this.titleText = (android.widget.TextView) bindings[3];
		this.createTimeText = (android.widget.TextView) bindings[4];
		this.timeText = (android.widget.TextView) bindings[5];
		setRootTag(root);
		// This is called last, so the first bind runs only once every view field is assigned.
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
	 * A null order is accepted and later sets the name text to null.
	 */
	public void setMyYyzzOrder(com.obdavia.core.bean.MyYyzzOrder myYyzzOrder) {
		this.myYyzzOrder = myYyzzOrder;
		synchronized(this) {
			dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(19);
		super.requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Ids other than the order's are refused with false.
		if (variableId == BR.myYyzzOrder) {
			setMyYyzzOrder((com.obdavia.core.bean.MyYyzzOrder) variable);
			return true;
		}
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Nothing is observed, so a later change to the order's trueName shows only after the
		// order is set again or invalidateAll is called.
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// Clearing the flags under the lock lets a concurrent setter re-raise its bit for a later
		// bind.
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		java.lang.String myYyzzOrderTrueName = null;
		com.obdavia.core.bean.MyYyzzOrder myYyzzOrder = this.myYyzzOrder;

		// Example: after setMyYyzzOrder the flags are 0x1, and 0x1 & 0x3 = 1, so trueName is read;
		// a null order leaves it null.
		if ((dirtyFlags & 0x3L) != 0) {



				if (myYyzzOrder != null) {
					// read myYyzzOrder.trueName
					myYyzzOrderTrueName = myYyzzOrder.trueName;
				}
		}
		if ((dirtyFlags & 0x3L) != 0) {

			android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, myYyzzOrderTrueName);
		}
	}
	/**
	 * A root whose tag is not this layout's marker, or has no tag, throws.
	 */
	public static ItemTypeMyOrderBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
		// checked tags
		if (!"layout/item_type_my_order_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new ItemTypeMyOrderBinding(bindingComponent, view);
	}
}
