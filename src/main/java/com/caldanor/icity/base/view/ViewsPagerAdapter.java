/*
 * Serves a fixed list of page views to a ViewPager. Each page view is also its own key. Pages are
 * attached to the container when instantiated and detached when destroyed. The list is held, not
 * copied, so when it changes the adapter needs notifyDataSetChanged.
 */
package com.caldanor.icity.base.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * A pager of ready-made pages, one view each; the subclass gives their titles.
 */
public abstract class ViewsPagerAdapter extends PagerAdapter {
    private final ArrayList<View> pages;

    protected ViewsPagerAdapter(ArrayList<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the page view itself.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = pages.get(position);
        // A page that still has a parent is not added again, because addView rejects a view that
        // is already attached.
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public abstract CharSequence getPageTitle(int position);
}
