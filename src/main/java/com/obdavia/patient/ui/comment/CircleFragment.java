/*
 * Builds the circle home screen and keeps it in step with the cached patient. The title bar,
 * floating button and profile row each open another page, and every page gets that patient under
 * "user" (the left title action passes nothing). A tab strip drives a pager of five post lists,
 * one per title. A horizontal snapping row shows circle types. That row is fetched on every
 * resume, refilled in place and cancelled on pause through the stored subscriber.
 */
package com.obdavia.patient.ui.comment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.obdavia.core.UserCache;
import com.obdavia.core.api.CircleRepository;
import com.obdavia.core.bean.CircleType;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter.common.CircleTypeAdapter;
import com.obdavia.uicore.AppFragment;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZRecyclerView;
import com.melvarex.circle.ui.MoreQzActivity;
import com.melvarex.circle.ui.PostActivity;
import com.melvarex.circle.ui.QzDetailActivity;
import com.melvarex.circle.ui.QzProfileActivity;
import com.melvarex.circle.ui.TextBbsFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleFragment extends AppFragment {

    /**
     * The number of titles sets how many post pages are built, and each index i becomes page type
     * i + 1, so the third title ("圈子") gets type 3.
     */
    private static final String[] TAB_TITLES = new String[]{"最新", "精华", "圈子", "关注", "我的"};
    private Titlebar titleBar;
    private FloatingActionButton fab;
    private RelativeLayout profileLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<AppFragment> fragments;
    private CircleRepository circleService;
    private Patient patient;
    private ZRecyclerView recyclerView;
    private CircleTypeAdapter circleAdapter;
    private List<CircleType> circleTypes;
    /**
     * Kept so onPause can cancel the fetch started in onResume; it is null while no fetch is being
     * tracked.
     */
    private BaseSubscriber<List<CircleType>> circleTypesSubscriber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        circleService = new CircleRepository();
        // The patient is read only once, at creation, so every page opened here and every request
        // use this object until the fragment is recreated.
        patient = UserCache.getInstance().getObject(Patient.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = (Titlebar) view.findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new Titlebar.OnTitleBarListener() {
            @Override
            public void onLeftClick() {
                startPage(CircleActivity.class);
            }

            @Override
            public void onRightClick() {
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", patient);
                startPage(QzProfileActivity.class, bundle);
            }
        });
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", patient);
                startPage(PostActivity.class, bundle);
            }
        });
        profileLayout = (RelativeLayout) view.findViewById(R.id.rl_profile);
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", patient);
                startPage(MoreQzActivity.class, bundle);
            }
        });

        tabLayout = (TabLayout) view.findViewById(R.id.tl);
        viewPager = (ViewPager) view.findViewById(R.id.vp);
        fragments = new ArrayList<>();
        // Every page fragment is created up front with its own arguments; the pager adapter hands
        // back these same instances by position.
        for (int i = 0; i < TAB_TITLES.length; i++) {
            TextBbsFragment fragment = new TextBbsFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", patient);
            bundle.putInt("type", (i + 1));
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });

        // setupWithViewPager takes the tab labels from getPageTitle, so the adapter has to be set
        // before this call.
        tabLayout.setupWithViewPager(viewPager);

        recyclerView = (ZRecyclerView) view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // After a fling, the nearest circle type snaps to the start edge of the row.
        GravitySnapHelper helper = new GravitySnapHelper(Gravity.START);
        helper.attachToRecyclerView(recyclerView);
        // The adapter holds this same list; handleData changes it in place and notifies the
        // adapter, so the field must not be swapped for a new list.
        circleTypes = new ArrayList<>();
        circleAdapter = new CircleTypeAdapter(circleTypes, activity);
        recyclerView.setAdapter(circleAdapter);
        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                super.onItemClick(viewHolder);
                // The adapter position indexes circleTypes directly because the adapter was built
                // on that list; the cast is needed because Bundle.putSerializable only takes a
                // Serializable.
                int position = viewHolder.getAdapterPosition();
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", patient);
                bundle.putSerializable("circleType", (Serializable) circleTypes.get(position));
                startPage(QzDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request sends the patient's userId together with circle = 1.
        Map<String, Object> data = new HashMap<>();
        data.put("userId", patient.userId);
        data.put("circle", 1);
        // The subscriber is assigned inside the subscribe call so that onPause can reach it.
        circleService.fetchCircleTypes(data).subscribe(circleTypesSubscriber = new BaseSubscriber<List<CircleType>>() {
            @Override
            protected void handleData(List<CircleType> data) {
                // Clearing first means a second resume replaces the row instead of adding a
                // duplicate copy of every type.
                circleTypes.clear();
                circleTypes.addAll(data);
                circleAdapter.notifyDataSetChanged();
            }

            @Override
            protected void showError(String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The circle types are fetched again on the next resume.
        if (circleTypesSubscriber != null) {
            circleTypesSubscriber.unsubscribe();
            // Setting the field to null means a second pause without a resume in between does
            // nothing.
            circleTypesSubscriber = null;
        }
    }
}
