package com.caldanor.icity.web.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.web.NewBridgeWebview;

/**
 * A list whose rows may hold bridge web views: it remembers the web view the user last touched,
 * so that activity and permission results the page asked for go back to that web view.
 */
public class IcityInterceptRecyclerView extends RecyclerView {

    private NewBridgeWebview targetWebView;

    public IcityInterceptRecyclerView(Context context) {
        super(context);
    }

    public IcityInterceptRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View row = findChildViewUnder(e.getX(), e.getY());
            NewBridgeWebview webview = row == null ? null : findWebView(row);
            if (webview != null) {
                targetWebView = webview;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    private static NewBridgeWebview findWebView(View view) {
        if (view instanceof NewBridgeWebview) {
            return (NewBridgeWebview) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NewBridgeWebview found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The web view of the row last touched, or null.
     */
    public NewBridgeWebview getTargetWebView() {
        return targetWebView;
    }
}
