/*
 * Binds the item_user_bbs layout to a UserBbsBean, writing its position title, department name and
 * hospital name into three text views. The constructor maps eight view slots and calls
 * invalidateAll. setUserBbs or setVariable stores the bean and sets bit 1, and executeBindings
 * later snapshots and clears dirtyFlags under the instance lock before refreshing the views. The
 * avatar, name view, follow view and user layout are public for other code and are not written
 * here.
 */
package com.melvarex.circle.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.UserBbsBean;
import com.obdavia.patient.BR;
import com.obdavia.patient.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ItemUserBbsBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 4 to 7 come from view ids. Slots 1 to 3, the bound text views, are found by their
     * binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final CircleImageView avatar;
    public final LinearLayout userLayout;
    public final LinearLayout root;
    public final TextView departmentText;
    public final TextView followText;
    public final TextView hospitalText;
    public final TextView nameText;
    private final TextView positionTitleText;
    /**
     * Bit 1 comes from setUserBbs and bit 2 from invalidateAll(); the constructor overwrites -1 with 2.
     */
    private long dirtyFlags = -1L;
    private UserBbsBean userBbs;

    static {
        sViewsWithIds.put(R.id.iv, 4);
        sViewsWithIds.put(R.id.tv_name, 5);
        sViewsWithIds.put(R.id.ll_user, 6);
        sViewsWithIds.put(R.id.tv_gz, 7);
    }

    public ItemUserBbsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.avatar = (CircleImageView) bindings[4];
        this.userLayout = (LinearLayout) bindings[6];
        this.root = (LinearLayout) bindings[0];
        // The root's tag, like those of the three bound text views, is cleared only after
        // mapBindings has read it.
        this.root.setTag(null);
        // Private, unlike the other text views, so only executeBindings() writes it.
        this.positionTitleText = (TextView) bindings[1];
        this.positionTitleText.setTag(null);
        this.departmentText = (TextView) bindings[3];
        this.departmentText.setTag(null);
        this.followText = (TextView) bindings[7];
        this.hospitalText = (TextView) bindings[2];
        this.hospitalText.setTag(null);
        this.nameText = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    public static ItemUserBbsBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null tag or any other tag fails the check and throws.
        if ("layout/item_user_bbs_0".equals(view.getTag())) {
            return new ItemUserBbsBinding(bindingComponent, view);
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

    public void setUserBbs(UserBbsBean userBbs) {
        this.userBbs = userBbs;
        synchronized(this) {
            // OR keeps a pending bit 2 from invalidateAll().
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the userBbs id is accepted; other ids return false, and a value of another type
        // fails the cast.
        if (variableId == BR.userBbs) {
            setUserBbs((UserBbsBean) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false since no observable fields are registered, so edits to the bean's fields
        // never schedule a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String userBbsHospitalName = null;
        String userBbsPositionaltitlesName = null;
        String userBbsDepartmentsName = null;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Taking and zeroing the flags in one locked block keeps a setter call made during the
            // pass for the next pass.
            this.dirtyFlags = 0L;
        }
        UserBbsBean userBbs = this.userBbs;

        // Example: with flags 3 and a bean present, all three names are read. With flags 3 and a
        // null bean the reads are skipped, and the views get null text, which clears them.
        if ((dirtyFlags & 3) != 0 && userBbs != null) {
            userBbsHospitalName = userBbs.hospitalName;
            userBbsPositionaltitlesName = userBbs.positionaltitlesName;
            userBbsDepartmentsName = userBbs.departmentsName;
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(positionTitleText, userBbsPositionaltitlesName);
            TextViewBindingAdapter.setText(departmentText, userBbsDepartmentsName);
            TextViewBindingAdapter.setText(hospitalText, userBbsHospitalName);
        }
    }
}
