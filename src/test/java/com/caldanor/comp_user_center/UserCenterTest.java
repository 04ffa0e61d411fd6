package com.caldanor.comp_user_center;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.icity.test.AppTest;

import org.junit.Before;

import java.util.Map;

/** The base of the user center tests that change users (phone, passwords, mail, cancellation). */
public abstract class UserCenterTest extends AppTest {

    @Before
    public void asGuest() {
        UserLoginTest.guestState();
    }

    protected Map<String, Object> user(int custId) {
        return portal.store.user(custId);
    }

    /** The visible view with that text under the activity's window. */
    protected static View withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    protected static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the visible view with that text, or its clickable parent row. */
    protected static void tap(Activity activity, String text) {
        View v = withText(activity, text);
        while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        if (v == null) throw new AssertionError("no view " + text);
        v.performClick();
        settle(1000);
    }
}
