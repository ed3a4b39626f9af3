/*
 * Shows the draft list screen: a title bar and a vertical list whose rows come from a fixed list
 * of the integers 0 to 9 handed to DraftAdapter; this class reads nothing from storage or the
 * network.
 */
package com.melvarex.circle.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;
import com.melvarex.circle.R;
import com.melvarex.circle.adapter.DraftAdapter;

import java.util.ArrayList;
import java.util.List;

public class DraftActivity extends AppActivity {
    private Titlebar titleBar;
    private DraftAdapter adapter;
    private List<Integer> numbers;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft);

        getCreateTime();
    }

    /**
     * Must run after setContentView, as it looks up the title bar and list in the inflated layout
     * and wires them up.
     */
    private void getCreateTime() {
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        recyclerView = (RecyclerView) findViewById(R.id.rv);

        titleBar.setOnTitleBarListener(this);
        numbers = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            numbers.add(i);
        }

        adapter = new DraftAdapter(numbers,this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(adapter);
    }
}
