package com.caldanor.icity.base.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A banner pager that loops and turns by itself. With more than one item its adapter holds one
 * extra page at each end (the last item before the first, the first after the last); when the
 * pager comes to rest on an extra page it moves without animation to the real page it shows.
 */
public class RotationViewpager extends ViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int itemCount;
    private int interval;
    private boolean rotating;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            handler.postDelayed(this, interval);
        }
    };

    public RotationViewpager(Context context) {
        this(context, null);
    }

    public RotationViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE && itemCount > 1) {
                    int current = getCurrentItem();
                    if (current == 0) {
                        setCurrentItem(itemCount, false);
                    } else if (current == itemCount + 1) {
                        setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    /**
     * The number of real items; with more than one the adapter is expected to hold two more pages.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        super.setAdapter(adapter);
        // The first real item sits at page 1 when the extra end pages exist.
        if (adapter != null && itemCount > 1) {
            setCurrentItem(1, false);
        }
    }

    /**
     * Turns to the next page every intervalMillis until stopRotation.
     */
    public void startRotation(int intervalMillis) {
        stopRotation();
        interval = intervalMillis;
        rotating = true;
        handler.postDelayed(turn, interval);
    }

    public void stopRotation() {
        rotating = false;
        handler.removeCallbacks(turn);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rotating) {
            handler.removeCallbacks(turn);
            handler.postDelayed(turn, interval);
        }
    }
}
