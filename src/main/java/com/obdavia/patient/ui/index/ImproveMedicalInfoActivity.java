/*
 * Opens a one-page pager holding a single ImproveMedicalInfoFragment and hands it whichever record
 * arrived in the intent extras, tagged with a type code. The record is taken from one of three
 * serializable extras. Only one is forwarded, chosen by a fixed priority. onMedicalInfoSaved
 * closes the screen with finishWithAnimation.
 */
package com.obdavia.patient.ui.index;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.obdavia.core.bean.MyShiftConsult;
import com.obdavia.core.bean.MyYyssDetail;
import com.obdavia.core.bean.MyYyzzOrder;
import com.obdavia.patient.R;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;

import java.util.ArrayList;
import java.util.List;

public class ImproveMedicalInfoActivity extends AppActivity {

    private Titlebar titleBar;
    private ViewPager viewPager;

    /**
     * The three records are filled from the intent extras in onCreate and stay null when their key
     * is missing.
     */
    private MyYyzzOrder yyzzOrder;
    private com.obdavia.core.bean.MyShiftConsult shiftConsult;
    private com.obdavia.core.bean.MyYyssDetail yyssDetail;


    /**
     * This list backs the pager adapter below and holds exactly one fragment.
     */
    private List<ImproveMedicalInfoFragment> fragments;
    private int currentItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_improve_medical_info);
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        // With no extras at all, every record stays null and the fragment gets an empty argument
        // bundle.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            shiftConsult = (com.obdavia.core.bean.MyShiftConsult) bundle.getSerializable("BUNDLE_MyShiftConsult");
            yyzzOrder = (MyYyzzOrder) bundle.getSerializable("BUNDLE_MyYyzzOrder");
            yyssDetail = (MyYyssDetail) bundle.getSerializable("BUNDLE_MyYyss_DETAIL");
        }
        fragments = new ArrayList<>();
        ImproveMedicalInfoFragment fragment = new ImproveMedicalInfoFragment();
        Bundle bundle1 = new Bundle();
        // The order here sets the priority: order (type 1), then shift consult (type 2), then
        // detail (type 3). For example, extras holding both an order and a shift consult give the
        // fragment type 1 and only the order.
        if (yyzzOrder != null) {
            bundle1.putSerializable("BUNDLE_MyYyzzOrder", yyzzOrder);
            bundle1.putInt("BUNDLE_TYPE", 1);
        } else if (shiftConsult != null) {
            bundle1.putSerializable("BUNDLE_MyShiftConsult", shiftConsult);
            bundle1.putInt("BUNDLE_TYPE", 2);
        } else if (yyssDetail != null) {
            bundle1.putSerializable("BUNDLE_MyYyss_DETAIL", yyssDetail);
            bundle1.putInt("BUNDLE_TYPE", 3);
        }
        // If none of the three records was present, BUNDLE_TYPE is never put, so the arguments
        // carry no type.
        fragment.setArguments(bundle1);
        fragments.add(fragment);
        viewPager = (ViewPager) findViewById(R.id.vp);
        // getItem and getCount both read the fragments list, so the pager shows exactly the one
        // fragment built above.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentItem);
    }

    /**
     * Called by the fragment once the medical info is saved: closes the screen with the shared
     * finish animation.
     */
    public void onMedicalInfoSaved() {
        finishWithAnimation();
    }

}
