/*
 * Hosts two message pages in a ViewPager, a Rong conversation list on page 0 and SysMsgFragment on
 * page 1, switched by a two-sided SwitchButton. The pager and the switch follow each other:
 * swiping calls onPageSelected, which moves the switch, and a switch side calls onLeftSelected or
 * onRightSelected, which moves the pager. getCreateTime builds both pages and the adapter and must
 * run after setContentView, which supplies the views it looks up.
 */
package com.obdavia.patient.ui.msg;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.obdavia.patient.R;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.SwitchButton;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class AlertMsgActivity extends AppActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, SwitchButton.OnSwitchListener {
    /**
     * Bound to the ll_back view; clicking it finishes the activity with animation.
     */
    private LinearLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Order matters: index 0 and 1 are the pages that the switch's left and right sides select.
     */
    private List<Fragment> fragments;
    private SwitchButton switchButton;
    private SysMsgFragment sysMsgFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_msg);
        tabLayout = (LinearLayout) findViewById(R.id.ll_back);
        switchButton = (SwitchButton) findViewById(R.id.sb);
        tabLayout.setOnClickListener(this);
        switchButton.setOnSwitchButtonListener(this);
        getCreateTime();
    }

    private void getCreateTime() {
        viewPager = (ViewPager) findViewById(R.id.vp);
        fragments = new ArrayList<>();
        ConversationListFragment conversationListFragment  = new ConversationListFragment();
        // The conversation list is configured only through this URI: each listed conversation type
        // gets its query parameter set to false, and the fragment receives it through setUri.
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")//设置聚合空间会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话非聚合显示
                .build();
        conversationListFragment.setUri(uri);
        fragments.add(conversationListFragment);
        sysMsgFragment = new SysMsgFragment();
        fragments.add(sysMsgFragment);
        // The adapter hands out the prebuilt instances from fragments instead of creating new
        // ones, so its count and positions follow that list.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switchButton.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Only the back control is handled; clicks from any other view fall through.
        switch (v.getId()) {
            case R.id.ll_back:
                finishWithAnimation();
                break;
        }
    }

    @Override
    public void onLeftSelected() {
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onRightSelected() {
        viewPager.setCurrentItem(1);
    }
}
