/*
 * Lists circle types for the current user, with join, leave and open actions on each row. onCreate
 * reads the Patient under "user" and connects the adapter listener, and onResume reloads the list
 * through getCreateTime each time the screen comes to the front. Join and leave both go through
 * addDoctorUser and then patch only that row's ucId; leave first asks for confirmation in a
 * one-item ListDialog. Open passes the patient and the tapped circle type to QzDetailActivity.
 */
package com.melvarex.circle.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obdavia.core.api.CircleRepository;
import com.obdavia.core.bean.CircleType;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.ListDialog;
import com.obdavia.uicore.widget.Titlebar;
import com.melvarex.circle.R;
import com.melvarex.circle.adapter.CircleTypeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreQzActivity extends AppActivity {

    private Titlebar titleBar;
    private RecyclerView recyclerView;
    private CircleTypeAdapter adapter;
    private List<CircleType> circleTypes;
    private CircleRepository api;
    /**
     * Read from the "user" extra; getCreateTime, joinCircle and quitCircle all read
     * patient.userId, so that extra is required.
     */
    private Patient patient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_qz);
        api = new CircleRepository();
        Bundle bn = getIntent().getExtras();
        if (bn != null) {
            patient = (Patient) bn.getSerializable("user");
        }
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The adapter keeps this list instance, so every later update changes it in place instead
        // of replacing it.
        circleTypes = new ArrayList<>();
        adapter = new CircleTypeAdapter(circleTypes, this);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new CircleTypeAdapter.CircleTypeListener() {
            @Override
            public void onJoin(int position) {
                joinCircle(position);
            }

            @Override
            public void onLeave(final int position) {
                // The dialog has one item, the quit option built from the row's name, so index 0
                // is the only choice that quits.
                new ListDialog(MoreQzActivity.this) {
                    @Override
                    public List<String> getItems() {
                        return Arrays.asList("退出" + circleTypes.get(position).name + "圈子");
                    }
                }.setListener(new ListDialog.ItemSelectListener() {
                    @Override
                    public void onSelect(int selectItem) {
                        if (selectItem == 0) {
                            quitCircle(position);
                        }
                    }
                });
            }

            @Override
            public void onOpen(int position) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", patient);
                // Cast so the row can be stored in the bundle as a Serializable alongside the
                // patient.
                bundle.putSerializable("circleType", (Serializable) circleTypes.get(position));
                startPage(QzDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here, not in onCreate, covers the first display and also refreshes the list
        // after returning from a detail page.
        getCreateTime();
    }

    private void getCreateTime() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", patient.userId);
        // Sends the fixed value 2 under "circle"; MyCircleActivity uses getMyClassifications
        // instead and sends no such key.
        map.put("circle", 2);
        api.fetchCircleTypes(map).subscribe(new BaseSubscriber<List<CircleType>>() {
            @Override
            protected void handleData(List<CircleType> datas) {
                // Replaces the contents while keeping the list instance the adapter holds.
                circleTypes.clear();
                circleTypes.addAll(datas);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void showError(String msg) {
                showMessage2(msg);
            }
        });
    }

    /**
     * addUpdate 1 joins and 2 quits through the same addDoctorUser call. Afterwards only this row's
     * ucId is changed locally, to "1" or "0", with no refetch.
     */
    private void joinCircle(final int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", patient.userId);
        map.put("ccId", circleTypes.get(position).ccId);
        map.put("addUpdate", 1);
        api.addDoctorUser(map).subscribe(new BaseSubscriber<Void>() {
            @Override
            protected void handleData(Void datas) {

            }

            @Override
            protected void showError(String msg) {
                showMessage2(msg);
            }

            // The row is marked only in onCompleted after super.onCompleted(); position is the
            // index captured when the row was tapped.
            @Override
            public void onCompleted() {
                super.onCompleted();
                CircleType circleType = circleTypes.get(position);
                circleType.ucId = "1";
                // Redraws only this row, so the rest of the list and its scroll position stay as
                // they are.
                adapter.notifyItemChanged(position);
            }
        });

    }

    private void quitCircle(int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", patient.userId);
        map.put("ccId", circleTypes.get(position).ccId);
        map.put("addUpdate", 2);
        api.addDoctorUser(map).subscribe(new BaseSubscriber<Void>() {
            @Override
            protected void handleData(Void datas) {

            }

            @Override
            protected void showError(String msg) {
                showMessage2(msg);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                CircleType circleType = circleTypes.get(position);
                circleType.ucId = "0";
                // Mirrors joinCircle: only the tapped row is redrawn with its leave state.
                adapter.notifyItemChanged(position);
            }
        });
    }

}
