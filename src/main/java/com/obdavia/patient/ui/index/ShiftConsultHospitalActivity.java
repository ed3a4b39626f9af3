/*
 * Lists hospitals for a consultation transfer and returns the one the user taps to the calling
 * activity. A hospital passed in the BUNDLE_HOSPITAL extra is pre-checked by matching hospitalId
 * when ShiftConsultHospitalPresenter delivers the list through showShiftHospitals. A row tap
 * checks only that row, returns it under the "hospital" extra with RESULT_OK and finishes. The
 * title bar's right action opens a ShiftConsultDialog instead.
 */
package com.obdavia.patient.ui.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obdavia.core.bean.ShiftConsultHospital;
import com.obdavia.core.presenter4.ShiftConsultHospitalPresenter;
import com.obdavia.core.view.mine.ShiftConsultHospitalListView;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter2.ShiftConsultHospitalAdapter;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.ShiftConsultDialog;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 流转会诊 医院信息列表页
 */
public class ShiftConsultHospitalActivity extends AppActivity implements ShiftConsultHospitalListView {
    private ZRecyclerView recyclerView;
    private ShiftConsultHospitalAdapter adapter;
    private List<ShiftConsultHospital> hospitals;
    private Titlebar titlebar;
    /**
     * Hospital chosen earlier, read from BUNDLE_HOSPITAL; it is null when no extras were passed,
     * and then no row starts checked.
     */
    private ShiftConsultHospital selectedHospital;

    private ShiftConsultHospitalPresenter presenter;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_shift_hospital);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectedHospital =
                    (ShiftConsultHospital) bundle.getSerializable("BUNDLE_HOSPITAL");
        }

        presenter = new ShiftConsultHospitalPresenter(this);

        titlebar = findViewById(R.id.title_bar);
        titlebar.setOnTitleBarListener(this);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        hospitals = new ArrayList<>();
        adapter = new ShiftConsultHospitalAdapter(hospitals, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                // Marks only the tapped row checked before returning it: tapping row 2 of 5 sets
                // isChecked on index 2 and clears the other four.
                int position = vh.getLayoutPosition();
                for (int i = 0; i < hospitals.size(); i++) {
                    ShiftConsultHospital hospital = hospitals.get(i);
                    if (i == position) {
                        hospital.isChecked = true;
                    } else {
                        hospital.isChecked = false;
                    }
                }
                adapter.notifyDataSetChanged();
                //选中的医院信息返回
                ShiftConsultHospital hospital = hospitals.get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("hospital", hospital);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finishWithAnimation();
            }
        });
        // Loading starts only after the adapter is attached, so results can go straight into
        // hospitals.
        presenter.load();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        new ShiftConsultDialog(this);
    }

    @Override
    public void showShiftHospitals(List<ShiftConsultHospital> shiftConsultHospitals) {
        // An empty result returns early and leaves any list already shown in place.
        if (shiftConsultHospitals.size() == 0) {
            return;
        }
        for (ShiftConsultHospital hospital : shiftConsultHospitals) {
            if (selectedHospital != null) {
                if (hospital.hospitalId == selectedHospital.hospitalId) {
                    hospital.isChecked = true;
                } else {
                    hospital.isChecked = false;
                }
            } else {
                hospital.isChecked = false;
            }
        }
        // Check flags are set on the incoming objects before they replace the list contents.
        hospitals.clear();
        hospitals.addAll(shiftConsultHospitals);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String message) {
        showMessage2(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
