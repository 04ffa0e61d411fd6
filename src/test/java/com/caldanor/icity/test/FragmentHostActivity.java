package com.caldanor.icity.test;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * A plain host for a fragment the app shows in a screen of its own that tests do not start (a tab
 * of the main screen): the fragment of the route named by the extra "fragment", added at creation.
 */
public class FragmentHostActivity extends AppCompatActivity {
    public static final String EXTRA_FRAGMENT = "fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.custom);
        setContentView(container);
        Fragment fragment = (Fragment) ARouter.getInstance().build(getIntent().getStringExtra(EXTRA_FRAGMENT)).navigation();
        getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment, EXTRA_FRAGMENT).commitNow();
    }

    public Fragment fragment() {
        return getSupportFragmentManager().findFragmentByTag(EXTRA_FRAGMENT);
    }
}
