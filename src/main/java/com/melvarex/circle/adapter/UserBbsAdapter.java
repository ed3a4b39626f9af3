/*
 * Binds a list of followable doctors and users, showing an avatar, a display name and a follow
 * toggle on each row, and forwards taps to an optional OnUserBbsActionListener by position. The
 * label drawn at bind time and the callback chosen on tap test the same fields in the same order.
 */
package com.melvarex.circle.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.view.View;

import com.obdavia.core.bean.UserBbsBean;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.util.PhoneValidator;
import com.obdavia.uicore.widget.SimpleViewHolder;
import com.obdavia.patient.R;
import com.melvarex.circle.binding.ItemUserBbsBinding;

import java.util.List;

public class UserBbsAdapter extends BaseListAdapter<UserBbsBean> {
    /**
     * Null until setListener is called; every handler checks it when tapped.
     */
    private OnUserBbsActionListener listener;

    public void setListener(OnUserBbsActionListener listener) {
        this.listener = listener;
    }

    public UserBbsAdapter(List<UserBbsBean> collections, Context context) {
        super(collections, context);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_user_bbs;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {

        final UserBbsBean bean = items.get(position);

        ItemUserBbsBinding binding = DataBindingUtil.bind(holder.itemView);
        binding.setUserBbs(bean);
        //加载头像
        ImageLoader.loadImage(context, bean.thumbnailIcon, R.drawable.portrait_patient_man,
                R.drawable.portrait_patient_man, binding.avatar);

        String trueName = bean.trueName;
        String mobile = bean.mobile;
        binding.nameText.setText(PhoneValidator.getDisplayName(trueName,mobile));

        // A non-empty doctorId wins over userId; doctor rows hide userLayout and user rows show
        // it. A beDoctorId or beUserId of "0" gets the primary-colour follow label, and any other
        // value gets the plain-colour followed label; the field checked must be non-null. With
        // neither id set, followText is left unchanged by this bind.
        if (!TextUtils.isEmpty(bean.doctorId)){//如果关注的是医生
            binding.userLayout.setVisibility(View.GONE);
            if (bean.beDoctorId.equals("0")){
                binding.followText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                binding.followText.setText("+关注");
            }else {
                binding.followText.setTextColor(context.getResources().getColor(R.color.colorText));
                binding.followText.setText("已关注");
            }
        }else if (!TextUtils.isEmpty(bean.userId)){
            binding.userLayout.setVisibility(View.VISIBLE);
            if (bean.beUserId.equals("0")){
                binding.followText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                binding.followText.setText("+关注");
            }else {
                binding.followText.setTextColor(context.getResources().getColor(R.color.colorText));
                binding.followText.setText("已关注");
            }
        }

        // Any tap on the row, not only on the avatar, reports onHeadClick.
        binding.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onHeadClick(position);
                }
            }
        });

        binding.followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the branch order above at tap time, choosing follow for "0" and unfollow
                // otherwise; with neither id nothing is reported.
                if (listener!=null){
                    if (!TextUtils.isEmpty(bean.doctorId)){
                        if (bean.beDoctorId.equals("0")){
                            listener.onFollowDoctor(position);
                        }else {
                            listener.onUnfollowDoctor(position);
                        }
                    }else if (!TextUtils.isEmpty(bean.userId)){
                        if (bean.beUserId.equals("0")){
                            listener.onFollowUser(position);
                        }else {
                            listener.onUnfollowUser(position);
                        }
                    }

                }
            }
        });
    }

    /**
     * Positions are the ones captured when the row was bound.
     */
    public interface OnUserBbsActionListener{
        void onFollowDoctor(int pos);

        void onUnfollowDoctor(int pos);

        void onFollowUser(int pos);

        void onUnfollowUser(int pos);

        void onHeadClick(int pos);

    }
}
