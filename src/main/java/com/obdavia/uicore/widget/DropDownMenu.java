package com.obdavia.uicore.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.uicore.R;

import java.util.List;

/**
 * 下拉筛选菜单
 * <p>
 * A row of tabs over a content view. Tapping a tab drops its panel down over the content (with a
 * grey mask below it); tapping the same tab or the mask closes it again. Tabs sit at the even
 * child indexes of the tab row, with a divider between two tabs, so the listener and the current
 * tab count the dividers too: the first three tabs are 0, 2 and 4.
 */
public class DropDownMenu extends LinearLayout {

    private LinearLayout tabLayout;
    private FrameLayout containerLayout;
    private FrameLayout popupLayout;
    private View maskView;
    /**
     * Child index of the open tab in tabLayout, -1 while the menu is closed.
     */
    private int currentTabPosition = -1;

    private OnDropDownMenuListener listener;

    public void setOnDropDownMenuListener(OnDropDownMenuListener listener) {
        this.listener = listener;
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(HORIZONTAL);
        tabLayout.setBackgroundColor(Color.WHITE);
        addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(44)));

        View underline = new View(context);
        underline.setBackgroundColor(Color.LTGRAY);
        addView(underline, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        containerLayout = new FrameLayout(context);
        addView(containerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * One tab per title; popupViews are the tabs' panels in the same order.
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        for (int i = 0; i < tabTexts.size(); i++) {
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.LTGRAY);
                LayoutParams dividerParams = new LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                dividerParams.topMargin = dpToPx(10);
                dividerParams.bottomMargin = dpToPx(10);
                tabLayout.addView(divider, dividerParams);
            }
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(ContextCompat.getColor(getContext(), R.color.colorText));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMenu(v);
                }
            });
            tabLayout.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));
        }

        containerLayout.addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        maskView = new View(getContext());
        maskView.setBackgroundColor(0x88888888);
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        containerLayout.addView(maskView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        popupLayout = new FrameLayout(getContext());
        popupLayout.setVisibility(GONE);
        for (View popupView : popupViews) {
            popupView.setVisibility(GONE);
            popupLayout.addView(popupView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        containerLayout.addView(popupLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Opens the tapped tab's panel, or closes the menu when that tab is already open.
     */
    private void switchMenu(View tab) {
        int position = tabLayout.indexOfChild(tab);
        if (position == currentTabPosition) {
            closeMenu();
            return;
        }
        if (currentTabPosition != -1) {
            getTab(currentTabPosition).setTextColor(ContextCompat.getColor(getContext(), R.color.colorText));
        }
        currentTabPosition = position;
        ((TextView) tab).setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        for (int i = 0; i < popupLayout.getChildCount(); i++) {
            popupLayout.getChildAt(i).setVisibility(i == position / 2 ? VISIBLE : GONE);
        }
        popupLayout.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onMenuItemSelected(position);
        }
    }

    /**
     * Sets the title of the open tab; does nothing while the menu is closed.
     */
    public void setTabText(String text) {
        if (currentTabPosition != -1) {
            getTab(currentTabPosition).setText(text);
        }
    }

    public void closeMenu() {
        if (currentTabPosition != -1) {
            getTab(currentTabPosition).setTextColor(ContextCompat.getColor(getContext(), R.color.colorText));
            popupLayout.setVisibility(GONE);
            maskView.setVisibility(GONE);
            currentTabPosition = -1;
        }
    }

    public int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5F);
    }

    private TextView getTab(int position) {
        return (TextView) tabLayout.getChildAt(position);
    }

    public interface OnDropDownMenuListener {
        /**
         * A tab was opened; position is its child index in the tab row (0, 2, 4, ...).
         */
        void onMenuItemSelected(int position);
    }
}
