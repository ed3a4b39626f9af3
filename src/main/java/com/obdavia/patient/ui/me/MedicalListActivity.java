/*
 * Lists the current user's medical records and routes the actions taken on each card. The list is
 * refreshed through MedicalListPresenter every time the screen resumes. The presenter's callbacks
 * rewrite medicalList in place, and the adapter holds that same list. A card click marks that
 * record as current, and its button opens MedicalDetailActivity with the whole list and the tapped
 * position. A long press offers deletion, and the new-record row opens the detail screen in new
 * mode.
 */
package com.obdavia.patient.ui.me;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.MedicalListItem;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.contract.MedicalListView;
import com.obdavia.core.presenter5.MedicalListPresenter;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter3.MedicalRecordAdapter;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.ListDialog;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用户病例
 */
public class MedicalListActivity extends AppActivity implements MedicalListView {

    private Titlebar titleBar;
    private ZRecyclerView recyclerView;
    private MedicalRecordAdapter adapter;
    private ArrayList<MedicalListItem> medicalList;
    private TextView emptyText;
    private MedicalListPresenter listPresenter;
    private LinearLayout newLayout;
    /**
     * Read from the extras and forwarded on every launch of the detail screen.
     */
    private boolean isFromMe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_list);
        listPresenter = new MedicalListPresenter(this);
        // Binds the views, adapter and listeners. It must run before onResume's refresh, because
        // showMedicalList uses emptyText, medicalList and adapter.
        getCreateTime();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isFromMe = bundle.getBoolean("BUNDLE_IS_FROM_ME");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on each resume shows changes made on the detail screen when the user returns.
        // The flag is true here and after a delete, and false after setting the current record.
        listPresenter.refreshMedicalList(true);
    }

    private void getCreateTime() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        emptyText = findViewById(R.id.tv_no);
        newLayout = findViewById(R.id.ll_new);
        newLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("BUNDLE_IS_NEW", true);
                bundle.putBoolean("BUNDLE_IS_FROM_ME", isFromMe);
                // A null list together with BUNDLE_IS_NEW makes the detail screen build one blank
                // page without loading anything.
                bundle.putSerializable("BUNDLE_MEDICAL_LIST", null);
                startPage(MedicalDetailActivity.class, bundle);
            }
        });
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter keeps this same list object, so later updates use clear and addAll instead
        // of replacing it.
        medicalList = new ArrayList<>();
        adapter = new MedicalRecordAdapter(medicalList, this);
        adapter.setListener(new MedicalRecordAdapter.MedicalRecordListener() {
            @Override
            public void onCardClick(int position) {
                // The outcome arrives in showCurrentRecordSet, which reloads the list so the new
                // current flag shows.
                listPresenter.setCurrentRecord(medicalList.get(position).getMedicalRecordsId() + "");
            }

            @Override
            public void onButtonClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("BUNDLE_POSITION", position);
                bundle.putBoolean("BUNDLE_IS_FROM_ME", isFromMe);
                // The whole list is passed so the detail screen need not load it. With isFromMe
                // set, it keeps only the page at this position.
                bundle.putSerializable("BUNDLE_MEDICAL_LIST", medicalList);
                startPage(MedicalDetailActivity.class, bundle);
            }

            @Override
            public void onItemLongClick(int position) {
                MedicalListItem item = medicalList.get(position);
                // The item is captured before the dialog opens, so the record acted on is the one
                // long-pressed.
                new ListDialog(MedicalListActivity.this) {

                    @Override
                    public List<String> getItems() {
                        return Arrays.asList("删除该病历");
                    }
                }.setListener(new ListDialog.ItemSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        // This position is the dialog row, not the list index; row 0 is the only
                        // option.
                        if (position == 0) {
                            // The record's current flag is sent along with its id.
                            listPresenter.deleteMedicalRecord(item.getIsCurrent(), item.getMedicalRecordsId() + "");
                        }
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public String getKeyword() {
        // Supplies the cached patient's userId, converted to a String, under this name.
        return UserCache.getInstance().getObject(Patient.class).userId + "";
    }

    @Override
    public void showMedicalList(List<MedicalListItem> list) {
        // The list is cleared even when empty, so stale cards from an earlier load disappear.
        if (list.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            medicalList.clear();
            adapter.notifyDataSetChanged();
        } else {
            emptyText.setVisibility(View.GONE);
            medicalList.clear();
            medicalList.addAll(list);
            adapter.notifyDataSetChanged();
            // Scrolls to the last item flagged "1", because the loop has no break. Flags 1,0,1
            // give index 2, and no match leaves index 0.
            int index = 0;
            for (int i = 0; i < medicalList.size(); i++) {
                if (medicalList.get(i).getIsCurrent().equals("1")) {
                    index = i;
                }
            }
            recyclerView.scrollToPosition(index);
        }
    }

    @Override
    public void showCurrentRecordSet(String message) {
        listPresenter.refreshMedicalList(false);
    }

    @Override
    public void showRecordDeleted(String msg) {
        showMessage2(msg);
        // After a delete, the message is shown and then the list reloads.
        listPresenter.refreshMedicalList(true);
    }


    @Override
    public void showError(String msg) {
        showMessage2(msg);
    }
}
