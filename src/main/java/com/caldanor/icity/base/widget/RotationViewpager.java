package com.caldanor.icity.base.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A banner pager that turns its pages by itself. With more than one item its adapter holds a copy
 * of the last item before the first and a copy of the first after the last (itemCount + 2 pages);
 * landing on a copy jumps to the real page, so the banner loops.
 */
public class RotationViewpager extends ViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int itemCount;
    /** The rotation interval in ms, 0 when stopped. */
    private int interval;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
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
                    if (getCurrentItem() == 0) {
                        setCurrentItem(itemCount, false);
                    } else if (getCurrentItem() == itemCount + 1) {
                        setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    /** The number of real items (without the two copies). */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /** A looping adapter starts on the first real item. */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (itemCount > 1) {
            setCurrentItem(1, false);
        }
    }

    public void startRotation(int ms) {
        interval = ms;
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, interval);
    }

    public void stopRotation() {
        interval = 0;
        handler.removeCallbacks(turn);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (interval > 0) {
            handler.removeCallbacks(turn);
            handler.postDelayed(turn, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
