/*
 * Lists the circles that belong to the current user or, when launched with "other" true, to
 * another doctor or user. Each row has the same join, leave and open actions as MoreQzActivity.
 * onCreate reads the extras, getCreateTime builds the title bar, the adapter and its listener, and
 * loadCircles fetches the list once through getMyClassifications. Join and leave call
 * addDoctorUser with addUpdate 1 or 2, then set only that row's ucId to "1" or "0" instead of
 * fetching again.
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

public class MyCircleActivity extends AppActivity {

    private CircleRepository api;
    private Titlebar titleBar;
    private RecyclerView recyclerView;
    private List<CircleType> circleTypes;
    private CircleTypeAdapter adapter;
    private Patient patient;
    /**
     * True when this screen shows someone else's circles; it chooses both the title and the
     * request key in loadCircles.
     */
    private boolean isOther;
    /**
     * Read only when isOther is true; loadCircles uses it before otherUserId.
     */
    private String otherDocId;
    private String otherUserId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circles);
        api = new CircleRepository();
        Bundle bn = getIntent().getExtras();
        if (bn != null) {
            // The viewer's own Patient; join, leave, open and the non-other load all read it, so
            // the "user" extra is needed in every mode.
            patient = (Patient) bn.getSerializable("user");
            isOther = bn.getBoolean("other");
            if (isOther) {
                otherDocId = bn.getString("otherDocId");
                otherUserId = bn.getString("otherUserId");
            }

        }
        getCreateTime();
        // Must run after getCreateTime, because handleData fills the list and adapter created
        // there; the list loads only here, not again on resume.
        loadCircles();
    }

    private void getCreateTime() {


        titleBar = findViewById(R.id.title_bar);
        if (isOther) {
            // Only the other-person case changes the title; your own list keeps the layout's
            // title.
            titleBar.setTitle("ta的圈子");
        }
        titleBar.setOnTitleBarListener(this);

        recyclerView = findViewById(R.id.rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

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
                new ListDialog(MyCircleActivity.this) {
                    @Override
                    public List<String> getItems() {
                        // The confirmation's one item names the row's circle, and selecting index
                        // 0 quits it.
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
                // Cast so the row can be stored as a Serializable for QzDetailActivity together
                // with the viewer.
                bundle.putSerializable("circleType", (Serializable) circleTypes.get(position));
                startPage(QzDetailActivity.class, bundle);
            }
        });

    }

    private void loadCircles() {
        Map<String, Object> map = new HashMap<>();
        // For example, with isOther and both ids present only doctorId is sent; with neither id
        // the request map is empty.
        if (isOther) {
            if (otherDocId != null) {
                map.put("doctorId", otherDocId);
            } else if (otherUserId != null) {
                map.put("userId", otherUserId);
            }
        } else {
            // Your own list is keyed by the viewer's userId.
            map.put("userId", patient.userId);
        }

        api.getMyClassifications(map).subscribe(new BaseSubscriber<List<CircleType>>() {
            @Override
            protected void handleData(List<CircleType> datas) {
                // Replaces the contents in place, keeping the list instance the adapter holds.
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

    private void joinCircle(final int position) {
        Map<String, Object> map = new HashMap<>();
        // Joining and leaving always act for the viewer's userId, even when the list shows another
        // person's circles.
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

            @Override
            public void onCompleted() {
                super.onCompleted();
                // position is the index captured when the row was tapped; the row is patched only
                // once the call finishes.
                CircleType circleType = circleTypes.get(position);
                circleType.ucId = "1";
                // Redraws only the changed row instead of the whole list.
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
                // Mirrors joinCircle with "0", marking the tapped row as left.
                CircleType circleType = circleTypes.get(position);
                circleType.ucId = "0";
                adapter.notifyItemChanged(position);
            }
        });
    }
}
