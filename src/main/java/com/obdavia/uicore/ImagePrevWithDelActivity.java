/*
 * Full-screen pager for previewing images, which reads an ImagePrevItem from the launch extras
 * under "BUNDLE_IMGPREITEM". With showDelete, it shows a title bar with a page counter and a
 * delete button, and tapping an image toggles that bar. Without it, a dot indicator follows the
 * scroll and tapping an image closes the page. Deleting removes the same index from pageViews and
 * imagePaths. imagePaths is the same list object as previewItem.imagePaths, so deletions are
 * included when the back path returns previewItem under "BACK_RESULT_KEY" with RESULT_OK.
 */
package com.obdavia.uicore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavia.uicore.util.ImageLoader;
import com.pizidea.imagepicker.widget.TouchImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片删除页面
 */

public class ImagePrevWithDelActivity extends AppActivity {
    private RelativeLayout titleBar;
    private TextView titleText;
    private LinearLayout leftButton;
    private LinearLayout rightButton;

    private ViewPager viewPager;


    private PagerAdapter pagerAdapter;
    private LinearLayout pointWrapper;
    private View pointView;
    /**
     * Starts at the passed position and is updated by page callbacks in delete mode. The delete
     * button removes this index.
     */
    private int currentIndex;
    private LayoutInflater inflater;
    /**
     * Plays (top_out) while the title bar goes from visible to invisible, and hideAnim (top_in)
     * plays when it is shown again.
     */
    private TranslateAnimation showAnim;
    private TranslateAnimation hideAnim;

    /**
     * Kept parallel to pageViews: index i here is the image shown by pageViews[i], and deletes
     * must remove the same index from both.
     */
    private List<String> imagePaths;
    private List<View> pageViews;

    private boolean showDelete;

    /**
     * Lets the first onPageScrolled set currentIndex and the counter once; after that,
     * onPageSelected updates them.
     */
    private boolean firstScroll = true;
    private ImagePrevItem previewItem;

    /**
     * Payload used both ways: read from the launch extras and sent back, with any deletions, as
     * the result.
     */
    public static class ImagePrevItem implements Serializable {
        public List<String> imagePaths;
        public int position;
        public boolean showDelete;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_prev_with_del);

