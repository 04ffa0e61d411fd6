package com.caldanor.icity.search.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The result tabs of a search: one page per tab, titled; titles and pages pair by index. It keeps
 * copies of the lists, so a caller refilling them for a new search does not change this adapter
 * while the pager still shows it.
 */
public class SearchTabAdapter extends FragmentPagerAdapter {
    private final ArrayList<String> titles;
    private final ArrayList<Fragment> pages;

    public SearchTabAdapter(FragmentManager fm, ArrayList<String> titles, ArrayList<Fragment> pages) {
        super(fm);
        this.titles = new ArrayList<>(titles);
        this.pages = new ArrayList<>(pages);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    /**
     * Each page is known by its own fragment, so the pages of a new search are shown rather than
     * those of the last one kept under the same position.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
