/*
 * Renders followed people from FocusBean in the item_focus layout. A non-empty userId marks a user
 * entry and shows the user section. Otherwise the entry is treated as a doctor and the doctor
 * section shows, each with its own avatar field and display name.
 */
package com.melvarex.circle.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.view.View;

import com.obdavia.core.bean.FocusBean;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.util.PhoneValidator;
import com.obdavia.uicore.widget.SimpleViewHolder;
import com.melvarex.circle.R;
import com.melvarex.circle.binding.ItemFocusBinding;

import java.util.List;

public class FocusAdapter extends BaseListAdapter<FocusBean> {

    public FocusAdapter(List<FocusBean> items, Context context) {
        super(items, context);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_focus;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        FocusBean focusBean = items.get(position);
        ItemFocusBinding binding = (ItemFocusBinding) DataBindingUtil.bind(holder.itemView);
        binding.setFocusBean(focusBean);
        // Only userId decides. An empty userId means doctor even if the doctor fields are empty
        // too.
        if (!TextUtils.isEmpty(focusBean.userId)) {
            ImageLoader.loadImage(context, focusBean.thumbnailIcon, R.drawable.portrait_patient_man,
                    R.drawable.portrait_patient_man, binding.avatar);
            // Both visibilities are set on every bind because holders are reused across beans, so
            // a reused row never keeps both sections visible.
            binding.doctorLayout.setVisibility(View.GONE);
            binding.userLayout.setVisibility(View.VISIBLE);
            binding.nameText.setText(PhoneValidator.getDisplayName(focusBean.trueName, focusBean.mobile));
        }else {
            // The doctor avatar comes from doctorThumbnailIcon, with the same man portrait as
            // placeholder and error image.
            ImageLoader.loadImage(context, focusBean.doctorThumbnailIcon, R.drawable.portrait_patient_man,
                    R.drawable.portrait_patient_man, binding.avatar);
            binding.doctorLayout.setVisibility(View.VISIBLE);
            binding.userLayout.setVisibility(View.GONE);
            // The doctor branch still passes focusBean.mobile as the second argument to
            // getDisplayName.
            binding.nameText.setText(PhoneValidator.getDisplayName(focusBean.doctorName, focusBean.mobile));
        }
    }
}
