/*
 * Builds a reply screen that shows an image grid under a title bar. onCreate sets the layout,
 * getCreateTime finds the title bar and list, and then setupRecyclerView attaches a vertical,
 * four-column grid backed by an empty ImageItem list. This order is required, because
 * setupRecyclerView uses the views that getCreateTime looks up.
 */
package com.melvarex.circle.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.adapter.ImageGridAdapter;
import com.obdavia.uicore.widget.Titlebar;
import com.pizidea.imagepicker.bean.ImageItem;
import com.melvarex.circle.R;

import java.util.ArrayList;
import java.util.List;

public class EditReplyActivity extends AppActivity {

    private Titlebar titleBar;
    private RecyclerView recyclerView;
    private ImageGridAdapter adapter;
    /**
     * This list instance is handed to the adapter, so later changes must go into this same list
     * and be followed by an adapter notify.
     */
    private List<ImageItem> images;
    private boolean enabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_reply);


        getCreateTime();

        setupRecyclerView();
    }


    private void getCreateTime() {


        titleBar = findViewById(R.id.title_bar);


        recyclerView = findViewById(R.id.rv);

    }

    private void setupRecyclerView() {
        titleBar.setOnTitleBarListener(this);

        images = new ArrayList<>();

        // The 4 is the column count, so images fill rows of four, top to bottom.
        recyclerView.setLayoutManager(new GridLayoutManager(EditReplyActivity.this, 4, LinearLayoutManager.VERTICAL, false));

        adapter = new ImageGridAdapter(images, this);
        recyclerView.setAdapter(adapter);


    }
}
