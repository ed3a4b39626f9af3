/*
 * Shows one OrderConsultExpert as a list row. Seven text views are filled from the expert's
 * fields, and three views found only by id are exposed but never written here. The constructor
 * resolves every view through mapBindings and then schedules a first full bind. setExpert, or
 * setVariable with the matching id, stores the expert, raises bit 0x1 in dirtyFlags and requests a
 * rebind. executeBindings later takes and clears the flags under the object's lock, and if either
 * bit is set it copies each field into its TextView.
 */
package com.obdavia.patient.databinding;

import android.view.View;

import com.obdavia.patient.BR;
import com.obdavia.patient.R;

public class ItemOrderConsultExpertBinding extends android.databinding.ViewDataBinding {
	
	@SuppressWarnings("unused")
	private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
	@SuppressWarnings("unused")
	private static final android.util.SparseIntArray viewsWithIds;
	static {
		// Views listed here have ids but no bound expression. Each value is a slot in the bindings
		// array, so 8, 9 and 10 follow the root (0) and the seven bound text views (1 to 7).
		viewsWithIds = new android.util.SparseIntArray();
		viewsWithIds.put(R.id.iv_portrait, 8);
		viewsWithIds.put(R.id.tv_remain, 9);
		viewsWithIds.put(R.id.tv_yy, 10);
	}
	// views
	/** 头像 */
	public final de.hdodenhof.circleimageview.CircleImageView avatar;
	public final android.widget.LinearLayout root;
	public final android.widget.TextView departmentsText;
	public final android.widget.TextView endTimeText;
	public final android.widget.TextView hospitalText;
	public final android.widget.TextView nameText;
	public final android.widget.TextView positionText;
	public final android.widget.TextView remainText;
	public final android.widget.TextView skilledText;
	public final android.widget.TextView quotaText;
	public final android.widget.TextView yyText;
	// variables
	private com.obdavia.core.bean.OrderConsultExpert expert;

	/**
	 * Bit 0x1 means the expert changed and bit 0x2 means a full rebind was asked for. Starting at
	 * -1L sets every bit, so hasPendingBindings is true until invalidateAll narrows the flags to
	 * 0x2 at the end of the constructor.
	 */
	private long dirtyFlags = -1L;

	public ItemOrderConsultExpertBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		// 11 is the slot count: index 0 is the root, 1 to 7 are the bound text views and 8 to 10
		// are the id-only views.
		final Object[] bindings = mapBindings(bindingComponent, root, 11, includes, viewsWithIds);
		this.avatar = (de.hdodenhof.circleimageview.CircleImageView) bindings[8];
		this.root = (android.widget.LinearLayout) bindings[0];
		// Each bound view has its tag cleared once it is located. The id-only views in slots 8 to
		// 10 keep their tags.
		this.root.setTag(null);
		this.departmentsText = (android.widget.TextView) bindings[3];
		this.departmentsText.setTag(null);
		this.endTimeText = (android.widget.TextView) bindings[7];
		this.endTimeText.setTag(null);
		this.hospitalText = (android.widget.TextView) bindings[4];
		this.hospitalText.setTag(null);
		this.nameText = (android.widget.TextView) bindings[1];
		this.nameText.setTag(null);
		this.positionText = (android.widget.TextView) bindings[2];
		this.positionText.setTag(null);
		this.remainText = (android.widget.TextView) bindings[9];
		this.skilledText = (android.widget.TextView) bindings[5];
		this.skilledText.setTag(null);
		this.quotaText = (android.widget.TextView) bindings[6];
		this.quotaText.setTag(null);
		this.yyText = (android.widget.TextView) bindings[10];
		setRootTag(root);
		// This runs last, so the first bind is only requested after every view field has been
		// assigned.
		invalidateAll();    }

	public void invalidateAll() {
		synchronized(this) {
				// The flags are assigned rather than ORed, so a pending 0x1 is dropped. Since 0x2
				// alone still passes the 0x3 mask, nothing is lost: all seven views are rewritten
				// anyway.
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
	 * The expert is stored before the flag is raised, so any bind that sees the flag reads the new
	 * value. A null expert is accepted and later hands null text to all seven views.
	 */
	public void setExpert(com.obdavia.core.bean.OrderConsultExpert expert) {
		this.expert = expert;
		synchronized(this) {
			dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(11);
		super.requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Any other variable id returns false and changes no state.
		if (variableId == BR.expert) {
			setExpert((com.obdavia.core.bean.OrderConsultExpert) variable);
			return true;
		}
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// No fields are observed (the super call passes 0), so a field change never triggers a
		// rebind here.
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// The snapshot and reset happen under the same lock the setters use. A setExpert that
		// races with a bind raises its bit after the reset and gets a later rebind, so its change
		// is not lost.
		synchronized(this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		java.lang.String expertSkilled = null;
		java.lang.String expertAppointmentQuota = null;
		java.lang.String expertEndTime = null;
		java.lang.String expertDepartmentsName = null;
		java.lang.String expertHospitalName = null;
		java.lang.String expertTrueName = null;
		java.lang.String expertPositionalTitlesName = null;
		com.obdavia.core.bean.OrderConsultExpert expert = this.expert;

		// Example: after setExpert the flags are 0x1, and 0x1 & 0x3 = 1, so the fields are read.
		// After invalidateAll they are 0x2, and 0x2 & 0x3 = 2, so they are read too. With a null
		// expert every local stays null.
		if ((dirtyFlags & 0x3L) != 0) {



				if (expert != null) {
					// read expert.skilled
					expertSkilled = expert.skilled;
					// read expert.appointmentQuota
					expertAppointmentQuota = expert.appointmentQuota;
					// read expert.endTime
					expertEndTime = expert.endTime;
					// read expert.departmentsName
					expertDepartmentsName = expert.departmentsName;
					// read expert.hospitalName
					expertHospitalName = expert.hospitalName;
					// read expert.trueName
					expertTrueName = expert.trueName;
					// read expert.positionalTitlesName
					expertPositionalTitlesName = expert.positionalTitlesName;
				}
		}
		// There is no per-field bit, so any change rewrites all seven texts.
		if ((dirtyFlags & 0x3L) != 0) {

			android.databinding.adapters.TextViewBindingAdapter.setText(this.departmentsText, expertDepartmentsName);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.endTimeText, expertEndTime);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.hospitalText, expertHospitalName);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, expertTrueName);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.positionText, expertPositionalTitlesName);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.skilledText, expertSkilled);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.quotaText, expertAppointmentQuota);
		}
	}
	/**
	 * Only a root view whose tag equals this layout's marker string is accepted. A null or
	 * different tag fails equals, and the exception message includes that tag.
	 */
	public static ItemOrderConsultExpertBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
		// checked tags
		if (!"layout/item_order_consult_expert_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new ItemOrderConsultExpertBinding(bindingComponent, view);
	}
}
