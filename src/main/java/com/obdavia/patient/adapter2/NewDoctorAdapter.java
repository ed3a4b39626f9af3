/*
 * Binds NewDoctor records to item_new_doctor rows. The request field picks one of two display
 * modes, and the state field picks the label shown. With request 1, states 2 and 3 show a fixed
 * label and hide the llWrapper button group, and any other state shows the accept and reject
 * buttons. With request 2, only the label is shown, with text chosen by state. Button clicks go to
 * an optional NewDoctorClickListener with the adapter position.
 */
package com.obdavia.patient.adapter2;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.View;

import com.obdavia.core.bean.NewDoctor;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ItemNewDoctorBinding;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.widget.SimpleViewHolder;

import java.util.List;

public class NewDoctorAdapter extends BaseListAdapter<NewDoctor> {
    /**
     * This field is optional and is checked at click time, so clicks before setListener is called
     * do nothing.
     */
    private NewDoctorClickListener listener;

    public void setListener(NewDoctorClickListener listener) {
        this.listener = listener;
    }

    public NewDoctorAdapter(List<NewDoctor> list, Context context) {
        super(list, context);
    }

    @Override
    public int getLayoutId(int itemType) {
        return R.layout.item_new_doctor;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {
        final NewDoctor doctor = items.get(position);
        ItemNewDoctorBinding binding = DataBindingUtil.bind(holder.itemView);
        binding.setNewDoctor(doctor);

        ImageLoader.loadImage(context, doctor.thumbnailIcon, R.mipmap.portrait_doctor_man, R.mipmap.portrait_doctor_man, binding.ivHead);

        // Request values other than 1 and 2 change nothing, so a recycled row keeps the visibility
        // and text from its previous item.
        switch (doctor.request) {
            case 1:
                int state = doctor.state;
                if (state == 2) {
                    binding.tvAdded.setVisibility(View.VISIBLE);
                    binding.llWrapper.setVisibility(View.GONE);
                    binding.tvAdded.setText("我已添加");
                } else if (state == 3) {
                    binding.tvAdded.setVisibility(View.VISIBLE);
                    binding.llWrapper.setVisibility(View.GONE);
                    binding.tvAdded.setText("我已拒绝");
                } else {
                    binding.tvAdded.setVisibility(View.GONE);
                    binding.llWrapper.setVisibility(View.VISIBLE);
                    binding.tvAccept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onAcceptClick(position);
                            }
                        }
                    });

                    binding.tvReject.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onRejectClick(position);
                            }
                        }
                    });
                }

                break;

            case 2:
                binding.tvAdded.setVisibility(View.VISIBLE);
                binding.llWrapper.setVisibility(View.GONE);
                // States other than 1 to 3 leave the label with whatever text it already had.
                switch (doctor.state) {
                    case 1:
                        binding.tvAdded.setText("请求中..");
                        break;
                    case 2:
                        binding.tvAdded.setText("对方已添加");
                        break;
                    case 3:
                        binding.tvAdded.setText("对方已拒绝");
                        break;
                }
                break;
        }
    }

    /**
     * The position is the adapter position given to onBindViewHolder, which is also the index into
     * items.
     */
    public interface NewDoctorClickListener {
        void onAcceptClick(int position);

        void onRejectClick(int position);
    }
}
