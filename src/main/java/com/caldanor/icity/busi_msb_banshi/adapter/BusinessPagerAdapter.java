/*
 * Pages over a list of prebuilt RecyclerViews, one per page, and titles each page with the tab
 * string at the same position.
 */
package com.caldanor.icity.busi_msb_banshi.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class BusinessPagerAdapter extends PagerAdapter {

    private List<RecyclerView> recyclerViews;
    private List<String> tabs;

    public BusinessPagerAdapter(List<RecyclerView> recyclerViews, List<String> tabs) {
        this.recyclerViews = recyclerViews;
        this.tabs = tabs;
    }

    /**
     * Replaces the titles only; the pager is not notified here.
     */
    public void setTabs(List<String> tabs) {
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        // The page count comes from recyclerViews, so tabs needs at least as many entries for
        // getPageTitle to succeed.
        return recyclerViews.size();
    }


    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // The RecyclerView itself is the page key, which is why isViewFromObject compares by
        // identity.
        collection.addView(recyclerViews.get(position));
        return recyclerViews.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position);
    }
}
