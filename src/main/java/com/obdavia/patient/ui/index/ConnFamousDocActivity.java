/*
 * Shows a single page of doctors in a ViewPager under a title bar: one FindTypeDocFragment created
 * with BUNDEL_IS_FAMOUS_DOC set to true. The fragments list is the pager's only source, so its
 * size is the page count.
 */
package com.obdavia.patient.ui.index;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.obdavia.patient.R;
import com.obdavia.patient.ui.find.FindTypeDocFragment;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;

import java.util.ArrayList;
import java.util.List;

/**
 * 找名医
 */

public class ConnFamousDocActivity extends AppActivity {

    private Titlebar titleBar;
    private ViewPager viewPager;
    private List<FindTypeDocFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conn_famous_doc);

        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);

        viewPager = (ViewPager) findViewById(R.id.vp);
        fragments = new ArrayList<FindTypeDocFragment>();

        FindTypeDocFragment fragment = new FindTypeDocFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("BUNDEL_IS_FAMOUS_DOC", true);
        fragment.setArguments(bundle);
        fragments.add(fragment);

        // FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for
        // that position yet, so the instance built above is used on first creation; getCount here
        // is always 1.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }
}
