/*
 * Binds one doctor list row to a Doctor bean. The constructor pulls thirteen views out of the
 * inflated layout. setDoctor stores the bean, marks it dirty and asks for a rebind. When the
 * framework later runs executeBindings, it copies the doctor's department, title, hospital, skill
 * and name strings into five TextViews. The head image, distance, location, price, consult and
 * remaining labels are public fields that this code never writes. A long of dirty bits guarded by
 * the object's lock records what changed: bit 1 for a new doctor, bit 2 for a full invalidation.
 */
package com.obdavia.patient.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.Doctor;
import com.obdavia.patient.BR;
import com.obdavia.patient.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ItemFindDoctorBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to the slot each view takes in the array from mapBindings; views 6 to
     * 12 are found by id, slots 1 to 5 by their binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final CircleImageView ivHead;
    public final ImageView ivLocation;
    public final LinearLayout rootLayout;
    /**
     * Pending-change bits guarded by synchronized(this): 1 means the doctor changed, 2 means
     * everything must be redrawn, and 0 means nothing is pending.
     */
    private long dirtyFlags;
    private Doctor doctor;
    public final TextView tvConsult;
    public final TextView tvDepartments;
    public final TextView tvDistance;
    public final TextView tvHospital;
    public final TextView tvName;
    public final TextView tvTitle;
    public final TextView tvPrice;
    public final TextView tvSkilled;
    public final TextView tvWenzhen;
    public final TextView tvYj;

    public ItemFindDoctorBinding(DataBindingComponent bindingComponent, View v) {
        super(bindingComponent, v, 0);
        // Starts with every bit set so the row counts as pending until invalidateAll narrows it to
        // bit 2.
        dirtyFlags = -1;
        // 13 is the array length, with slot 0 as the root; if a view's type doesn't match its
        // slot, the casts below throw ClassCastException.
        Object[] allBindings = mapBindings(bindingComponent, v, 13, sIncludes, sViewsWithIds);
        ivHead = (((CircleImageView) (allBindings[6])));
        ivLocation = ((ImageView) (allBindings[8]));
        rootLayout = ((LinearLayout) (allBindings[0]));
        // Clears the tag the layout put on bound views for lookup, so the view's tag is free for
        // other use after binding.
        rootLayout.setTag(null);
        tvConsult = ((TextView) (allBindings[12]));
        tvDepartments = ((TextView) (allBindings[3]));
        tvDepartments.setTag(null);
        tvDistance = ((TextView) (allBindings[7]));
        tvHospital = ((TextView) (allBindings[4]));
        tvHospital.setTag(null);
        tvName = ((TextView) (allBindings[1]));
        tvName.setTag(null);
        tvTitle = ((TextView) (allBindings[2]));
        tvTitle.setTag(null);
        tvPrice = ((TextView) (allBindings[11]));
        tvSkilled = ((TextView) (allBindings[5]));
        tvSkilled.setTag(null);
        tvWenzhen = ((TextView) (allBindings[9]));
        tvYj = ((TextView) (allBindings[10]));
        setRootTag(v);
        // Forces a first binding pass even if setDoctor is never called; with no doctor, that pass
        // writes null into the five text views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces rather than ORs, since bit 2 alone is enough: executeBindings treats bits 1
            // and 2 the same through the mask 3.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
        synchronized (this) {
            // ORs bit 1 in so a pending invalidation (bit 2) survives; the lock keeps this from
            // racing with executeBindings clearing the flags.
            dirtyFlags = 1 | dirtyFlags;
        }
        // Notifies property listeners with id 10 before the rebind is requested.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the doctor variable is accepted; any other id returns false so the caller knows it
        // was not handled, and a non-Doctor value fails the cast.
        if (variableId == BR.doctor) {
            setDoctor((Doctor) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the constructor passes 0 to super), so no field
        // change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // Takes the pending bits and clears them in one locked step; a setDoctor that runs
            // after this sets bit 1 again and causes another pass instead of being lost.
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        // Reads the field once so both stages below use the same doctor even if setDoctor replaces
        // it meanwhile.
        Doctor currentDoctor = doctor;
        String departmentsName = null;
        String positionalTitlesName = null;
        String hospitalName = null;
        String skilled = null;
        String trueName = null;
        // Example: after construction flags is 2, and 2 & 3 = 2, so the getters run; when flags is
        // 0, nothing is read or written. A null doctor leaves all five strings null.
        if (((flags & 3) != 0L) && (currentDoctor != null)) {
            departmentsName = currentDoctor.getDepartmentsName();
            positionalTitlesName = currentDoctor.getPositionalTitlesName();
            hospitalName = currentDoctor.getHospitalName();
            skilled = currentDoctor.getSkilled();
            trueName = currentDoctor.getTrueName();
        }
        // The null strings from a null doctor are written too, which empties whatever text a
        // reused row still showed.
        if ((flags & 3) != 0L) {
            TextViewBindingAdapter.setText(tvDepartments, departmentsName);
            TextViewBindingAdapter.setText(tvHospital, hospitalName);
            TextViewBindingAdapter.setText(tvName, trueName);
            TextViewBindingAdapter.setText(tvTitle, positionalTitlesName);
            TextViewBindingAdapter.setText(tvSkilled, skilled);
        }
    }

    public static ItemFindDoctorBinding bind(View v, DataBindingComponent bindingComponent) {
        // The inflated root must carry this exact layout tag; any other tag, including null,
        // throws RuntimeException naming the tag found.
        if (!"layout/item_find_doctor_0".equals(v.getTag())) {
            throw new RuntimeException((new StringBuilder()).append("view tag isn't correct on view:").append(v.getTag()).toString());
        }
        return new ItemFindDoctorBinding(bindingComponent, v);
    }

    static {
        sViewsWithIds.put(R.id.iv_head, 6);
        sViewsWithIds.put(R.id.tv_distance, 7);
        sViewsWithIds.put(R.id.iv_location, 8);
        sViewsWithIds.put(R.id.tv_wenzhen, 9);
        sViewsWithIds.put(R.id.tv_yj, 10);
        sViewsWithIds.put(R.id.tv_price, 11);
        sViewsWithIds.put(R.id.tv_consult, 12);
    }
}
