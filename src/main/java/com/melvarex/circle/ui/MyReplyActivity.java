/*
 * Sets up a reply list screen for the patient or, with the "other" extra, for another user or
 * doctor. onCreate reads the extras and then calls getCreateTime. getCreateTime binds the views,
 * fills the adapter with the integers 0 to 9, and calls loadData to build the query from the same
 * identity fields.
 */
package com.melvarex.circle.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obdavia.core.api.CircleRepository;
import com.obdavia.core.bean.Patient;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;
import com.melvarex.circle.R;
import com.melvarex.circle.adapter.CollectListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyReplyActivity extends AppActivity {
    private Titlebar titleBar;
    private CircleRepository api;
    private Patient patient;
    private boolean isOther;
    private String otherDocId;
    private String otherUserId;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Placeholder rows for the adapter: the ten values 0 to 9, not data from the server.
     */
    private List<Integer> ids;
    private CollectListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reply);
        api = new CircleRepository();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            patient = (Patient) bundle.getSerializable("user");
            isOther = bundle.getBoolean("other");
            if (isOther) {
                otherDocId = bundle.getString("otherDocId");
                otherUserId = bundle.getString("otherUserId");
            }
        }
        // Runs after the extras are read because loadData depends on isOther and the ids.
        getCreateTime();
    }

    private void getCreateTime() {
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        titleBar.setOnTitleBarListener(this);
        ids = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ids.add(i);
        }
        adapter = new CollectListAdapter(ids, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        // The request parameters are assembled, but no request is sent.
        Map<String, Object> map = new HashMap<>();
        if (isOther) {
            // A non-null doctor id is preferred, even an empty one; otherwise otherUserId is used,
            // which may be null.
            if (otherDocId != null) {
                map.put("doctorId", otherDocId);
            } else {
                map.put("userId", otherUserId);
            }
        } else {
            // The own list needs the "user" extra, since patient.userId is read without a check.
            map.put("userId", patient.userId);
        }
    }

}
