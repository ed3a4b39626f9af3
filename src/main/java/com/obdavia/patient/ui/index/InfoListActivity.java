/*
 * Lists information articles by category, with one tab and one InfoListCategoryFragment per
 * category. The presenter is asked for the categories in onCreate. Both showCategories and
 * appendCategories pass the result to showCategories2, which rebuilds the fragments, installs a
 * new FragmentPagerAdapter and ties the TabLayout to the pager. Each category travels to its
 * fragment as a serialized argument, and tab titles come from category names. The presenter is
 * detached in onDestroy.
 */
package com.obdavia.patient.ui.index;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.obdavia.core.bean.InfoCategory;
import com.obdavia.core.presenter4.InfoCategoryPresenter;
import com.obdavia.core.view.mine.InfoCategoryView;
import com.obdavia.patient.R;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;

import java.util.ArrayList;
import java.util.List;

public class InfoListActivity extends AppActivity implements InfoCategoryView {
    private Titlebar titleBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Cleared and refilled on every result, in the same order as the category list.
     */
    private List<InfoListCategoryFragment> categoryFragments;
    private InfoCategoryPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_list);
        presenter = new InfoCategoryPresenter(this);
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tl);
        viewPager = (ViewPager) findViewById(R.id.vp);
        categoryFragments = new ArrayList<>();
        presenter.loadInfoCategories();
    }

    /**
     * This replaces the current pages rather than adding to them, so categories passed to
     * appendCategories take the place of the earlier tabs.
     */
    private void showCategories2(List<InfoCategory> categories) {
        categoryFragments.clear();
        for (int i = 0; i < categories.size(); i++) {
            InfoListCategoryFragment fragment = new InfoListCategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("BUNDLE_CATEGORY", categories.get(i));
            fragment.setArguments(bundle);
            categoryFragments.add(fragment);
        }
        // A fresh adapter is built on each call and uses the activity's support fragment manager.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return categoryFragments.get(position);
            }

            @Override
            public int getCount() {
                // getItem reads categoryFragments, while getCount and titles read categories.
                // Entry i of both lists must be the same category. appendCategories runs this same
                // method, refilling categoryFragments and setting a fresh adapter each time.
                return categories.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return categories.get(position).getCategoryName();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // The pager gets its adapter before the tabs are set up, so the tabs can take their titles
        // from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // With five or fewer categories, the tabs are fixed and fill the width evenly. For
        // example, 3 categories give three equal tabs. With 7, the mode set by the layout stays in
        // force.
        if (categories.size() <= 5) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
    }

    @Override
    public void showCategories(List<InfoCategory> infoCategories) {
        showCategories2(infoCategories);
    }

    @Override
    public void appendCategories(List<InfoCategory> infoCategories) {
        showCategories2(infoCategories);
    }

    @Override
    public void showError(String errorMsg) {
        // Errors are only displayed through showMessage2, and the pager is left as it was.
        showMessage2(errorMsg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
