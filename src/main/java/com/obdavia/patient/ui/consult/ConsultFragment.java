/*
 * Hosts four order-list tabs in a ViewPager and keeps the title bar's alert icon in step with
 * unread messages. onViewCreated builds one TypeConsultFragment per tab title, giving them states
 * 1 to 4, and links the pager to the TabLayout. The fragment is registered with EventBus from
 * onCreate until onDestroy. An OrderEvent switches tabs. An ImMsgEvent, and the unread count
 * fetched from RongIM in onResume, both post messages to the handler, which swaps the icon on the
 * thread that created it.
 */
package com.obdavia.patient.ui.consult;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obdavia.core.bean.ImMsgEvent;
import com.obdavia.patient.R;
import com.obdavia.patient.eventbus.OrderEvent;
import com.obdavia.patient.ui.msg.AlertMsgActivity;
import com.obdavia.uicore.AppFragment;
import com.obdavia.uicore.widget.Titlebar;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConsultFragment extends AppFragment {

    private Titlebar titleBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<TypeConsultFragment> fragments;
    /**
     * Tab order matters: tab i receives state i + 1, and OrderEvent types select pages by this
     * order.
     */
    private static final String[] tabTitles = {"待支付", "会诊中", "已会诊", "会诊历史"};
    /**
     * Message 273 sets the red alert icon and 274 the plain one; any other value is ignored.
     * Routing through the handler lets callbacks from other threads change the title bar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 273:
                    titleBar.setRightIcon(R.mipmap.icon_alert_red);
                    break;
                case 274:
                    titleBar.setRightIcon(R.mipmap.icon_alert);
                    break;
            }
        }
    };

    @Subscribe
    public void onEvent(OrderEvent event) {
        // Type 1 selects the first tab, 2 the second and 4 the fourth; type 3 and any other type
        // leave the current page unchanged.
        if (event.getType() == 1) {
            viewPager.setCurrentItem(0);
        } else if (event.getType() == 2) {
            viewPager.setCurrentItem(1);
        } else if (event.getType() == 4) {
            viewPager.setCurrentItem(3);
        }
    }

    @Subscribe
    public void onEvent(ImMsgEvent event) {
        // Any incoming IM message turns the icon red; it returns to plain only when onResume finds
        // zero unread messages.
        Message message = new Message();
        message.what = 273;
        handler.sendMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The unread total is read again each time the fragment resumes; onSuccess casts the
        // result to Integer, and an error leaves the icon as it was.
        RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleUnreadCount((Integer) o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }

            public void handleUnreadCount(Integer unreadCount) {
                Message message = new Message();
                // A positive count posts 273 for the red icon; zero or a negative count posts 274.
                if (unreadCount > 0) {
                    message.what = 273;
                } else {
                    message.what = 274;
                }
                handler.sendMessage(message);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = (Titlebar) view.findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new Titlebar.OnTitleBarListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                startPage(AlertMsgActivity.class);
            }
        });
        tabLayout = (TabLayout) view.findViewById(R.id.tl);
        viewPager = (ViewPager) view.findViewById(R.id.vp);
        fragments = new ArrayList<>();

        for (int i = 0; i < tabTitles.length; i++) {
            TypeConsultFragment fragment = new TypeConsultFragment();
            Bundle bundle = new Bundle();
            // States are numbered from 1, so the tabs carry 1, 2, 3 and 4; each
            // TypeConsultFragment compares OrderEvent types with this value.
            bundle.putInt("BUNDEL_CONSULT_STATE", i + 1);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        // The adapter returns the prebuilt instances, and the page count and titles both follow
        // the four tab titles.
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
                return tabTitles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
