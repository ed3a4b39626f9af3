/*
 * Shows the information text and image grid loaded for one id, and opens a full-screen preview
 * when an image is tapped. onCreate builds the presenter and the views, then reads BUNDLE_SINGLEID
 * and asks the presenter to load. The id is supplied to the presenter through getPageCount, and
 * results arrive through showConsultList or showError. imageUrls is the single list shared by the
 * adapter and the preview.
 */
package com.obdavia.patient.ui.consult;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obdavia.core.bean.ConsultList;
import com.obdavia.core.presenter.consult.ConsultListPresenter;
import com.obdavia.core.view.consult.ConsultListView;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter.consult.ConsultImageAdapter;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.ImagePrevWithDelActivity;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ConsultListActivity extends AppActivity implements ConsultListView {

    private Titlebar titleBar;
    private TextView infoText;
    private ZRecyclerView recyclerView;
    private ConsultListPresenter presenter;
    private ConsultImageAdapter adapter;
    private Integer singleId;
    private List<String> imageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_list);
        // The presenter and views must exist before getCreateTime, because it starts the load
        // whose results fill infoText, imageUrls and the adapter.
        presenter = new ConsultListPresenter(this);
        initViews();
        getCreateTime();
    }

    private void getCreateTime() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 if the key is missing; without any extras no load starts and
            // singleId stays null.
            singleId = bundle.getInt("BUNDLE_SINGLEID");
            presenter.loadConsultList();
        }
    }

    private void initViews() {
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);

        infoText = (TextView) findViewById(R.id.tv);
        recyclerView = (ZRecyclerView) findViewById(R.id.rv);

        // A grid of three columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        imageUrls = new ArrayList<>();
        adapter = new ConsultImageAdapter(imageUrls, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                super.onItemClick(holder);
                // The preview gets the same imageUrls list and the tapped position, with deletion
                // hidden.
                ImagePrevWithDelActivity.ImagePrevItem item = new ImagePrevWithDelActivity.ImagePrevItem();
                item.imagePaths = imageUrls;
                item.showDelete = false;
                item.position = holder.getAdapterPosition();
                Bundle bundle = new Bundle();
                bundle.putSerializable("BUNDLE_IMGPREITEM", item);
                startPage(ImagePrevWithDelActivity.class, bundle);
            }
        });

    }

    @Override
    public Integer getPageCount() {
        return singleId;
    }

    @Override
    public void showConsultList(ConsultList consultList) {
        // Null information clears the text. The images are replaced only when the result has at
        // least one, so an empty or null list keeps the images already shown.
        infoText.setText(consultList.information != null ? consultList.information : "");
        if (consultList.images != null && consultList.images.size() > 0) {
            imageUrls.clear();
            imageUrls.addAll(consultList.images);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(String errorInfo) {
        showMessage2(errorInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the presenter created in onCreate and runs after super.onDestroy.
        presenter.detachView();
    }
}
