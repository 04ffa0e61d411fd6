/*
 * Screen registered under the route "/square/SquareActivity". It applies its status-bar styling
 * before inflating the layout and then hosts a single SquareFragment in the fl_new_square
 * container.
 */
package com.caldanor.icity.square.view;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.StatusBarUtil;
import com.caldanor.icity.square.R;

@Route(path = "/square/SquareActivity")
public class SquareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.clearColorSetting(this);
        StatusBarUtil.setStatusBar(0.0, this);
        StatusBarUtil.setStatuBarTheme(this, "0");
        setContentView(R.layout.sq_activity_main);
        // On recreation, the fragment manager restores the existing fragment, so adding one only
        // on first creation avoids stacking a duplicate.
        if (savedInstanceState == null) {
            SquareFragment itemFragment = SquareFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_new_square, itemFragment).commit();
        }
    }

    @Override
    public String getTitleName() {
        return "新版广场";
    }
}
