package com.caldanor.icity.base.view.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caldanor.icity.base.util.DeviceUtil;

/**
 * Pull to refresh around one scrolling child. When the child is at its top, dragging down moves it
 * down under a header that tells the state; let go past the threshold and the layout refreshes
 * (onRefresh) and stays open until setRefreshing(false).
 */
public class ICitySwipeRefreshLayout extends FrameLayout {

    public interface PullRefreshListener {
        /** A pull has begun. */
        void onStartPull();

        /** The pull passed the threshold and was let go: load again. */
        void onRefresh();

        /** The refresh indicator has closed. */
        void onRefreshEnd();
    }

    /**
     * A PullRefreshListener with empty methods, for callers that only want some of them.
     */
    public static class SimplePullRefreshListener implements PullRefreshListener {
        @Override
        public void onStartPull() {
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public void onRefreshEnd() {
        }
    }

    private static final float DRAG_RATE = 0.5f;
    private final int touchSlop;
    private final int threshold;
    private final TextView header;
    private PullRefreshListener listener;
    private boolean refreshing;
    private boolean disablePull;
    private boolean dragging;
    private float downY;
    private float offset;

    public ICitySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public ICitySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = DeviceUtil.dpTopx(context, 64);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(Color.parseColor("#999999"));
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
    }

    public void setPullRefreshListener(PullRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** While disabled (a page being edited, say) a pull does nothing. */
    public void setDisablePull(boolean disablePull) {
        this.disablePull = disablePull;
    }

    /**
     * Opens (true) or closes (false) the refresh indicator; closing a refresh tells onRefreshEnd.
     */
    public void setRefreshing(boolean refreshing) {
        boolean wasRefreshing = this.refreshing;
        this.refreshing = refreshing;
        if (refreshing) {
            moveTo(threshold, "正在刷新…");
        } else {
            moveTo(0, null);
            if (wasRefreshing && listener != null) {
                listener.onRefreshEnd();
            }
        }
    }

    /** The scrolling child: the last child, the header being the first. */
    private View target() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    private boolean canChildScrollUp() {
        View target = target();
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || disablePull || refreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop) {
                    startDrag();
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || disablePull || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop) {
                    startDrag();
                }
                if (dragging) {
                    float pulled = Math.max(0, (ev.getY() - downY) * DRAG_RATE);
                    moveTo(pulled, pulled >= threshold ? "松开刷新" : "下拉刷新");
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (offset >= threshold) {
                        setRefreshing(true);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        moveTo(0, null);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                moveTo(0, null);
                return true;
            default:
                return true;
        }
    }

    private void startDrag() {
        dragging = true;
        if (listener != null) {
            listener.onStartPull();
        }
    }

    private void moveTo(float y, String text) {
        offset = y;
        View target = target();
        if (target != null) {
            target.setTranslationY(y);
        }
        header.setVisibility(text == null ? GONE : VISIBLE);
        if (text != null) {
            header.setText(text);
        }
    }
}
