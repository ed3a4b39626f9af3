/*
 * Shows the patient's orders as three swipeable tabs, backed by MyYyzzFragment,
 * MyShiftConsultFragment and MyYyssFragment. The fragments are created once and stored in a list.
 * A FragmentPagerAdapter serves them by position, and TabLayout takes each tab label from TITLES
 * at the same position.
 */
package com.obdavia.patient.ui.index;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.obdavia.patient.R;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.AppFragment;
import com.obdavia.uicore.widget.Titlebar;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends AppActivity {

    private Titlebar titleBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<AppFragment> fragments;
    /**
     * Holds one title per fragment, in the same order. getCount follows fragments.size, so TITLES
     * needs at least that many entries or getPageTitle throws.
     */
    private static final String[] TITLES = {"预约坐诊", "预约转诊", "预约手术"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);

        tabLayout = findViewById(R.id.tl);
        viewPager = findViewById(R.id.vp);

        fragments = new ArrayList<>();

        MyYyzzFragment yyzzFragment = new MyYyzzFragment();
        fragments.add(yyzzFragment);

        MyShiftConsultFragment shiftConsultFragment = new MyShiftConsultFragment();
        fragments.add(shiftConsultFragment);

        MyYyssFragment yyssFragment = new MyYyssFragment();
        fragments.add(yyssFragment);

        // The pager serves fragments from the list by index, so the order they are added in is the
        // tab order.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
                return TITLES[position];
            }
        });
        // Builds the tabs from the adapter's page titles and keeps tab and page selection in step.
        tabLayout.setupWithViewPager(viewPager);
    }
}
