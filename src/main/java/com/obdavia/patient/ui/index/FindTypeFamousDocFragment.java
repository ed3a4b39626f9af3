/*
 * Lists doctors in a pull-to-refresh, load-more RecyclerView and reloads whenever a filter event
 * arrives. Search text, role, area, department and position come from EventBus events and are
 * stored in fields. The presenter reads them back through the view getters, together with the
 * cached patient's coordinates and the isFamous flag, when loadDoctorPage runs. Results arrive
 * through showDoctors, which diffs a new first page against the current rows, or through
 * appendDoctors, which adds further pages; hasMore gates load-more requests. isFamous also picks
 * the adapter mode and the extras sent when a doctor is opened or a consultation is started.
 */
package com.obdavia.patient.ui.index;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.Area;
import com.obdavia.core.bean.Department;
import com.obdavia.core.bean.Doctor;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.Position;
import com.obdavia.core.presenter3.DoctorListPresenter;
import com.obdavia.core.view.order.DoctorListView;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter.find.DoctorAdapter;
import com.obdavia.patient.eventbus.AreaInFamousEvent;
import com.obdavia.patient.eventbus.DepartmentInFamousEvent;
import com.obdavia.patient.eventbus.DoctorRole;
import com.obdavia.patient.eventbus.PositionInFamousEvent;
import com.obdavia.patient.eventbus.SearchInFamousEvent;
import com.obdavia.patient.ui.find.DoctorDetailActivity;
import com.obdavia.patient.ui.me.MedicalDetailActivity;
import com.obdavia.uicore.AppFragment;
import com.obdavia.uicore.widget.ZRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 找名医
 */

public class FindTypeFamousDocFragment extends AppFragment implements DoctorListView {

    private ZRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private DoctorAdapter adapter;
    private List<Doctor> doctors;
    private DoctorListPresenter presenter;
    /**
     * Page number for load-more; onPullRefresh and showDoctors reset it to 1.
     */
    private int pageIndex = 1;
    /**
     * Derived from the size of the latest page: a page with fewer than 10 doctors means there are
     * no more.
     */
    private boolean hasMore = false;
    private Patient patient;
    private boolean isFamous;