        inflater = LayoutInflater.from(this);
        showAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.top_out);
        hideAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.top_in);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            previewItem = (ImagePrevItem) bundle
                    .getSerializable("BUNDLE_IMGPREITEM");
            // Without an item, initViews is never reached and the page shows no content.
            if (previewItem == null)
                return;
            imagePaths = previewItem.imagePaths;
            showDelete = previewItem.showDelete;
            currentIndex = previewItem.position;
        }
        initViews();
    }

    @Override
    public void onBackPressed() {
        // Never calls super, so every back press returns the result and finishes with the right
        // slide.
        getCreateTime();
    }

    private void getCreateTime() {
        // 有返回值的
        Intent data = new Intent();
        Bundle mBundle = new Bundle();
        // Carries previewItem, whose imagePaths list reflects the deletions.
        mBundle.putSerializable("BACK_RESULT_KEY", previewItem);
        data.putExtras(mBundle);
        setResult(RESULT_OK, data);
        finishWithAnimation();
    }

    private void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        leftButton = (LinearLayout) findViewById(R.id.ll_left);
        rightButton = (LinearLayout) findViewById(R.id.ll_right);
        titleText = (TextView) findViewById(R.id.tv_title);

        if (showDelete) {
            titleBar.setVisibility(View.VISIBLE);
            // 返回按钮
            leftButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    getCreateTime();
                }
            });

            rightButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (pageViews.size() > 0) {
                        // pageViews is removed first, and the checks below use imagePaths' size
                        // before its own removal. Example with three images and currentIndex 2:
                        // the last branch runs and moves currentIndex to 1. When the only image is
                        // deleted, the adapter is refreshed and the result is returned, closing
                        // the page.
                        pageViews.remove(currentIndex);
                        if (currentIndex == imagePaths.size() - 1) {
                            imagePaths.remove(currentIndex);
                            if (currentIndex == 0) {
                                pagerAdapter.notifyDataSetChanged();
                                getCreateTime();
                            } else {
                                currentIndex = currentIndex - 1;
                                titleText.setText((currentIndex) + " / " + (currentIndex));
                                pagerAdapter.notifyDataSetChanged();
                            }
                        } else {
                            titleText.setText((currentIndex + 1) + " / "
                                    + (imagePaths.size() - 1));
                            // Removing a middle item shifts the next image into currentIndex, so
                            // the index stays the same.
                            imagePaths.remove(currentIndex);
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }

                }
            });
        } else {
            titleBar.setVisibility(View.GONE);
        }


        if (imagePaths != null && imagePaths.size() > 0) {
            pageViews = new ArrayList<>();
            for (int i = 0; i < imagePaths.size(); i++) {
                // Each page view is built up front and reused by instantiateItem, not inflated on
                // demand.
                View view = inflater.inflate(R.layout.view_img_preview, null);
                TouchImageView iv = (TouchImageView) view.findViewById(R.id.iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!showDelete) {
                            finishWithAnimation();
                        } else {
                            if (titleBar.getVisibility() == View.VISIBLE) {
                                titleBar.startAnimation(showAnim);
                                titleBar.setVisibility(View.INVISIBLE);
                            } else {
                                titleBar.startAnimation(hideAnim);
                                titleBar.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                // img_error is passed for both drawable arguments.
                ImageLoader.loadImage(this, imagePaths.get(i), R.mipmap.img_error, R.mipmap.img_error, iv);
                pageViews.add(view);
            }
        }

        viewPager = (ViewPager) findViewById(R.id.vp);
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ViewPager pViewPager = ((ViewPager) container);
                pViewPager.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes every page rebuild on notifyDataSetChanged, so after a
                // removal each position picks up the shifted view from pageViews.
                return POSITION_NONE;
            }
        };

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Reports the pixel offset to the onMessageReceived hook, which does nothing in
                // AppActivity.
                onMessageReceived("" + positionOffsetPixels);
                if (!showDelete) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pointView
                            .getLayoutParams();
                    // Each dot is one block wide with one block of gap, so the step is 2 * block.
                    // Example: with block 10px, position 1 and offset 0.5, the left margin is
                    // 30px.
                    layoutParams.leftMargin = (int) ((position + positionOffset) * 2 * getResources()
                            .getDimensionPixelOffset(R.dimen.block));
                    pointView.setLayoutParams(layoutParams);
                } else {
                    if (firstScroll) {
                        currentIndex = position;
                        titleText.setText((position + 1) + " / " + imagePaths.size());
                        firstScroll = false;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (showDelete) {
                    currentIndex = position;
                    titleText.setText((position + 1) + " / " + imagePaths.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Opens at the position passed in the ImagePrevItem.
        viewPager.setCurrentItem(currentIndex);

        pointWrapper = (LinearLayout) findViewById(R.id.ll_wrapper);
        pointView = findViewById(R.id.view_point);
        if (!showDelete) {
            for (int i = 0; i < imagePaths.size(); i++) {
                View view = new View(this);
                view.setBackgroundResource(R.drawable.shap_point_gray);
                pointWrapper.addView(view);
                // The parameters are read after addView, because the wrapper supplies LinearLayout
                // params only when the view is added.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                int delLen = getResources().getDimensionPixelOffset(R.dimen.block);
                layoutParams.width = delLen;
                layoutParams.height = delLen;
                // The first dot has no margin, so with block 10px the dots start at 0, 20 and
                // 40px, matching the indicator's formula.
                if (i != 0)
                    layoutParams.leftMargin = delLen;
                view.setLayoutParams(layoutParams);
            }

        } else {
            pointView.setVisibility(View.GONE);
            pointWrapper.setVisibility(View.GONE);
        }
    }
}
