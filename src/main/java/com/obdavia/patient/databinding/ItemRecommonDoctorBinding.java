/*
 * Shows a Doctor in a list row by reading the department, hospital and name through getters into
 * three text views. The avatar is found by id and left for outside code. setDoctor stores the
 * doctor, raises bit 0x1 and requests a rebind. executeBindings takes and clears the flags under
 * lock, then writes all three texts if bit 0x1 or 0x2 was set.
 */
package com.obdavia.patient.databinding;

import com.obdavia.patient.BR;
import com.obdavia.patient.R;

public class ItemRecommonDoctorBinding extends android.databinding.ViewDataBinding {
	
	@SuppressWarnings("unused")
	private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
	@SuppressWarnings("unused")
	private static final android.util.SparseIntArray viewsWithIds;
	static {
		viewsWithIds = new android.util.SparseIntArray();
		// The avatar has an id and no binding, so it takes slot 4, after the root and the three
		// bound text views.
		viewsWithIds.put(R.id.iv, 4);
	}
	// views
	/** 头像 */
	public final de.hdodenhof.circleimageview.CircleImageView avatar;
	private final android.widget.LinearLayout root;
	public final android.widget.TextView hospitalText;
	public final android.widget.TextView nameText;
	public final android.widget.TextView departmentsText;
	// variables
	private com.obdavia.core.bean.Doctor doctor;

	/**
	 * Bit 0x1 tracks doctor changes and 0x2 tracks a full refresh. The all-ones start is replaced
	 * by 0x2 once the constructor calls invalidateAll.
	 */
	private long dirtyFlags = -1L;

	public ItemRecommonDoctorBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
		super(bindingComponent, root, 0);
		// The count 5 covers slots 0 to 4.
		final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
		this.avatar = (de.hdodenhof.circleimageview.CircleImageView) bindings[4];
		this.root = (android.widget.LinearLayout) bindings[0];
		this.root.setTag(null);
		this.hospitalText = (android.widget.TextView) bindings[2];
		this.hospitalText.setTag(null);
		this.nameText = (android.widget.TextView) bindings[1];
		this.nameText.setTag(null);
		this.departmentsText = (android.widget.TextView) bindings[3];
		this.departmentsText.setTag(null);
		setRootTag(root);
		// This comes last so that the first rebind sees every view assigned.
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
	 * Passing null is allowed; the three getters are then skipped and each view gets null text.
	 */
	public void setDoctor(com.obdavia.core.bean.Doctor doctor) {
		this.doctor = doctor;
		synchronized(this) {
			dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(10);
		super.requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Any id other than the doctor's returns false with no state change.
		if (variableId == BR.doctor) {
			setDoctor((com.obdavia.core.bean.Doctor) variable);
			return true;
		}
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// No observed fields exist here, so this always declines to rebind.
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// The flags are read and reset atomically with respect to setDoctor, so a concurrent
		// update is rebound later rather than dropped.
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		java.lang.String doctorDepartmentsName = null;
		java.lang.String doctorHospitalName = null;
		java.lang.String doctorTrueName = null;
		com.obdavia.core.bean.Doctor doctor = this.doctor;

		// Example: after invalidateAll the flags are 0x2, and 0x2 & 0x3 = 2, so the getters run
		// even if setDoctor was never called; with doctor still null the texts become null.
		if ((dirtyFlags & 0x3L) != 0) {



				if (doctor != null) {
					// read doctor.departmentsName
					doctorDepartmentsName = doctor.getDepartmentsName();
					// read doctor.hospitalName
					doctorHospitalName = doctor.getHospitalName();
					// read doctor.trueName
					doctorTrueName = doctor.getTrueName();
				}
		}
		if ((dirtyFlags & 0x3L) != 0) {

			android.databinding.adapters.TextViewBindingAdapter.setText(this.hospitalText, doctorHospitalName);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, doctorTrueName);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.departmentsText, doctorDepartmentsName);
		}
	}
	/**
	 * Only views tagged with this layout's marker string are bound; any other tag throws.
	 */
	public static ItemRecommonDoctorBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
		// checked tags
		if (!"layout/item_recommon_doctor_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new ItemRecommonDoctorBinding(bindingComponent, view);
	}
}
