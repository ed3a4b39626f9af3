/*
 * Binds a ShiftConsultService to a row showing its name and price. Both are copied from public
 * string fields into two private text views, and the image found by id is the only public view.
 * setService raises bit 0x1 and invalidateAll sets 0x2. executeBindings clears the flags under
 * lock and rewrites both texts if either bit was set.
 */
package com.obdavia.patient.databinding;

import com.obdavia.patient.BR;
import com.obdavia.patient.R;

public class ItemShiftConsultServiceBinding extends android.databinding.ViewDataBinding {
	
	@SuppressWarnings("unused")
	private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
	@SuppressWarnings("unused")
	private static final android.util.SparseIntArray viewsWithIds;
	static {
		viewsWithIds = new android.util.SparseIntArray();
		// The image has an id but no binding, so it takes slot 3, after the root and the two bound
		// text views.
		viewsWithIds.put(R.id.iv, 3);
	}
	// views
	public final android.widget.ImageView icon;
	private final android.widget.LinearLayout root;
	private final android.widget.TextView nameText;
	/**
	 * The price is set as a string exactly as stored on the service, with no formatting in this
	 * class.
	 */
	private final android.widget.TextView priceText;
	// variables
	private com.obdavia.core.bean.ShiftConsultService service;

	/**
	 * Every bit starts set; the constructor's invalidateAll narrows the flags to 0x2.
	 */
	private long dirtyFlags = -1L;

	public ItemShiftConsultServiceBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
		super(bindingComponent, root, 0);
		// 4 slots: the root (0), name (1), price (2) and image (3).
		final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
		this.icon = (android.widget.ImageView) bindings[3];
		this.root = (android.widget.LinearLayout) bindings[0];
		this.root.setTag(null);
		this.nameText = (android.widget.TextView) bindings[1];
		this.nameText.setTag(null);
		this.priceText = (android.widget.TextView) bindings[2];
		this.priceText.setTag(null);
		setRootTag(root);
		// This is called only after all fields are assigned, so the first bind finds every view.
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
	 * A null service is allowed and later gives both views null text.
	 */
	public void setService(com.obdavia.core.bean.ShiftConsultService service) {
		this.service = service;
		synchronized(this) {
			dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(24);
		super.requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Other ids leave the service unchanged and return false.
		if (variableId == BR.service) {
			setService((com.obdavia.core.bean.ShiftConsultService) variable);
			return true;
		}
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// No observed fields are registered, so edits to a ShiftConsultService after it is set are
		// not shown until it is set again.
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// Reading and zeroing under the lock lets a parallel setService re-raise its bit for a
		// later bind.
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		java.lang.String serviceName = null;
		java.lang.String servicePrice = null;
		com.obdavia.core.bean.ShiftConsultService service = this.service;

		if ((dirtyFlags & 0x3L) != 0) {



				// Example: after invalidateAll the flags are 0x2, and 0x2 & 0x3 = 2, so name and
				// price are read when the service is non-null.
				if (service != null) {
					// read service.name
					serviceName = service.name;
					// read service.price
					servicePrice = service.price;
				}
		}
		if ((dirtyFlags & 0x3L) != 0) {

			android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, serviceName);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.priceText, servicePrice);
		}
	}
	/**
	 * Only a root carrying this layout's marker tag is accepted; a null tag throws too.
	 */
	public static ItemShiftConsultServiceBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
		// checked tags
		if (!"layout/item_shift_consult_service_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new ItemShiftConsultServiceBinding(bindingComponent, view);
	}
}
