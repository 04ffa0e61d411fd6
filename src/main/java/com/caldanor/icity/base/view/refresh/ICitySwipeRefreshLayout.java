package com.caldanor.icity.base.view.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Pull to refresh around one content view: pulled down while the content is at its top, the
 * content follows the finger over a header; let go past the header's height it refreshes (the
 * listener's onRefresh) until setRefreshing(false).
 */
public class ICitySwipeRefreshLayout extends FrameLayout {

    public interface PullRefreshListener {
        /** A pull begins. */
        void onStartPull();

        void onRefresh();

        /** The refresh was ended by setRefreshing(false). */
        void onRefreshEnd();
    }

    private final TextView header;
    private final int headerHeight;
    private final int touchSlop;
    private PullRefreshListener listener;
    private boolean refreshing;
    private boolean disablePull;
    private float downY;
    private boolean pulling;

    public ICitySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public ICitySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = Math.round(60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(Color.parseColor("#999999"));
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
    }

    public void setPullRefreshListener(PullRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        boolean ended = this.refreshing && !refreshing;
        this.refreshing = refreshing;
        if (refreshing) {
            showHeader(headerHeight, "正在刷新…");
        } else {
            showHeader(0, null);
            if (ended && listener != null) {
                listener.onRefreshEnd();
            }
        }
    }

    /** While disabled a pull does nothing. */
    public void setDisablePull(boolean disablePull) {
        this.disablePull = disablePull;
    }

    /** The content: the last child (the header is the first). */
    private View content() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    private boolean canPull() {
        View content = content();
        return !disablePull && !refreshing && isEnabled() && content != null && !content.canScrollVertically(-1);
    }

    /** Starts a pull once the finger has moved down far enough over content at its top. */
    private boolean startPull(MotionEvent ev) {
        if (!pulling && ev.getY() - downY > touchSlop && canPull()) {
            pulling = true;
            if (listener != null) {
                listener.onStartPull();
            }
        }
        return pulling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int offset = (int) Math.max(0, (ev.getY() - downY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (startPull(ev)) {
                    showHeader(offset, offset >= headerHeight ? "松开刷新" : "下拉刷新");
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pulling) {
                    pulling = false;
                    if (offset >= headerHeight) {
                        setRefreshing(true);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        showHeader(0, null);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                showHeader(0, null);
                return true;
            default:
                return true;
        }
    }

    private void showHeader(int offset, String text) {
        header.setVisibility(offset > 0 ? VISIBLE : GONE);
        header.setText(text);
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
    }
}
