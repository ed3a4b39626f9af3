/*
 * Binds the item_focus layout to a FocusBean, copying its position title, introduction, hospital
 * name and department name into four text views. The constructor maps nine view slots and calls
 * invalidateAll, so a first pass is pending. setFocusBean, called directly or through setVariable,
 * stores the bean and sets bit 1. The framework then runs executeBindings, which takes and clears
 * dirtyFlags under the instance lock. The avatar, the name view and the two layouts are exposed
 * for other code but are never written here.
 */
package com.melvarex.circle.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.FocusBean;
import com.obdavia.patient.BR;
import com.obdavia.patient.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ItemFocusBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 5 to 8 (the avatar, the name view and the two layouts) come from view ids. Slots 1 to
     * 4 are located through binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final CircleImageView avatar;
    public final LinearLayout doctorLayout;
    public final LinearLayout userLayout;
    public final TextView departmentText;
    public final TextView hospitalText;
    public final TextView introText;
    public final TextView nameText;
    public final TextView positionText;
    /**
     * Bit 1 comes from setFocusBean and bit 2 from invalidateAll(); the constructor replaces the initial -1
     * with 2.
     */
    private long dirtyFlags = -1L;
    private final LinearLayout root;
    private FocusBean focusBean;

    static {
        sViewsWithIds.put(R.id.iv, 5);
        sViewsWithIds.put(R.id.tv_name, 6);
        sViewsWithIds.put(R.id.ll_user, 7);
        sViewsWithIds.put(R.id.ll_doctor, 8);
    }

    public ItemFocusBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.avatar = (CircleImageView) bindings[5];
        this.doctorLayout = (LinearLayout) bindings[8];
        this.userLayout = (LinearLayout) bindings[7];
        this.root = (LinearLayout) bindings[0];
        // Binding tags are cleared on the root and on the four text views that executeBindings
        // fills.
        this.root.setTag(null);
        this.departmentText = (TextView) bindings[4];
        this.departmentText.setTag(null);
        this.hospitalText = (TextView) bindings[3];
        this.hospitalText.setTag(null);
        this.introText = (TextView) bindings[2];
        this.introText.setTag(null);
        this.nameText = (TextView) bindings[6];
        this.positionText = (TextView) bindings[1];
        this.positionText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static ItemFocusBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/item_focus_0".equals(view.getTag())) {
            return new ItemFocusBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    // Marks all bindings as pending
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    public void setFocusBean(FocusBean focusBean) {
        this.focusBean = focusBean;
        synchronized(this) {
            // OR-ing keeps bit 2 from an earlier invalidateAll pending, so the full pass still
            // runs.
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.focusBean) {
            setFocusBean((FocusBean) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so changing the bean's fields never triggers a
        // rebind by itself.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String focusBeanDepartmentsName = null;
        String focusBeanHospitalName = null;
        String focusBeanIntroduction = null;
        String focusBeanPositionaltitlesName = null;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Clearing in the same locked block means a setFocusBean call made during the pass
            // leaves its bit for the next pass.
            this.dirtyFlags = 0L;
        }
        FocusBean focusBean = this.focusBean;

        // Example: the flags are 3 after construction and a setter call. 3 & 3 is 3, so all four
        // fields are read. A null bean skips the reads, and the four views are set to null text.
        if ((dirtyFlags & 3) != 0 && focusBean != null) {
            focusBeanDepartmentsName = focusBean.departmentsName;
            focusBeanHospitalName = focusBean.hospitalName;
            focusBeanIntroduction = focusBean.introduction;
            focusBeanPositionaltitlesName = focusBean.positionaltitlesName;
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(departmentText, focusBeanDepartmentsName);
            TextViewBindingAdapter.setText(hospitalText, focusBeanHospitalName);
            TextViewBindingAdapter.setText(introText, focusBeanIntroduction);
            TextViewBindingAdapter.setText(positionText, focusBeanPositionaltitlesName);
        }
    }
}
