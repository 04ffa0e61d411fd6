package com.caldanor.icity.test;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.caldanor.icity.ib.util.LoginUtil;

import org.json.JSONObject;

/** Test helpers of the news, search and message tests: a seed user logged in, a finger drag over a view. */
public final class Screens {
    private Screens() {
    }

    public static void logIn(int custId) throws Exception {
        LoginUtil.getInstance().doLogin(new JSONObject().put("code", "0000").put("data", new JSONObject()
                .put("access_token", "seed-token-" + custId).put("custId", custId).put("statue", 0)), false, "");
    }

    /** A vertical drag over the view, from fromY to toY (fractions of its height). */
    public static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y0 = view.getHeight() * fromY;
        float y1 = view.getHeight() * toY;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y1, 0));
    }
}
