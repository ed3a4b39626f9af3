/*
 * Shows one circle's header details and four tabs of posts, each tab a TextBbsFragment given the
 * user, the circle and a type number. The circle must come in the extras; without it onCreate
 * stops right after setting the layout. loadCircleDetail fetches and binds the circle's details,
 * then sets the join button's icon and click action from the returned flags. joinCircle and
 * quitCircle send the same request with a different addUpdate value and then call loadCircleDetail
 * again, so the button's next tap sees the new membership state. A floating button opens the post
 * editor for this circle.
 */
package com.melvarex.circle.ui;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.obdavia.core.api.CircleRepository;
import com.obdavia.core.bean.CircleDetailBean;
import com.obdavia.core.bean.CircleType;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.AppFragment;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.widget.ListDialog;
import com.melvarex.circle.R;
import com.melvarex.circle.binding.QzDetailBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 圈子信息界面
 */
public class QzDetailActivity extends AppActivity {

    /**
     * Tab titles in page order. Their count sets how many fragments are built.
     */
    private static final String[] TAB_TITLES = new String[]{"最新", "精华", "关注", "我的"};
    private QzDetailBinding binding;
    private List<AppFragment> fragments;
    private CircleType circleType;
    private CircleRepository circleApi;
    private Patient patient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_qz_detail);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            circleType = (CircleType) bundle.getSerializable("circleType");
            patient = (Patient) bundle.getSerializable("user");
        }
        // Without a circle, no listener, tab or request is set up.
        if (circleType == null) return;
        circleApi = new CircleRepository();
        binding.titleBar.setOnTitleBarListener(this);
        fragments = new ArrayList<>();
        for (int index = 0; index < TAB_TITLES.length; index++) {
            TextBbsFragment textBbsFragment = new TextBbsFragment();
            Bundle args = new Bundle();
            args.putSerializable("user", patient);
            args.putSerializable("circleType", circleType);
            // Maps tab index to list type: 0 gives 1, 1 gives 2, 2 gives 4 and 3 gives 5, so type
            // 3 is never sent.
            if (index == 0 || index == 1)
                args.putInt("type", index + 1);
            else if (index == 2 || index == 3)
                args.putInt("type", 2 + index);
            textBbsFragment.setArguments(args);
            fragments.add(textBbsFragment);
        }
        // Pages come from the prebuilt fragments list and titles from TAB_TITLES at the same
        // index, so both must keep the same length.
        binding.viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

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
        // Builds the tabs from the adapter's getPageTitle values.
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        binding.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("circleType", circleType);
                bundle.putSerializable("user", patient);
                startPage(PostActivity.class, bundle);
            }
        });
        loadCircleDetail();
    }

    private void loadCircleDetail() {
        Map<String, Object> request = new HashMap<>();
        request.put("userId", patient.userId);
        request.put("ccId", circleType.ccId);
        circleApi.getCircleDetails(request)
                .subscribe(new BaseSubscriber<CircleDetailBean>() {
                    @Override
                    protected void handleData(final CircleDetailBean detail) {
                        binding.setDetail(detail);
                        ImageLoader.loadImage(QzDetailActivity.this, detail.image, R.drawable.img_error
                                , R.drawable.img_error, binding.avatarImage);
                        // An isDefault other than "0" hides the join button. Otherwise an
                        // isAddCircle that is non-null and not "0" means joined and shows the quit
                        // icon; anything else shows the join icon.
                        if (!detail.isDefault.equals("0")) {
                            binding.joinImage.setVisibility(View.GONE);
                        } else {
                            if (detail.isAddCircle != null && !detail.isAddCircle.equals("0"))
                                binding.joinImage.setImageResource(R.drawable.img_quit_qz);
                            else
                                binding.joinImage.setImageResource(R.drawable.img_join_qz);
                        }
                        // The listener is replaced on every load and captures that load's detail,
                        // and it tests the same flag as the icon, so the icon and the action
                        // match.
                        binding.joinImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (detail.isAddCircle != null && !detail.isAddCircle.equals("0")) {
                                    // When joined, a one-item dialog asks to confirm leaving, and
                                    // only picking item 0 quits. When not joined, the tap joins
                                    // with no confirmation.
                                    new ListDialog(QzDetailActivity.this) {
                                        @Override
                                        public List<String> getItems() {
                                            return Arrays.asList("退出" + circleType.name + "圈子");
                                        }
                                    }.setListener(new ListDialog.ItemSelectListener() {
                                        @Override
                                        public void onSelect(int position) {
                                            if (position == 0)
                                                quitCircle();
                                        }
                                    });
                                } else {
                                    joinCircle();
                                }
                            }
                        });
                    }

                    @Override
                    protected void showError(String message) {
                        showMessage2(message);
                    }
                });
    }

    /**
     * 加入圈子
     */
    private void joinCircle() {
        Map<String, Object> request = new HashMap<>();
        request.put("userId", patient.userId);
        request.put("ccId", circleType.ccId);
        // addUpdate 1 joins and 2 quits, both through the same addDoctorUser call.
        request.put("addUpdate", 1);
        circleApi.addDoctorUser(request).subscribe(new BaseSubscriber<Void>() {
            @Override
            protected void handleData(Void date) {
            }

            @Override
            protected void showError(String message) {
                showMessage2(message);
            }

            // The icon changes at once, then loadCircleDetail fetches again so the bound details
            // and the listener's captured detail reflect the new membership. Joining sets ucId to
            // "0".
            @Override
            public void onCompleted() {
                super.onCompleted();
                showMessage2("加入成功");
                circleType.ucId = "0";
                binding.joinImage.setImageResource(R.drawable.img_quit_qz);
                loadCircleDetail();
            }
        });
    }

    /**
     * 退出圈子
     */
    private void quitCircle() {
        Map<String, Object> request = new HashMap<>();
        request.put("userId", patient.userId);
        request.put("ccId", circleType.ccId);
        request.put("addUpdate", 2);
        circleApi.addDoctorUser(request).subscribe(new BaseSubscriber<Void>() {
            @Override
            protected void handleData(Void date) {
            }

            @Override
            protected void showError(String message) {
                showMessage2(message);
            }

            @Override
            public void onCompleted() {
                // Quitting shows no message. The icon changes back to join and the details reload.
                super.onCompleted();
                // Quitting sets ucId to "1", the opposite of the join path.
                circleType.ucId = "1";
                binding.joinImage.setImageResource(R.drawable.img_join_qz);
                loadCircleDetail();
            }
        });
    }
}
