package com.talvotra.gov_service.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * The gov service banner: an endless pager of pictures (GalleryAdapter) that turns by itself,
 * with a GalleryIndicator under it.
 */
public class GalleryView extends ViewPager {
    private static final int ROTATION_MS = 4000;
    /** The indicator's mode: pages are the items in turn. */
    private static final int INDICATOR_MODE = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GalleryAdapter adapter;
    private boolean rotating;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            setCurrentItem(getCurrentItem() + 1, true);
            handler.postDelayed(this, ROTATION_MS);
        }
    };

    /** One picture of the gallery. */
    public static class GalleryItem {
        public final String url;

        public GalleryItem(String url) {
            this.url = url;
        }
    }

    public GalleryView(Context context) {
        this(context, null);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new GalleryAdapter(context);
    }

    /**
     * Shows the items, starting on the first one a thousand rounds in, so it can be swiped both
     * ways (a start nearer Integer.MAX_VALUE would overflow the pager's scroll position).
     */
    public void setData(List<GalleryItem> list) {
        adapter.setData(list);
        setAdapter(adapter);
        setCurrentItem(adapter.getItemCount() * 1000, false);
    }

    public void setIndicator(GalleryIndicator indicator) {
        indicator.setViewPager(this, adapter.getItemCount(), INDICATOR_MODE);
    }

    public void startRotation() {
        rotating = true;
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, ROTATION_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rotating) {
            handler.removeCallbacks(turn);
            handler.postDelayed(turn, ROTATION_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
