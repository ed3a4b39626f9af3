/*
 * Lists the referral services fetched by the presenter, lets the user tick or untick each one by
 * tapping, and hands the ticked ones back to the page that opened it. onCreate reads any earlier
 * selection from the "BUNDLE_SERVICES" extra, wires the views, and only then calls
 * presenter.load(). When the list arrives in showShiftServices, items whose rstId matches the
 * earlier selection are ticked before the list is copied into serviceList, the list the adapter
 * draws. The commit button gathers the ticked items, puts them under the "service" extra and
 * finishes with RESULT_OK.
 */
package com.obdavia.patient.ui.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdavia.core.bean.ShiftConsultService;
import com.obdavia.core.presenter4.ShiftConsultServicePresenter;
import com.obdavia.core.view.mine.ShiftConsultServiceListView;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter2.ShiftConsultServiceAdapter;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：转诊服务选择页面</p>
 */
public class ShiftConsultServiceActivity extends AppActivity implements ShiftConsultServiceListView {

    private ShiftConsultServicePresenter presenter;

    private Titlebar titleBar;
    private TextView commitView;
    private ZRecyclerView recyclerView;

    /**
     * The adapter holds this list object, so it is refilled in place with clear and addAll and
     * never replaced.
     */
    private ArrayList<ShiftConsultService> serviceList;
    /**
     * Selection passed in by the caller; it stays null when there are no extras or no such key,
     * and it is used only to pre-tick items.
     */
    private ArrayList<ShiftConsultService> services;

    private ShiftConsultServiceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_consult_service);

        presenter = new ShiftConsultServicePresenter(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            services = (ArrayList<ShiftConsultService>) bundle.getSerializable("BUNDLE_SERVICES");
        }

        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);

        commitView = findViewById(R.id.tv_commit);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                Bundle bundle = new Bundle();
                // This local list shadows the field of the same name and holds only the items
                // ticked at the moment of the tap.
                ArrayList<ShiftConsultService> services = new ArrayList<>();
                for (int i = 0; i < serviceList.size(); i++) {
                    ShiftConsultService service = serviceList.get(i);
                    if (service.isChecked) {
                        services.add(service);
                    }
                }
                // The caller reads this "service" key on request code 2; an empty list, as when
                // nothing was loaded, is treated there as no selection.
                bundle.putSerializable("service", services);
                mIntent.putExtras(bundle);
                setResult(RESULT_OK, mIntent);
                finishWithAnimation();
            }
        });

        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The list must exist before the adapter is built on it; tapping commit before the load
        // finishes returns an empty list.
        serviceList = new ArrayList<>();
        adapter = new ShiftConsultServiceAdapter(serviceList, this);
        recyclerView.setAdapter(adapter);

        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
                                           @Override
                                           public void onItemClick(RecyclerView.ViewHolder mHolder) {
                                               super.onItemClick(mHolder);
                                               int position = mHolder.getLayoutPosition();
                                               for (int i = 0; i < serviceList.size(); i++) {
                                                   ShiftConsultService service = serviceList.get(i);
                                                   // Only the tapped row flips, e.g. tapping position 2
                                                   // toggles index 2 and leaves the rest unchanged, so
                                                   // only that row needs redrawing.
                                                   if (i == position) {
                                                       service.isChecked = !service.isChecked;
                                                   }
                                               }
                                               adapter.notifyItemChanged(position);
                                           }
                                       }
        );
        // Loaded last so the reply always finds the adapter in place.
        presenter.load();
    }

    @Override
    public void showShiftServices(List<ShiftConsultService> services) {
        // On an empty or null reply the current rows stay as they were.
        if (services == null || services.size() == 0) {
            showMessage2("暂无数据");
        } else {
            // Items are matched on rstId, e.g. an earlier selection {3,7} against fetched 3,5,7
            // ticks 3 and 7; items with no match keep the isChecked value they arrived with.
            if (this.services != null && this.services.size() > 0) {
                for (ShiftConsultService service : this.services) {
                    for (ShiftConsultService iService : services) {
                        if (service.rstId == iService.rstId) {
                            iService.isChecked = true;
                        }
                    }
                }
            } else {
                // With no earlier selection, every flag is cleared, so the page opens with nothing
                // ticked.
                for (ShiftConsultService service : services) {
                    service.isChecked = false;
                }
            }

            serviceList.clear();
            serviceList.addAll(services);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(String msg) {
        // Errors only show a message; the page stays open.
        showMessage2(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
