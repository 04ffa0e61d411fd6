package com.caldanor.icity.base.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layout around a list that refreshes on a pull down at the list's top and loads more on a push
 * up at its end. The content decides where it is through OnChildScrollUpCallback: canChildScrollDown
 * (the first item is not in view) blocks the pull, canChildScrollUp (the last item is not in view)
 * blocks the push. A gesture of at least a quarter of the height past the touch slop starts the
 * refresh on release; setEnd(true) says there is nothing more to push for.
 */
public class ICitySwipeRefreshLayout extends FrameLayout {

    public interface PullRefreshListener {
        void onRefresh();

        void onRefreshEnd();

        void onStartPull();
    }

    /** A PullRefreshListener that needs only some of the calls. */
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

    public interface PushRefreshListener {
        void onStartPush();

        void onRefreshEnd();

        void onRefresh();
    }

    public interface OnChildScrollUpCallback {
        boolean canChildScrollUp();

        boolean canChildScrollDown();
    }

    private PullRefreshListener pullRefreshListener;
    private PushRefreshListener pushRefreshListener;
    private OnChildScrollUpCallback childScrollUpCallback;
    private boolean refreshing;
    private boolean end;
    private boolean disablePull;
    private final int touchSlop;
    private float downY;
    /**
     * 1 while pulling down, -1 while pushing up, 0 otherwise.
     */
    private int dragging;

    public ICitySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public ICitySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPullRefreshListener(PullRefreshListener listener) {
        pullRefreshListener = listener;
    }

    public void setPushRefreshListener(PushRefreshListener listener) {
        pushRefreshListener = listener;
    }

    public void setChildScrollUpCallback(OnChildScrollUpCallback callback) {
        childScrollUpCallback = callback;
    }

    public void setDisablePull(boolean disablePull) {
        this.disablePull = disablePull;
    }

    /**
     * true: the list has no more pages, a push loads nothing.
     */
    public void setEnd(boolean end) {
        this.end = end;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Ends (false) or shows (true) the refresh; ending it tells the listeners.
     */
    public void setRefreshing(boolean refreshing) {
        boolean was = this.refreshing;
        this.refreshing = refreshing;
        if (was && !refreshing) {
            if (pullRefreshListener != null) {
                pullRefreshListener.onRefreshEnd();
            }
            if (pushRefreshListener != null) {
                pushRefreshListener.onRefreshEnd();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                startDrag(ev.getY() - downY);
                break;
            default:
                break;
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: the gesture comes here from its start.
                downY = ev.getY();
                dragging = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                startDrag(ev.getY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
                release(ev.getY() - downY);
                return true;
            case MotionEvent.ACTION_CANCEL:
                release(0);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startDrag(float dy) {
        if (dragging != 0 || refreshing) {
            return;
        }
        if (dy > touchSlop && !disablePull && pullRefreshListener != null
                && (childScrollUpCallback == null || !childScrollUpCallback.canChildScrollDown())) {
            dragging = 1;
            pullRefreshListener.onStartPull();
        } else if (dy < -touchSlop && pushRefreshListener != null
                && (childScrollUpCallback == null || !childScrollUpCallback.canChildScrollUp())) {
            dragging = -1;
            pushRefreshListener.onStartPush();
        }
    }

    private void release(float dy) {
        int was = dragging;
        dragging = 0;
        float distance = Math.max(getHeight() / 4f, touchSlop * 2f);
        if (was == 1 && dy >= distance) {
            refreshing = true;
            pullRefreshListener.onRefresh();
        } else if (was == -1 && -dy >= distance && !end) {
            refreshing = true;
            pushRefreshListener.onRefresh();
        } else if (was == 1) {
            pullRefreshListener.onRefreshEnd();
        } else if (was == -1) {
            pushRefreshListener.onRefreshEnd();
        }
    }
}
