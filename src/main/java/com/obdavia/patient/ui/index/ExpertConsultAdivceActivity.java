/*
 * Shows the expert consultation advice and its images for either an order or a surgery detail
 * passed in the launch extras. onCreate builds the views through getCreateTime. It then asks the
 * presenter to load advice by rduId when an order is present, or by surgeryId when only a detail
 * is present; with neither, nothing loads. The presenter answers through showExpertAdvice or
 * showError, and detachView in onDestroy ends that link.
 */
package com.obdavia.patient.ui.index;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obdavia.core.bean.ExpertConsultAdvice;
import com.obdavia.core.bean.ImagesUploadBean;
import com.obdavia.core.bean.MyYyssDetail;
import com.obdavia.core.bean.MyYyzzOrder;
import com.obdavia.core.presenter4.ExpertConsultPresenter;
import com.obdavia.core.view.mine.ExpertAdviceView;
import com.obdavia.patient.R;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.ImagePrevWithDelActivity;
import com.obdavia.uicore.adapter.BaseStringAdapter;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示专家会诊诊断建议
 */

public class ExpertConsultAdivceActivity extends AppActivity implements ExpertAdviceView {
    private MyYyzzOrder order;
    private MyYyssDetail detail;
    private Titlebar titleBar;
    private TextView adviceText;
    private TextView illnessText;
    private ZRecyclerView recyclerView;
    private List<String> mImageUrl;
    private BaseStringAdapter adapter;
    private ExpertConsultPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_consult_adivce);

        presenter = new ExpertConsultPresenter(this);
        Bundle bundle = getIntent().getExtras();
        // Missing extras leave both order and detail null.
        if (bundle != null) {
            order = (MyYyzzOrder) bundle.getSerializable("BUNDLE_TYPE_MY_ORDER");
            detail = (MyYyssDetail) bundle.getSerializable("BUNDLE_MYYYSS_DETAIL");
        }
        // The views and the adapter must exist before a load starts, because the results are
        // written into them.
        getCreateTime();
        // order takes priority when both extras are present.
        if (order != null) {
            presenter.loadAdviceByRduId();
        } else if (detail != null) {
            presenter.loadAdviceBySurgeryId();
        }

    }

    private void getCreateTime() {

        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        adviceText = (TextView) findViewById(R.id.tv_advice);
        illnessText = (TextView) findViewById(R.id.tv_bl);
        recyclerView = (ZRecyclerView) findViewById(R.id.rv);

        GridLayoutManager layoutManager = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(layoutManager);

        // mImageUrl backs both the three-column grid adapter and the preview opened on tap, so
        // showExpertAdvice only needs to refill it.
        mImageUrl = new ArrayList<String>();
        adapter = new BaseStringAdapter(mImageUrl,this);
        recyclerView.setAdapter(adapter);


        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            // 点击图片大图显示，去掉删除按钮
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                super.onItemClick(holder);
                ImagePrevWithDelActivity.ImagePrevItem item = new ImagePrevWithDelActivity.ImagePrevItem();

                item.imagePaths = mImageUrl;

                item.showDelete = false;

                // The adapter position of the tapped cell matches its index in mImageUrl, so the
                // preview opens on the same image.
                item.position = holder.getAdapterPosition();

                Bundle bundle = new Bundle();

                bundle.putSerializable("BUNDLE_IMGPREITEM", item);

                startPage(ImagePrevWithDelActivity.class, bundle);
            }

        });
    }


    /**
     * Returns the order's rduId as text; it dereferences order, so it is valid only when an order
     * was passed in.
     */
    @Override
    public String getAdviceTitle() {
        return order.rduId + "";
    }

    /**
     * Returns the detail's surgeryId as text, and likewise needs a detail to have been passed in.
     */
    @Override
    public String getAdviceContent() {
        return detail.surgeryId + "";
    }

    @Override
    public void showExpertAdvice(ExpertConsultAdvice advice) {
        // A null information field shows a fixed placeholder text instead.
        adviceText.setText(advice.information == null ? "暂未填写" : advice.information);
        List<ImagesUploadBean> consultation = advice.consultation;
        // Image URLs are replaced only when the new advice has at least one image; otherwise only
        // the label changes and any earlier URLs stay.
        if (consultation != null && consultation.size() > 0) {
            mImageUrl.clear();
            for (ImagesUploadBean imagesUploadBean : consultation) {
                mImageUrl.add(imagesUploadBean.accessUrl);
            }
            adapter.notifyDataSetChanged();
        } else {
            illnessText.setText("病历图片(暂无)");
        }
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
