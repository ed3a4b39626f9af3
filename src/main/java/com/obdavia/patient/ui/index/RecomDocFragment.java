/*
 * Shows the doctors handed in under BUNDLE_DOCTORS as a four-column grid and opens a doctor's page
 * on tap. The list comes only from the fragment arguments; without it no adapter is set and the
 * grid stays empty.
 */
package com.obdavia.patient.ui.index;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdavia.core.bean.Doctor;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter2.RecommendDoctorAdapter;
import com.obdavia.patient.ui.find.DoctorDetailActivity;
import com.obdavia.uicore.AppFragment;
import com.obdavia.uicore.widget.ZRecyclerView;

import java.util.ArrayList;

/**
 * @describe 推荐医生列表..
 */

public class RecomDocFragment extends AppFragment {

    private ZRecyclerView recyclerView;
    private ArrayList<Doctor> doctors;
    private RecommendDoctorAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nearby_doctor;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (ZRecyclerView) view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The unchecked cast relies on the caller having stored an ArrayList of Doctor under
            // this key.
            doctors = (ArrayList<Doctor>) bundle.getSerializable("BUNDLE_DOCTORS");
        }
        // No adapter is bound when no list arrived, so the grid shows nothing rather than binding
        // a null list.
        if (doctors != null) {
            adapter = new RecommendDoctorAdapter(doctors, activity);
            recyclerView.setAdapter(adapter);
        }
        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                super.onItemClick(holder);
                Bundle b = new Bundle();
                // The tapped layout position indexes doctors directly because the adapter draws
                // this same list; code 272 goes along as the consult type.
                b.putString("BUNDEL_DOCTOR_ID", doctors.get(holder.getLayoutPosition()).getDoctorId() + "");
                b.putInt("BUNDEL_TYPE_CONSULT", 272);
                startPage(DoctorDetailActivity.class, b);
            }
        });

    }

}
