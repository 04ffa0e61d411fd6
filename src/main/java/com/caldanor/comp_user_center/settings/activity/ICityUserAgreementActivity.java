/*
 * Lists two user agreements as rows whose titles include the app name. Tapping a row builds an
 * IcityBean of type "web" with that agreement's page address and the same formatted title. The
 * bean is routed through ARouter to the in-app web view. One shared NoDoubleClickListener handles
 * both rows by checking the view id.
 */
package com.caldanor.comp_user_center.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.model.IcityBean;

public class ICityUserAgreementActivity extends BaseActivity {

    private CommonToolbar mToolBar;
    private View mCompact01;
    private View mCompact02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_activity_icity_user_agreement);
        initView();
    }

    @Override
    public String getTitleName() {
        return ResourcesUtil.getString(this, R.string.user_center_user_compact);
    }

    /**
     * These label texts use the same format strings as the bean names in the listener, so the web
     * view title matches the row the user tapped.
     */
    private void initView() {
        ((TextView)findViewById(R.id.tv_compact01)).setText(
                getString(R.string.user_center_compact03, getString(R.string.shell_app_name)));
        ((TextView)findViewById(R.id.tv_compact02)).setText(
                getString(R.string.user_center_compact04, getString(R.string.shell_app_name)));
        mToolBar = findViewById(R.id.ct_compact);
        mToolBar.mTitleTv.setText(ResourcesUtil.getString(this, R.string.user_center_user_compact));
        mToolBar.mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCompact01 = findViewById(R.id.rl_user_compact01);
        mCompact01.setOnClickListener(listener);
        mCompact02 = findViewById(R.id.rl_user_compact02);
        mCompact02.setOnClickListener(listener);

    }

    /**
     * Field initializers run before onCreate, so this listener already exists when initView
     * attaches it to both rows.
     */
    private NoDoubleClickListener listener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.rl_user_compact01) {
                IcityBean icityBean = new IcityBean();
                icityBean.setType("web");
                icityBean.setGotoUrl("https://gov-portal.example/icity/apps/areas/city/agreememts/index.html#/user");
                icityBean.setName(getString(R.string.user_center_compact03, getString(R.string.shell_app_name)));
                // The bean is passed as the parcelable extra "icityBean". The web view route has
                // to read that key to find the URL and title.
                ARouter.getInstance().build("/web/WebviewActivity").withParcelable("icityBean", icityBean).navigation();

            } else if (v.getId() == R.id.rl_user_compact02) {
                IcityBean icityBean = new IcityBean();
                icityBean.setType("web");
                icityBean.setName(getString(R.string.user_center_compact04, getString(R.string.shell_app_name)));
                icityBean.setGotoUrl("https://gov-portal.example/icity/apps/areas/city/agreememts/index.html#/real");
                ARouter.getInstance().build("/web/WebviewActivity").withParcelable("icityBean", icityBean).navigation();
            }
        }
    };
}