    private Area area;
    private Department department;
    private Position position;
    private String searchInfo;
    private int role;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new DoctorListPresenter(this);
    }

    @Subscribe
    public void onEvent(SearchInFamousEvent event) {
        searchInfo = event.getInfo();
        if (event.isStartSearch()) {
            presenter.loadDoctorPage(1, 0, 1);
        }
    }

    @Subscribe
    public void onEvent(DoctorRole event) {
        role = event.getRole();
        presenter.loadDoctorPage(1, 0, 3);
    }

    @Subscribe
    public void onEvent(AreaInFamousEvent event) {
        area = event.getArea();
        presenter.loadDoctorPage(1, 0, 2);
    }

    @Subscribe
    public void onEvent(DepartmentInFamousEvent event) {
        if (department != event.getDepartment()) {
            department = event.getDepartment();
            presenter.loadDoctorPage(1, 0, 2);
        }
    }

    @Subscribe
    public void onEvent(PositionInFamousEvent event) {
        position = event.getPosition();
        presenter.loadDoctorPage(1, 0, 2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_type_doctor;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // The patient comes from UserCache, and getKeyword and getSortType dereference it, so a
        // cached Patient must exist before the first load.
        patient = UserCache.getInstance().getObject(Patient.class);
        Bundle b = getArguments();
        // Without arguments, isFamous stays false.
        if (b != null) {
            isFamous = b.getBoolean("BUNDLE_IS_FAMOUS");
        }

        recyclerView = (ZRecyclerView) rootView.findViewById(R.id.rv_doctor);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,
                false));

        doctors = new ArrayList<>();
        // The adapter mode is 1 for famous-doctor lists and 2 otherwise.
        if (isFamous) {
            adapter = new DoctorAdapter(doctors, activity, 1);
        } else {
            adapter = new DoctorAdapter(doctors, activity, 2);
        }
        adapter.setOnDoctorActionListener(new DoctorAdapter.OnDoctorActionListener() {
            //医生详情
            @Override
            public void onDoctorDetail(Doctor doctor) {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDEL_DOCTOR_ID", doctor.getDoctorId() + "");
                // The consult type extra takes one of two fixed values, chosen by isFamous.
                if (isFamous) {
                    bundle.putInt("BUNDEL_TYPE_CONSULT", 272);
                } else {
                    bundle.putInt("BUNDEL_TYPE_CONSULT", 273);
                }
                startPage(DoctorDetailActivity.class, bundle);
            }
            //发起会诊
            @Override
            public void onConsult(Doctor doctor) {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDEL_DOCTOR_ID", doctor.getDoctorId() + "");
                // A consultation started from a famous-doctor list is flagged as not a
                // reconsultation; from any other list it is flagged as one.
                if (isFamous) {
                    bundle.putBoolean("BUNDLE_IS_RECONSULT", false);
                } else {
                    bundle.putBoolean("BUNDLE_IS_RECONSULT", true);
                }
                bundle.putBoolean("BUNDLE_IS_FROM_ME", false);
                startPage(MedicalDetailActivity.class, bundle);
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {

            @Override
            public void onPullRefresh(RecyclerView recyclerView, SwipeRefreshLayout
                    swipeRefreshLayout) {
                super.onPullRefresh(recyclerView, swipeRefreshLayout);
                pageIndex = 1;
                presenter.loadDoctorPage(pageIndex, 0, 3);

            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // Without more pages, a toast is shown and pageIndex stays unchanged.
                if (hasMore) {
                    pageIndex++;
                    presenter.loadDoctorPage(pageIndex, 1, 3);
                } else {
                    showToast("暂无更多数据");
                }
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                super.onItemClick(holder);

            }
        });

        // The initial load uses the current pageIndex, which is 1 on first creation.
        presenter.loadDoctorPage(pageIndex, 0, 3);
    }

    /**
     * Reports the isFamous flag to the presenter.
     */
    @Override
    public boolean isLoadingMore() {
        return isFamous;
    }
    /**
     * Hands the presenter the role from the latest DoctorRole event; it is 0 until one arrives.
     */
    @Override
    public Integer getPageIndex() {
        return role;
    }

    @Override
    public Area getArea() {
        return area;
    }

    @Override
    public Department getDepartment() {
        return department;
    }

    @Override
    public Position getPosition() {
        return position;
    }

    /**
     * Returns the cached patient's longitude, while getSortType below returns the latitude.
     */
    @Override
    public String getKeyword() {
        return patient.longitude;
    }

    @Override
    public String getSortType() {
        return patient.latitude;
    }

    /**
     * Returns the text from the latest SearchInFamousEvent; it is null until one arrives.
     */
    @Override
    public String getCity() {
        return searchInfo;
    }

    @Override
    public void showDoctors(final ArrayList<Doctor> data) {
        hasMore = true;
        pageIndex = 1;
        if (data.size() < 10) {
            hasMore = false;
        }
        if (data.size() == 0) {
            showToast("无数据");
        }

        // The diff runs while doctors still holds the old rows, which is why they are replaced
        // only after dispatchUpdatesTo; items match by doctor id.
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return doctors.size();
            }

            @Override
            public int getNewListSize() {
                return data.size();
            }

            @Override
            public boolean areItemsTheSame(int i, int i2) {
                return doctors.get(i).getDoctorId().intValue() == data.get(i2).getDoctorId().intValue();
            }

            @Override
            public boolean areContentsTheSame(int i, int i2) {
                Doctor oldDoctor = doctors.get(i);
                Doctor newDoctor = data.get(i2);
                // every field is compared, without short-circuiting
                return oldDoctor.getTrueName().equals(newDoctor.getTrueName()) &
                        oldDoctor.getPositionalTitlesName().equals(newDoctor
                                .getPositionalTitlesName()) &
                        oldDoctor.getHospitalName().equals(newDoctor.getHospitalName()) &
                        oldDoctor.getDepartmentsName().equals(newDoctor.getDepartmentsName()) &
                        oldDoctor.getSkilled().equals(newDoctor.getSkilled());
            }
        }).dispatchUpdatesTo(adapter);
        doctors.clear();
        doctors.addAll(data);
    }

    @Override
    public void appendDoctors(ArrayList<Doctor> data) {
        // hasMore is only cleared here; a full page leaves it as it was.
        if (data.size() < 10) {
            hasMore = false;
        }
        if (data.size() == 0) {
            showToast("无更多数据");
        } else {
            // positionStart is the old size. For example, 10 old rows plus 10 new ones give
            // positionStart 10 and itemCount 10.
            int positionStart = doctors.size();
            int itemCount = data.size();
            doctors.addAll(data);
            adapter.notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    @Override
    public void showError(String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public void onPageExit() {
        super.onPageExit();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onPageEnter() {
        super.onPageEnter();
        refreshLayout.setRefreshing(true);
    }

    /** Registered in onStart and unregistered in onStop, so filter events arrive while started. */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter created in onCreate.
        presenter.detachView();
    }
}
