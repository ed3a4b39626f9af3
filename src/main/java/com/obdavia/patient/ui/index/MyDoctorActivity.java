/*
 * Lists the patient's bound doctors and lets the user open a doctor's detail page, open the
 * new-doctor page, scan a QR code, or return to the home tab. MyDoctorPresenter loads the list on
 * every onResume and on pull-to-refresh, and hands it back through showMyDoctors, which replaces
 * the rows in the list the adapter was given. A long press offers a one-entry dialog that calls
 * bindDoctor for that doctor. Replies through showMessage show the text and then reload the list.
 * getKeyword supplies the cached patient's user id.
 */
package com.obdavia.patient.ui.index;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.MyDoctor;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.presenter4.MyDoctorPresenter;
import com.obdavia.core.view.mine.MyDoctorView;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter2.MyDoctorAdapter;
import com.obdavia.patient.eventbus.BottomTabChangEvent;
import com.obdavia.patient.ui.common.QrScanActivity;
import com.obdavia.patient.ui.find.DoctorDetailActivity;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.ListDialog;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyDoctorActivity extends AppActivity implements View.OnClickListener, MyDoctorView {

    private MyDoctorPresenter presenter;
    private Titlebar titleBar;
    private TextView addButton, scanButton;
    /**
     * Given to the adapter at creation and refilled in place by showMyDoctors. The adapter
     * callbacks' positions index into it.
     */
    private List<MyDoctor> doctors;
    private MyDoctorAdapter adapter;
    private ZRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_doctor);

        presenter = new MyDoctorPresenter(this);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);

        addButton = findViewById(R.id.tv_add);
        scanButton = findViewById(R.id.tv_scan);

        addButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);

        swipeRefreshLayout = findViewById(R.id.srl);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        doctors = new ArrayList<>();
        adapter = new MyDoctorAdapter(this, doctors);
        adapter.setListener(new MyDoctorAdapter.OnDoctorClickListener() {
            @Override
            public void onNewDoctorClick() {
                startPage(NewDoctorActivity.class);
            }

            @Override
            public void onDoctorClick(int position) {
                Bundle bundle = new Bundle();
                // The doctor id is sent as a string under the key BUNDEL_DOCTOR_ID, together with
                // the fixed type value 0x110.
                bundle.putString("BUNDEL_DOCTOR_ID", "" + doctors.get(position).doctorId);
                bundle.putInt("BUNDEL_TYPE_CONSULT", 0x110);
                startPage(DoctorDetailActivity.class, bundle);
            }

            @Override
            public void onDoctorLongClick(final int position) {
                new ListDialog(MyDoctorActivity.this) {
                    @Override
                    public List<String> getItems() {
                        // The dialog has a single entry, built from the doctor's trueName.
                        return Arrays.asList("解除与" + doctors.get(position).trueName + "医生的好友关系");
                    }
                }.setListener(new ListDialog.ItemSelectListener() {
                    @Override
                    public void onSelect(int index) {
                        // Only index 0 exists, so any other index does nothing.
                        switch (index) {
                            case 0:
                                presenter.bindDoctor("" + doctors.get(position).doctorId);
                                break;
                        }
                    }
                });
            }
        });

        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onPullRefresh(RecyclerView v, SwipeRefreshLayout swipeRefresh) {
                super.onPullRefresh(v, swipeRefresh);
                presenter.loadMyDoctors();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                // Posts a BottomTabChangEvent with index 0 on the default EventBus, then closes
                // this screen.
                EventBus.getDefault().post(new BottomTabChangEvent(0));
                finishWithAnimation();
                break;
            case R.id.tv_scan:
                startPage(QrScanActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate reloads the list every time the screen comes
        // back into view.
        presenter.loadMyDoctors();
    }

    @Override
    public String getKeyword() {
        // Assumes a Patient object is held in UserCache; its userId is turned into a string.
        return UserCache.getInstance().getObject(Patient.class).userId + "";
    }

    @Override
    public void showMyDoctors(List<MyDoctor> doctors) {
        // Clearing and refilling keeps the list object the adapter holds; notifyDataSetChanged
        // then redraws every row.
        this.doctors.clear();
        this.doctors.addAll(doctors);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String info) {
        showMessage2(info);
    }

    @Override
    public void showMessage(String info) {
        showMessage2(info);
        // Every message is followed by a reload, so the list is fetched again after each presenter
        // reply routed here.
        presenter.loadMyDoctors();
    }

    @Override
    public void onPageEnter() {
        super.onPageEnter();
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onPageExit() {
        super.onPageExit();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls detachView on the presenter that was created with this activity in onCreate.
        presenter.detachView();
    }
}
