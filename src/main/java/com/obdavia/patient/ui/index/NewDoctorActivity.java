/*
 * Lists NewDoctor requests for the current patient and lets them accept or reject each one. Row
 * buttons call presenter.updateRequestState with the doctor's user id and state 2 for accept or 3
 * for reject. The result message comes back through showMessage, which shows it and loads the list
 * again, and showNewDoctors then refills the shared doctors list. getPatientUserId supplies the
 * cached patient's id.
 */
package com.obdavia.patient.ui.index;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.NewDoctor;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.presenter4.NewDoctorPresenter;
import com.obdavia.core.view.mine.NewDoctorListView;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter2.NewDoctorAdapter;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NewDoctorActivity extends AppActivity implements NewDoctorListView {
    private Titlebar titleBar;
    private ZRecyclerView recyclerView;
    private List<NewDoctor> doctors;
    private NewDoctorAdapter adapter;
    private NewDoctorPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_doctor);
        // Created before the adapter listener, whose callbacks call it.
        presenter = new NewDoctorPresenter(this);
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        recyclerView = (ZRecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        doctors = new ArrayList<>();
        // The adapter shares the doctors list, so refills in showNewDoctors change its rows.
        adapter = new NewDoctorAdapter(doctors, this);
        adapter.setListener(new NewDoctorAdapter.NewDoctorClickListener() {
            @Override
            public void onAcceptClick(int pos) {
                // pos indexes doctors, the list the adapter was given.
                NewDoctor newDoctor = doctors.get(pos);
                // State 2 is sent for accept.
                presenter.updateRequestState(newDoctor.doctorUserId, 2);
            }

            @Override
            public void onRejectClick(int pos) {
                NewDoctor newDoctor = doctors.get(pos);
                // State 3 is sent for reject.
                presenter.updateRequestState(newDoctor.doctorUserId, 3);
            }
        });
        recyclerView.setAdapter(adapter);
        presenter.load();
    }

    @Override
    public String getPatientUserId() {
        // The cached Patient's userId turned into a String.
        return UserCache.getInstance().getObject(Patient.class).userId + "";
    }

    @Override
    public void showNewDoctors(List<NewDoctor> data) {
        // An empty result keeps the rows already shown.
        if (data.size() != 0) {
            doctors.clear();
            doctors.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void showMessage(String message) {
        showMessage2(message);
        // The list is reloaded after each message so it shows the changed request states.
        presenter.load();
    }


    @Override
    public void showError(String error) {
        // Errors are only shown; no reload follows.
        showMessage2(error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops callbacks after the activity is destroyed.
        presenter.detachView();
    }
}
