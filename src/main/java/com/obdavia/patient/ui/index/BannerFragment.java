/*
 * Shows an auto-advancing carousel of banner images with a title line and indicator squares, and
 * reloads it on each IndexRefreshEvent. The presenter is created in onCreate and asked for banners
 * once the view exists. Its callbacks rebuild the image views, titles and indicators through
 * showBanners2. showBanners and showError also post IndexRefreshCallbackEvent so listeners learn
 * that the load ended. A one-shot Timer task fires after three seconds and hands off to the main
 * thread through the handler, which advances the pager; each resulting page selection schedules
 * the next task, so the cycle continues. onDestroy cancels the timer, detaches the presenter and
 * unregisters from the bus.
 */
package com.obdavia.patient.ui.index;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavia.core.bean.Banner;
import com.obdavia.core.bean.Share;
import com.obdavia.core.presenter4.BannerPresenter;
import com.obdavia.core.view.mine.BannerView;
import com.obdavia.patient.R;
import com.obdavia.patient.eventbus.IndexRefreshCallbackEvent;
import com.obdavia.patient.eventbus.IndexRefreshEvent;
import com.obdavia.patient.ui.common.WebActivity;
import com.obdavia.uicore.AppFragment;
import com.obdavia.uicore.adapter.PageAdapter;
import com.obdavia.uicore.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * banner
 */

public class BannerFragment extends AppFragment implements BannerView {
    ViewPager viewPager;
    TextView titleText;
    LinearLayout indicatorLayout;
    View squareView;
    /**
     * imageViews and titles are parallel lists: index i holds the page view and the title of
     * banner i, and both are cleared together before each rebuild.
     */
    List<ImageView> imageViews;
    List<String> titles;
    private BannerPresenter presenter;
    /**
     * Index of the page shown or last auto-advanced to; the handler increments it and wraps it to
     * 0.
     */
    private int currentIndex;
    private Timer timer;
    private ScrollTask scrollTask;

    private boolean firstPageScroll = true;//第一次滑动

    /**
     * Any IndexRefreshEvent reloads the banners; the subscription lasts from onCreate to
     * onDestroy.
     */
    @Subscribe
    public void onEvent(IndexRefreshEvent event) {
        presenter.loadBanners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_banner;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new BannerPresenter(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp);

        // 初始化ViewPager
        titles = new ArrayList<>();
        imageViews = new ArrayList<>();
        // The adapter is given imageViews here; showBanners2 later refills that list and then
        // calls notifyDataSetChanged.
        adapter = new PageAdapter<>(imageViews);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(currentIndex);

        titleText = (TextView) rootView.findViewById(R.id.tv_banner_title);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.ll_wrapper);
        squareView = (View) rootView.findViewById(R.id.view_squre);

        presenter.loadBanners();
    }


    private PageAdapter adapter;

    //动态展示Banner
    private void showBanners2(List<Banner> banners) {
        for (final Banner banner : banners) {
            final ImageView imageView = new ImageView(activity);
            // Clicking a banner opens WebActivity with a Share built from that banner; its title
            // serves as both title and summary.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    Share share = new Share();
                    share.title = banner.getTitle();
                    share.url = banner.getUrl();
                    share.image = banner.getImage();
                    share.summary = banner.getTitle();
                    share.createTime = banner.getCreateTime();
                    bundle.putSerializable("BUNDLE_SHARE", share);
                    startPage(WebActivity.class, bundle);
                }
            });
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadImage(activity, banner.getImage(), R.mipmap.banner,
                    R.mipmap.banner, imageView);

            imageViews.add(imageView);
            titles.add(banner.getTitle());
        }

        adapter.notifyDataSetChanged();

        // The sliding square is hidden for zero or one banner, where there is nothing to track.
        if (imageViews.size() <= 1) {
            squareView.setVisibility(View.GONE);
        } else {
            squareView.setVisibility(View.VISIBLE);
        }

        indicatorLayout.removeAllViews();
        // Each indicator is a white square one block wide, and every indicator after the first has
        // a left margin of one block, so indicator i starts at 2 × block × i pixels.
        for (int i = 0; i < imageViews.size(); i++) {
            View view = new View(activity);
            view.setBackgroundResource(R.color.colorWhite);
            indicatorLayout.addView(view);
            // The layout params are read after addView, because addView gives the view
            // LinearLayout params that can be cast here.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                    view.getLayoutParams();
            int width = activity.getResources().getDimensionPixelOffset(R.dimen.block);
            params.width = width;
            params.height = width;
            if (i != 0) {
                params.leftMargin = width;
            }
            view.setLayoutParams(params);
        }

        // Any previous timer is cancelled before a new one is made, so repeated loads do not leave
        // several timers advancing the pager.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        scrollTask = new ScrollTask();
        // schedule with only a delay runs the task once; later runs come from onPageSelected,
        // which reschedules after each page change.
        timer.schedule(scrollTask, 3000L);

    }

    @Override
    public void showBanners(List<Banner> banners) {
        // The callback event is posted before the empty check, so listeners hear of completion
        // even when no banners arrived.
        EventBus.getDefault().post(new IndexRefreshCallbackEvent());
        // An empty result leaves the current banners in place.
        if (banners.size() != 0) {
            imageViews.clear();
            titles.clear();
            showBanners2(banners);
        }
    }

    @Override
    public void appendBanners(List<Banner> banners) {
        // Unlike showBanners, this always clears and rebuilds, even for an empty list, and it
        // posts no callback event.
        imageViews.clear();
        titles.clear();
        showBanners2(banners);

    }

    @Override
    public void showError(String message) {
        EventBus.getDefault().post(new IndexRefreshCallbackEvent());
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // The square's left margin follows the scroll. With a 10 px block, position 1 and
            // offset 0.5 it gets (1 + 0.5) × 2 × 10 = 30 px, midway between indicator 1 at 20 px
            // and indicator 2 at 40 px.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    squareView.getLayoutParams();
            params.leftMargin = (int) ((position + positionOffset) * 2 * activity.getResources()
                    .getDimensionPixelOffset(R.dimen.block));
            squareView.setLayoutParams(params);
            // Only on the first scroll callback, the pending task is replaced and rescheduled and
            // the current page's title is shown, since no page selection has set it yet.
            if (firstPageScroll) {
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    scrollTask = new ScrollTask();
                }
                if (timer != null) {
                    timer.schedule(scrollTask, 3000L);
                }
                currentIndex = position;
                titleText.setText(titles.get(position));
                firstPageScroll = false;
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
                scrollTask = new ScrollTask();
            }
            if (timer != null) {
                timer.schedule(scrollTask, 3000L);
            }
            currentIndex = position;
            titleText.setText(titles.get(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private class ScrollTask extends TimerTask {
        @Override
        public void run() {
            // The timer thread must not touch views, so it only sends a message and the handler
            // performs the page change.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Created on the main thread with the default constructor, so its messages run on the main
     * looper. For example, with three images and currentIndex 2, the increment reaches 3, which
     * equals the size and wraps to 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            currentIndex++;
            if (currentIndex == imageViews.size()) {
                currentIndex = 0;
            }
            viewPager.setCurrentItem(currentIndex);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops any pending task from posting more page changes after
        // destruction.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        presenter.detachView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
