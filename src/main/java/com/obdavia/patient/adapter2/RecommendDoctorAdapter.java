/*
 * Binds Doctor records to item_recommon_doctor rows: each doctor is attached to the data binding,
 * and the doctor's thumbnail is loaded into the avatar view, falling back to the default doctor
 * portrait.
 */
package com.obdavia.patient.adapter2;

import android.content.Context;
import android.databinding.DataBindingUtil;

import com.obdavia.core.bean.Doctor;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ItemRecommonDoctorBinding;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.widget.SimpleViewHolder;

import java.util.List;

public class RecommendDoctorAdapter extends BaseListAdapter<Doctor> {
    public RecommendDoctorAdapter(List<Doctor> list, Context context) {
        super(list, context);
    }

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.item_recommon_doctor;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        Doctor doctor = items.get(position);
        ItemRecommonDoctorBinding binding = DataBindingUtil.bind(holder.itemView);
        binding.setDoctor(doctor);
        // The thumbnail is read through a getter here, while the other adapters in this package
        // read the thumbnailIcon field directly.
        ImageLoader.loadImage(context,doctor.getThumbnailIcon(),R.mipmap.portrait_doctor_man,R.mipmap.portrait_doctor_man,binding.avatar);
    }
}
