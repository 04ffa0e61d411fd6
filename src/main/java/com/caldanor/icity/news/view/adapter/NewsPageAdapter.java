/*
 * Gives a pager a fixed list of fragments, taking each tab title from the same index of the titles
 * array, so the array needs at least as many entries as the list.
 */
package com.caldanor.icity.news.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class NewsPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> mlist;
    private String[] mTitles;

    public NewsPageAdapter(FragmentManager fm, List<Fragment> list, String[] titles) {
        super(fm);

        this.mlist = list;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
