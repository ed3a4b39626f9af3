/*
 * Shows the name of a ShiftConsultHospital in one text view, with an image located by id and
 * exposed unchanged. setHospital stores the object, raises bit 0x1 and requests a rebind.
 * executeBindings clears the flags under lock and copies the name across when bit 0x1 or 0x2 is
 * set.
 */
package com.obdavia.patient.databinding;

import com.obdavia.patient.BR;
import com.obdavia.patient.R;

public class ItemShiftConsultHospitalBinding extends android.databinding.ViewDataBinding {
	
	@SuppressWarnings("unused")
	private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
	@SuppressWarnings("unused")
	private static final android.util.SparseIntArray viewsWithIds;
	static {
		viewsWithIds = new android.util.SparseIntArray();
		// The image has an id and no binding, so it sits in slot 2, after the root and the name
		// view.
		viewsWithIds.put(R.id.iv, 2);
	}
	// views
	public final android.widget.ImageView icon;
	private final android.widget.LinearLayout root;
	public final android.widget.TextView nameText;
	// variables
	private com.obdavia.core.bean.ShiftConsultHospital hospital;

	/**
	 * The all-ones start keeps a bind pending until invalidateAll replaces it with 0x2.
	 */
	private long dirtyFlags = -1L;

	public ItemShiftConsultHospitalBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
		super(bindingComponent, root, 0);
		// 3 slots: the root, the name view and the image.
		final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
		this.icon = (android.widget.ImageView) bindings[2];
		this.root = (android.widget.LinearLayout) bindings[0];
		this.root.setTag(null);
		this.nameText = (android.widget.TextView) bindings[1];
		this.nameText.setTag(null);
		setRootTag(root);
		invalidateAll();    }

	public void invalidateAll() {
		synchronized(this) {
				// Overwriting with 0x2 still covers a pending 0x1, because both pass the 0x3 mask.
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
	 * Null is accepted; the next bind then sets the name view's text to null.
	 */
	public void setHospital(com.obdavia.core.bean.ShiftConsultHospital hospital) {
		this.hospital = hospital;
		synchronized(this) {
			dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(13);
		super.requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Ids other than the hospital's are refused with false.
		if (variableId == BR.hospital) {
			setHospital((com.obdavia.core.bean.ShiftConsultHospital) variable);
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
		// The flags are taken and cleared in one locked step, so a setHospital running in parallel
		// leaves its bit for the next pass.
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		java.lang.String hospitalName = null;
		com.obdavia.core.bean.ShiftConsultHospital hospital = this.hospital;

		// Example: after setHospital the flags are 0x1, and 0x1 & 0x3 = 1, so the name is read;
		// flags 0 skip the write entirely.
		if ((dirtyFlags & 0x3L) != 0) {



				if (hospital != null) {
					// read hospital.name
					hospitalName = hospital.name;
				}
		}
		if ((dirtyFlags & 0x3L) != 0) {

			android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, hospitalName);
		}
	}
	/**
	 * A root whose tag does not equal this layout's marker string throws.
	 */
	public static ItemShiftConsultHospitalBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
		// checked tags
		if (!"layout/item_shift_consult_hospital_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new ItemShiftConsultHospitalBinding(bindingComponent, view);
	}
}
