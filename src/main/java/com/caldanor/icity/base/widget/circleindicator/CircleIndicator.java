/*
 * Draws one dot per item and fills the dot for the pager's current page. setViewPager registers
 * the page listener, and each selection recolours the dots. The data observer is not registered
 * here: the caller adds it to the adapter, and it then rebuilds the dots from the adapter's page
 * count. count and mode are shared by setCount and select and decide which dot is filled.
 */
package com.caldanor.icity.base.widget.circleindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.caldanor.icity.base.util.DeviceUtil;

/**
 * A row of dots, one per page of a ViewPager, the current one filled. Mode 0 is a looping banner
 * whose adapter has one extra page at each end (page p shows item p - 1); other modes map pages to
 * dots one to one.
 */
public class CircleIndicator extends LinearLayout {
    public static final int MODE_BANNER = 0;
    private static final int SELECTED_COLOR = Color.WHITE;
    /**
     * Translucent white.
     */
    private static final int UNSELECTED_COLOR = Color.parseColor("#66FFFFFF");

    private ViewPager viewPager;
    private int count;
    private int mode;

    /**
     * A single instance, so it can be removed from the previous pager when another is set.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (viewPager == null || viewPager.getAdapter() == null) {
                return;
            }
            int pages = viewPager.getAdapter().getCount();
            // In banner mode the two extra pages are not items. For example, 5 pages give 3 dots,
            // while 1 page gives 1 dot.
            setCount(mode == MODE_BANNER && pages > 1 ? pages - 2 : pages);
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager, int count, int mode) {
        // Stops the previous pager from moving these dots.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        this.mode = mode;
        viewPager.addOnPageChangeListener(pageListener);
        // The first dot count comes from the caller, not the adapter.
        setCount(count);
    }

    public boolean isHaveViewPager() {
        return viewPager != null;
    }

    public DataSetObserver getDataSetObserver() {
        return dataSetObserver;
    }

    /**
     * Rebuilds the dots for count pages and marks the pager's current one.
     */
    public void setCount(int count) {
        this.count = count;
        removeAllViews();
        // Dots are 6 dp wide, with half that as margin on each side, so neighbouring dots are 6 dp
        // apart.
        int size = DeviceUtil.dpTopx(getContext(), 6);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(dot, params);
        }
        // With no pager the first dot is filled.
        select(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    private void select(int position) {
        // Also prevents a modulo by zero below.
        if (count == 0) {
            return;
        }
        // Banner with 3 items: page 0 (the extra copy of the last item) gives (0 - 1 + 3) % 3 = 2,
        // page 1 gives 0, and page 4 gives 3 % 3 = 0.
        int index = mode == MODE_BANNER && count > 1 ? (position - 1 + count) % count : position % count;
        for (int i = 0; i < getChildCount(); i++) {
            // Each dot gets a new oval drawable on every selection.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == index ? SELECTED_COLOR : UNSELECTED_COLOR);
            getChildAt(i).setBackground(dot);
        }
    }
}
