package com.caldanor.icity.news.view.adapter;

import android.view.View;

import com.caldanor.icity.base.view.ViewsPagerAdapter;
import com.caldanor.icity.news.model.NewsTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The news tab's pages, one list page per news type, titled with the type's name.
 */
public class NewsViewPagerAdapter extends ViewsPagerAdapter {
    private final List<NewsTypeBean.result> tabs;

    public NewsViewPagerAdapter(ArrayList<View> pages, List<NewsTypeBean.result> tabs) {
        super(pages);
        this.tabs = tabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getName();
    }
}
