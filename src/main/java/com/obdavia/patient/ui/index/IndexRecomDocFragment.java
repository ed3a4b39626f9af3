/*
 * Shows recommended doctors as pages of four. Each page is a child RecomDocFragment inside a
 * ViewPager. A presenter loads the doctors when the view is created and again on each
 * IndexRefreshEvent from EventBus. showDoctors posts an IndexRefreshCallbackEvent and then
 * rebuilds the pages. showError posts the same callback and shows a toast. Tapping the header
 * opens ReconsultActivity with the reconsult flag set to false. The DoctorListView getters give
 * the presenter fixed answers: isLoadingMore is true, and the page index and every filter are
 * null.
 */
package com.obdavia.patient.ui.index;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obdavia.core.bean.Area;
import com.obdavia.core.bean.Department;
import com.obdavia.core.bean.Doctor;
import com.obdavia.core.bean.Position;
import com.obdavia.core.presenter3.DoctorListPresenter;
import com.obdavia.core.view.order.DoctorListView;
import com.obdavia.patient.R;
import com.obdavia.patient.eventbus.IndexRefreshCallbackEvent;
import com.obdavia.patient.eventbus.IndexRefreshEvent;
import com.obdavia.uicore.AppFragment;
import com.obdavia.uicore.widget.ZebraLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class IndexRecomDocFragment extends AppFragment implements DoctorListView {
    private DoctorListPresenter presenter;
    private ZebraLayout zebraLayout;
    private ViewPager viewPager;
    private List<RecomDocFragment> fragments;
    /**
     * Kept as a field so appendDoctors can call notifyDataSetChanged after rebuilding the pages.
     */
    private FragmentStatePagerAdapter pagerAdapter;

    @Subscribe
    public void onEvent(IndexRefreshEvent e) {
        presenter.loadDoctors();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_recom_doc;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new DoctorListPresenter(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        zebraLayout = (ZebraLayout) view.findViewById(R.id.zl_recom_doc);
        zebraLayout.setOnZebraListener(new ZebraLayout.ZebraListenerAdapter() {
            @Override
            public void onZebraClick(ZebraLayout zebraLayout) {
                super.onZebraClick(zebraLayout);
                Bundle bundle = new Bundle();
                bundle.putBoolean("BUNDLE_IS_RECONSULT", false);
                startPage(ReconsultActivity.class, bundle);
            }
        });
        viewPager = (ViewPager) view.findViewById(R.id.vp1);
        fragments = new ArrayList<>();
        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than inside the activity.
        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged.
            // This is needed because appendDoctors replaces the list with new fragment instances,
            // which the pager would otherwise keep showing stale.
            @Override
            public int getItemPosition(Object object) {
                return FragmentStatePagerAdapter.POSITION_NONE;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // The first load runs once the pager and adapter exist, since appendDoctors writes into
        // both.
        presenter.loadDoctors();
    }

    /**
     * This and the getters below are fixed answers for the presenter: true here, and null for the
     * page index and every filter.
     */
    @Override
    public boolean isLoadingMore() {
        return true;
    }

    @Override
    public Integer getPageIndex() {
        return null;
    }

    @Override
    public Area getArea() {
        return null;
    }

    @Override
    public Department getDepartment() {
        return null;
    }

    @Override
    public Position getPosition() {
        return null;
    }

    @Override
    public String getKeyword() {
        return null;
    }

    @Override
    public String getSortType() {
        return null;
    }

    @Override
    public String getCity() {
        return null;
    }

    @Override
    public void showDoctors(ArrayList<Doctor> doctors) {
        EventBus.getDefault().post(new IndexRefreshCallbackEvent());
        appendDoctors(doctors);
    }

    /**
     * Shows the doctors without a refresh callback: the stored ones are shown this way, so a
     * refresh counts only the server's answer.
     */
    @Override
    public void appendDoctors(ArrayList<Doctor> doctors) {
        // An empty result keeps the previous pages. showDoctors has already posted the callback,
        // so the refresh counter still advances.
        if (doctors.size() == 0)
            return;
        fragments.clear();
        // four doctors per page
        int pageCount = doctors.size() / 4;
        // A remainder adds one partial page. For example, 10 doctors give 10 / 4 = 2 with
        // remainder 2, so there are 3 pages covering indexes [0,4), [4,8) and [8,10). With 8
        // doctors there are exactly 2 pages.
        if (doctors.size() % 4 != 0)
            pageCount++;
        for (int i = 0; i < pageCount; i++) {
            RecomDocFragment fragment = new RecomDocFragment();
            Bundle bundle = new Bundle();
            // Every page but the last takes exactly four doctors, and the last takes whatever
            // remains up to the size. Each slice is copied into a new ArrayList, because an
            // ArrayList subList view is not serializable.
            bundle.putSerializable("BUNDLE_DOCTORS",
                    i != pageCount - 1 ? new ArrayList<>(doctors.subList(i * 4, (i + 1) * 4))
                            : new ArrayList<>(doctors.subList(i * 4, doctors.size()))
            );
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // Notifying only after the whole list is rebuilt lets POSITION_NONE recreate every page
        // from the new fragments.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String errorMsg) {
        EventBus.getDefault().post(new IndexRefreshCallbackEvent());
        showToast(errorMsg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
