/*
 * Shows the first-run guide images in a ViewPager, with one gray dot per image and an indicator
 * that slides between the dots as pages scroll. Only the last page shows a button. Tapping it
 * records "IS_GUIDED" as true in preferences, opens LoginActivity and finishes this screen. The
 * dots, pages and indicator offsets all derive from the length of guideImages and the
 * R.dimen.block size.
 */
package com.obdavia.patient.ui.common;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdavia.patient.R;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.adapter.PageAdapter;
import com.obdavia.uicore.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AppActivity
{

    private LinearLayout pointContainer;
    private View pointIndicator;
    private ViewPager viewPager;
    private List<View> pageViews;

    /**
     * The number of entries decides how many dots and pages are built. The last entry's page
     * carries the button.
     */
    private static final int[] guideImages = {R.mipmap.img_guide_one, R.mipmap.img_guide_two};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        pointContainer = (LinearLayout) findViewById(R.id.rl_wrapper);
        pointIndicator = findViewById(R.id.view_point);
        viewPager = (ViewPager) findViewById(R.id.vp);

        initGuidePages();
    }

    private void initGuidePages()
    {
        // Each dot is a square one block wide. The view is added before its layout params are read
        // so that LinearLayout has supplied params to cast. Every dot after the first gets a left
        // margin of one block, so dot positions are two blocks apart.
        for (int i = 0; i < guideImages.length; i++)
        {
            View v = new View(this);
            v.setBackgroundResource(R.drawable.shap_point_gray);
            pointContainer.addView(v);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
            int width = getResources().getDimensionPixelOffset(R.dimen.block);
            params.width = width;
            params.height = width;
            if (i != 0)
            {
                params.leftMargin = width;
            }
            v.setLayoutParams(params);
        }

        pageViews = new ArrayList<>();
        for (int i = 0; i < guideImages.length; i++)
        {
            View page = View.inflate(this, R.layout.view_guide, null);
            ImageView iv = (ImageView) page.findViewById(R.id.iv);
            iv.setImageResource(guideImages[i]);
            Button bt = (Button) page.findViewById(R.id.bt);
            // The other pages use INVISIBLE rather than GONE, so the button still takes up its
            // space and the layout matches on every page.
            if (i == guideImages.length - 1)
            {
                bt.setVisibility(View.VISIBLE);
            }
            else
            {
                bt.setVisibility(View.INVISIBLE);
            }

            bt.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    PreferenceUtils.put(GuideActivity.this, PreferenceUtils.ValueType.BOOLEAN, "IS_GUIDED", true);
                    startPage(LoginActivity.class);
                    finish();
                }
            });

            pageViews.add(page);
        }
        viewPager.setAdapter(new PageAdapter<View>(pageViews));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // The indicator's parent must be a RelativeLayout for this cast to work. The left
                // margin is (position + offset) × 2 × block. With a 10 px block, halfway from page
                // 0 to page 1 gives 0.5 × 2 × 10 = 10 px, and page 1 gives 20 px. That 20 px
                // matches the second dot, which sits one block of width plus one block of margin
                // from the start.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointIndicator.getLayoutParams();
                params.leftMargin = (int) ((position + positionOffset) * 2 * getResources().getDimensionPixelOffset(R.dimen.block));
                pointIndicator.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

}
