package com.caldanor.icity.news.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.caldanor.icity.news.model.NewsTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The news tab's pages, one list page per news type, titled with the type's name.
 */
public class NewsViewPagerAdapter extends PagerAdapter {
    private final ArrayList<View> pages;
    private final List<NewsTypeBean.result> tabs;

    public NewsViewPagerAdapter(ArrayList<View> pages, List<NewsTypeBean.result> tabs) {
        this.pages = pages;
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = pages.get(position);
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
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getName();
    }
}
