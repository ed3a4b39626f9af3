/*
 * Binds a new-doctor row to a NewDoctor bean. setNewDoctor stores the bean, sets dirty bit 1 and
 * requests a rebind. executeBindings writes the bean's department, hospital and true-name fields
 * into three TextViews. The head image, wrapper layout and accept, reject and added labels are
 * found by id and exposed publicly for callers to configure; nothing here writes them.
 * invalidateAll sets bit 2 instead, and all bits are read and cleared under the object's lock.
 */
package com.obdavia.patient.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.NewDoctor;
import com.obdavia.patient.BR;
import com.obdavia.patient.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ItemNewDoctorBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slots 4 to 8 are found by id; slots 1 to 3 come from binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final CircleImageView ivHead;
    public final LinearLayout llWrapper;
    private final LinearLayout rootLayout;
    public final TextView tvAccept;
    public final TextView tvAdded;
    public final TextView tvDepartments;
    public final TextView tvHospital;
    public final TextView tvName;
    public final TextView tvReject;
    private long dirtyFlags;
    private NewDoctor newDoctor;

    public ItemNewDoctorBinding(DataBindingComponent bindingComponent, View v) {
        super(bindingComponent, v, 0);
        // Starts fully dirty until invalidateAll narrows the flags to bit 2.
        dirtyFlags = -1;
        // Nine slots: the root, three tagged text views and the five views found by id.
        Object allBindings[] = mapBindings(bindingComponent, v, 9, sIncludes, sViewsWithIds);
        ivHead = ((CircleImageView) (allBindings[4]));
        llWrapper = ((LinearLayout) (allBindings[5]));
        rootLayout = ((LinearLayout) (allBindings[0]));
        rootLayout.setTag(null);
        tvAccept = ((TextView) (allBindings[6]));
        tvAdded = ((TextView) (allBindings[8]));
        tvDepartments = ((TextView) (allBindings[3]));
        tvDepartments.setTag(null);
        tvHospital = ((TextView) (allBindings[2]));
        tvHospital.setTag(null);
        tvName = ((TextView) (allBindings[1]));
        tvName.setTag(null);
        tvReject = ((TextView) (allBindings[7]));
        setRootTag(v);
        // Forces a first pass, which clears the three texts if no bean has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    public void setNewDoctor(NewDoctor newDoctor) {
        this.newDoctor = newDoctor;
        synchronized (this) {
            // The OR keeps bit 2 if a full invalidation is still pending.
            dirtyFlags = 1 | dirtyFlags;
        }
        // Passes property id 10 to listeners before requesting the rebind.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.newDoctor is handled; other ids return false, and a wrong type fails the cast.
        if (variableId == BR.newDoctor) {
            setNewDoctor((NewDoctor) variable);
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
        String departmentsName = null;
        String hospitalName = null;
        String trueName = null;
        long flags;
        synchronized (this) {
            // Takes and clears the bits in one locked step, so a setter running after this marks
            // the row again.
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        // Reads the field once so both stages use the same bean even if it is replaced meanwhile.
        NewDoctor item = newDoctor;
        // Example: after setNewDoctor on a bound row, flags is 1, and 1 & 3 = 1, so the fields are
        // read; a null bean leaves all three strings null.
        if ((flags & 3) != 0) {
            if (item != null) {
                departmentsName = item.departmentsName;
                hospitalName = item.hospitalName;
                trueName = item.trueName;
            }
        }
        if ((flags & 3) != 0) {
            // Nulls are written too, which clears text left over from a previous bean in a reused
            // row.
            TextViewBindingAdapter.setText(tvDepartments, departmentsName);
            TextViewBindingAdapter.setText(tvHospital, hospitalName);
            TextViewBindingAdapter.setText(tvName, trueName);
        }
    }

    public static ItemNewDoctorBinding bind(View v, DataBindingComponent bindingComponent) {
        // Throws RuntimeException with the found tag unless the root carries exactly this layout
        // tag.
        if (!"layout/item_new_doctor_0".equals(v.getTag())) {
            throw new RuntimeException((new StringBuilder()).append("view tag isn't correct on view:").append(v.getTag()).toString());
        }
        return new ItemNewDoctorBinding(bindingComponent, v);
    }

    static {
        sViewsWithIds.put(R.id.iv, 4);
        sViewsWithIds.put(R.id.ll_wrapper, 5);
        sViewsWithIds.put(R.id.tv_accept, 6);
        sViewsWithIds.put(R.id.tv_reject, 7);
        sViewsWithIds.put(R.id.tv_added, 8);
    }
}
