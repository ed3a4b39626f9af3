/*
 * Shows a paged, pull-to-refresh list of doctors that DoctorListPresenter fills through the
 * DoctorListView callbacks. Filter events on the default EventBus store a keyword, role, area,
 * department or position in fields and ask the presenter for page 1 again; the presenter reads
 * those values back through the view getters. showDoctors replaces the list with a DiffUtil pass,
 * and appendDoctors adds load-more rows. Any page with fewer than 10 doctors clears hasMore, which
 * stops further load-more requests. Tapping a row opens either the doctor detail screen or the
 * medical record screen.
 */
package com.obdavia.patient.ui.find;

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
import com.obdavia.patient.eventbus.AreaEvent;
import com.obdavia.patient.eventbus.DepartmentEvent;
import com.obdavia.patient.eventbus.DoctorRole;
import com.obdavia.patient.eventbus.PositionEvent;
import com.obdavia.patient.eventbus.SearchEvent;
import com.obdavia.patient.ui.me.MedicalDetailActivity;
import com.obdavia.uicore.AppFragment;
import com.obdavia.uicore.util.PreferenceUtils;
import com.obdavia.uicore.widget.ZRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FindTypeDocFragment extends AppFragment implements DoctorListView {
    private ZRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private DoctorAdapter adapter;
    /**
     * The field is never reassigned after onViewCreated, so the list object given to DoctorAdapter
     * is the one that showDoctors and appendDoctors edit in place.
     */
    private List<Doctor> doctors;

    private DoctorListPresenter presenter;
    private Patient patient;
    private boolean isReConsult = false;
    private boolean isFamousDoc = false;

    private int doctorType;
    private String keyword;

    /**
     * This is the page last requested by refresh or load-more. It starts at 1, grows by one per
     * load-more, and goes back to 1 whenever showDoctors runs; for example, pages 1, 2 and 3
     * followed by a new filter result put it back at 1.
     */
    private int pageIndex = 1;
    /**
     * Only showDoctors sets this to true, and any page under 10 items clears it. While it is
     * false, load-more only shows a toast.
     */
    private boolean hasMore = false;

    private Area area;
    private Department department;
    private Position position;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter has to exist before the bus registration below, because each delivered
        // event calls it.
        presenter = new DoctorListPresenter(this);
        // The filter events come from FindFragment; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(SearchEvent event) {
        // The keyword is stored on every event, but a request is made only when the event marks
        // the start of a search. getCity hands the keyword to the presenter.
        keyword = event.getInfo();

        if (event.isStartSearch()) {
            presenter.loadDoctorPage(1, 0, 1);
        }
    }

    @Subscribe
    public void onEvent(DoctorRole event) {
        // The role overwrites the type read from the fragment arguments, and it always reloads
        // page 1.
        doctorType = event.getRole();
        presenter.loadDoctorPage(1, 0, 3);
    }

    @Subscribe
    public void onEvent(AreaEvent event) {
        // The area is stored even when it is null, but only a non-null area triggers a reload. A
        // cleared area therefore takes effect on the next request made for another reason.
        area = event.getArea();
        if (area != null) {
            presenter.loadDoctorPage(1, 0, 2);
        }
    }

    @Subscribe
    public void onEvent(DepartmentEvent event) {
        // The departments are compared by reference. Posting the same Department object again does
        // not reload, while a change to or from null does.
        if (department != event.getDepartment()) {
            department = event.getDepartment();
            presenter.loadDoctorPage(1, 0, 2);
        }
    }

    @Subscribe
    public void onEvent(PositionEvent event) {
        // As with the area, a null position is stored without triggering a reload.
        position = event.getPosition();
        if (position != null) {
            presenter.loadDoctorPage(1, 0, 2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_type_doctor;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        patient = UserCache.getInstance().getObject(Patient.class);

        Bundle bundle = getArguments();

        // Without arguments, doctorType stays 0 and both flags stay false.
        if (bundle != null) {
            doctorType = bundle.getInt("TYPE");
            isReConsult = bundle.getBoolean("BUNDEL_IS_RE_CONSULT");
            isFamousDoc = bundle.getBoolean("BUNDEL_IS_FAMOUS_DOC");
        }


        recyclerView = (ZRecyclerView) view.findViewById(R.id.rv_doctor);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        doctors = new ArrayList<>();

        adapter = new DoctorAdapter(doctors, activity, 1);
        adapter.setOnDoctorActionListener(new DoctorAdapter.OnDoctorActionListener() {

            @Override
            public void onDoctorDetail(Doctor doctor) {
                Bundle mBundle = new Bundle();
                // The doctor ID becomes a string by concatenation. The consult type that goes into
                // the bundle depends only on isReConsult.
                mBundle.putString("BUNDEL_DOCTOR_ID", "" + doctor.getDoctorId());
                if (isReConsult) {
                    mBundle.putInt("BUNDEL_TYPE_CONSULT", 273);
                } else {
                    mBundle.putInt("BUNDEL_TYPE_CONSULT", 272);
                }
                startPage(DoctorDetailActivity.class, mBundle);
            }

            @Override
            public void onConsult(Doctor doctor) {
                Bundle mBundle = new Bundle();
                mBundle.putString("BUNDEL_DOCTOR_ID", "" + doctor.getDoctorId());
                if (isReConsult) {
                    mBundle.putBoolean("BUNDLE_IS_RECONSULT", true);
                } else {
                    mBundle.putBoolean("BUNDLE_IS_RECONSULT", false);
                }
                mBundle.putBoolean("BUNDLE_IS_FROM_ME", false);
                startPage(MedicalDetailActivity.class, mBundle);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {

            @Override
            public void onPullRefresh(RecyclerView mRecyclerView, SwipeRefreshLayout mSwipeRefreshLayout) {
                super.onPullRefresh(mRecyclerView, mSwipeRefreshLayout);

                // A refresh restarts from page 1, so the next load-more continues from page 2.
                pageIndex = 1;
                presenter.loadDoctorPage(pageIndex, 0, 3);
            }

            @Override
            public void onLoadMore() {
                super.onLoadMore();

                // hasMore guards the increment, so pageIndex never moves past a short last page.
                if (hasMore) {
                    pageIndex++;
                    // Load-more is the only caller that passes 1 as the second argument; every
                    // other request asks for page 1 and passes 0.
                    presenter.loadDoctorPage(pageIndex, 1, 3);
                } else {
                    showToast("暂无更多数据");
                }
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                super.onItemClick(viewHolder);
            }

        });

        // The first load runs after the adapter and listeners are in place, so its result has an
        // adapter to update.
        presenter.loadDoctorPage(pageIndex, 0, 3);
    }

    @Override
    public boolean isLoadingMore() {
        // Hands the presenter the famous-doctor flag read from the arguments.
        return isFamousDoc;
    }

    @Override
    public Integer getPageIndex() {
        // Hands the presenter the doctor type from the arguments or from the last DoctorRole
        // event. pageIndex itself goes directly into loadDoctorPage.
        return doctorType;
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

    @Override
    public String getKeyword() {
        // Returns the value stored under the "longitude" preference key, cast to String.
        return (String) PreferenceUtils.get(activity,"longitude");
    }

    @Override
    public String getSortType() {
        // Returns the value stored under the "latitude" preference key, cast to String.
        return (String) PreferenceUtils.get(activity,"latitude");
    }

    @Override
    public String getCity() {
        // Returns the last search keyword, which is null until a SearchEvent arrives.
        return keyword;
    }

    @Override
    public void showDoctors(final ArrayList<Doctor> doctors) {
        // hasMore starts true and is cleared for a page under 10 items: 10 doctors keep it true,
        // while 7 clear it. pageIndex returns to 1 because this result is a fresh first page.
        hasMore = true;
        pageIndex = 1;

        if (doctors.size() < 10) {
            hasMore = false;
        }

        if (doctors.size() == 0) {
            showToast("无数据");
        }

        // The diff must be calculated before this.doctors is replaced, because its callbacks read
        // the field as the old list. The parameter shadows the field, which is why the old side is
        // reached through FindTypeDocFragment.this.doctors.
        DiffUtil
                .calculateDiff(new DiffUtil.Callback() {
                    @Override
                    public int getOldListSize() {
                        return FindTypeDocFragment.this.doctors.size();
                    }

                    @Override
                    public int getNewListSize() {
                        return doctors.size();
                    }

                    @Override
                    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                        // intValue compares the numbers themselves; == on two Integer objects
                        // would compare references instead.
                        return FindTypeDocFragment.this.doctors.get(oldItemPosition).getDoctorId().intValue() == doctors.get(newItemPosition).getDoctorId().intValue();
                    }

                    @Override
                    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                        // A row counts as unchanged only when all five displayed text fields are
                        // equal. Any difference makes the adapter rebind that row.
                        Doctor oldDoc = FindTypeDocFragment.this.doctors.get(oldItemPosition);
                        Doctor newDoc = doctors.get(newItemPosition);

                        boolean sameNum = true;

                        if (!oldDoc.getTrueName().equals(newDoc.getTrueName())) {
                            sameNum = false;
                        }

                        if (!oldDoc.getPositionalTitlesName().equals(newDoc.getPositionalTitlesName())) {
                            sameNum = false;
                        }

                        if (!oldDoc.getHospitalName().equals(newDoc.getHospitalName())) {
                            sameNum = false;
                        }

                        if (!oldDoc.getDepartmentsName().equals(newDoc.getDepartmentsName())) {
                            sameNum = false;
                        }

                        if (!oldDoc.getSkilled().equals(newDoc.getSkilled())) {
                            sameNum = false;
                        }
                        return sameNum;
                    }
                }).dispatchUpdatesTo(adapter);

        // clear and addAll keep the same list object the adapter was built with.
        this.doctors.clear();
        this.doctors.addAll(doctors);
    }

    @Override
    public void appendDoctors(ArrayList<Doctor> doctors) {
        // hasMore is never set to true here. Once a short page ends paging, only showDoctors can
        // turn it back on.
        if (doctors.size() < 10) {
            hasMore = false;
        }

        if (doctors.size() == 0) {
            // An empty append only shows a toast and leaves the list and adapter untouched.
            showToast("无更多数据");
        } else {
            // 10 shown plus 10 new inserts rows 10..19.
            int startIndex = this.doctors.size();

            this.doctors.addAll(doctors);

            // startIndex was taken before addAll, so the insertion notice covers exactly the new
            // rows.
            adapter.notifyItemRangeInserted(startIndex, doctors.size());
        }

    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public void onPageExit() {
        super.onPageExit();

        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onPageEnter() {
        super.onPageEnter();

        // Shows the swipe spinner; onPageExit hides it again.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both steps undo what onCreate set up. The isRegistered check skips the unregister when
        // the fragment is no longer registered.
        presenter.detachView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
