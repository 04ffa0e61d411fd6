/*
 * Shows a list of ready-made RecyclerViews as ViewPager pages. Each page is added to the container
 * when instantiated and removed when destroyed, and the view itself serves as the page key.
 */
package com.caldanor.icity.square.view.ytsquare;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class AppPagerAdapter extends PagerAdapter {

    private ArrayList<RecyclerView> recyclerViews;

    public AppPagerAdapter(ArrayList<RecyclerView> recyclerViews){
        this.recyclerViews = recyclerViews;
    }

    public ArrayList<RecyclerView> getData(){
        return recyclerViews;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return recyclerViews == null ? 0 : recyclerViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(recyclerViews.get(position));
        return recyclerViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    /**
     * Replaces the list and notifies the pager; getItemPosition below makes it rebuild every page.
     */
    public void refreshView(ArrayList<RecyclerView> recyclerViews){
        this.recyclerViews = recyclerViews;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so each one is destroyed and instantiated
        // again after a refresh.
        return POSITION_NONE;
    }
}
