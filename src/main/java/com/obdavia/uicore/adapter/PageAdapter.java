package com.obdavia.uicore.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的Adapter
 * <p>
 * One page per view of the list given to the constructor (the caller's list, not a copy). Every
 * page counts as changed on notifyDataSetChanged, so a list that was cleared and refilled shows
 * its new views.
 */
public class PageAdapter<T extends View> extends PagerAdapter {

    private List<T> views;

    public PageAdapter(List<T> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        T view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
