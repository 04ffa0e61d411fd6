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

/**
 * A row of dots under a pager, one per item, the current one dark. Mode 0 is a looping banner
 * (its pager has a copy of the last item first and of the first item last), any other mode a
 * pager whose pages are the items, in turn (an endless pager repeats them).
 */
public class CircleIndicator extends LinearLayout {
    public static final int MODE_BANNER = 0;

    private ViewPager viewPager;
    private int count;
    private int mode;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (viewPager != null && viewPager.getAdapter() != null && mode != MODE_BANNER) {
                count = viewPager.getAdapter().getCount();
            }
            drawDots();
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
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        this.count = count;
        this.mode = mode;
        viewPager.addOnPageChangeListener(pageListener);
        drawDots();
    }

    public boolean isHaveViewPager() {
        return viewPager != null;
    }

    public void setCount(int count) {
        this.count = count;
        drawDots();
    }

    /** To be registered on the pager's adapter, so the dots follow its changes. */
    public DataSetObserver getDataSetObserver() {
        return dataSetObserver;
    }

    private void drawDots() {
        removeAllViews();
        int size = Math.round(6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            addView(dot, lp);
        }
        select(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    private void select(int position) {
        int index = position;
        if (mode == MODE_BANNER && count > 1) {
            index = (position - 1 + count) % count;
        } else if (count > 0) {
            index = position % count;
        }
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == index ? Color.parseColor("#333333") : Color.parseColor("#CCCCCC"));
            getChildAt(i).setBackground(shape);
            getChildAt(i).setSelected(i == index);
        }
    }
}
