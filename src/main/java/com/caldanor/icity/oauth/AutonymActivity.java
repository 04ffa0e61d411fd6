/*
 * Shows a real-name verification prompt for an app entry passed in the intent, then waits for the
 * account to become verified. onCreate reads the extras before building views, because the hint
 * text needs the entry, and it registers with LoginUtil for auth changes until onDestroy.
 * Confirming opens face verification. When a later auth change reports success, the grant is
 * cached locally with today's date and "1", and the entry is opened natively when its H5 flag is
 * "0". The grant is then reported to the server and the screen closes.
 */
package com.caldanor.icity.oauth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ib.util.OauthDbHelper;
import com.caldanor.icity.oauth.contract.OauthContract;
import com.caldanor.icity.oauth.presenter.OauthPresenter;

public class AutonymActivity extends BaseActivity implements LoginUtil.AuthStateWatcher, OauthContract.View {

    private IcityBean icityBean;
    private String cityCode;
    private boolean isNeedForResult;
    private TextView mTvHint;
    private CommonToolbar mCommonTool;
    private OauthPresenter oauthPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oauth_activity_autonym);
        initIntent();
        LoginUtil.getInstance().registerAuthStateWatcher(this);
        initView();

        oauthPresenter = new OauthPresenter(this);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            // icityBean must be present, as initView and onAuthStateChanged read it without a null
            // check.
            icityBean = intent.getParcelableExtra("icityBean");
            cityCode = intent.getStringExtra("cityCode");
            isNeedForResult = intent.getBooleanExtra("isNeedForResult", false);
        }
    }

    private void initView() {
        mCommonTool = (CommonToolbar) findViewById(R.id.ct_real_oauth);

        mCommonTool.mBackRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        mCommonTool.mTitleTv.setText("实名认证");

        mTvHint = (TextView) findViewById(R.id.tv_real_hint02);
        // A non-empty hint from the entry wins; otherwise oauth_hint05 is filled with the entry
        // name.
        if (!TextUtils.isEmpty(icityBean.getRealHint())) {
            mTvHint.setText(icityBean.getRealHint());
        } else {
            mTvHint.setText(getString(R.string.oauth_hint05, icityBean.name));
        }

        findViewById(R.id.tv_real_cancle).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_real_ok).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Only starts face verification; success arrives later through onAuthStateChanged,
                // not as an activity result.
                ARouter.getInstance().build("/direct/FaceAccountVerifyActivity").navigation();
            }
        });
    }

    @Override
    public void onAuthStateChanged(boolean isAuth) {
        // A false value is ignored, so the screen stays open for another attempt.
        if (isAuth) {
            // 实名认证成功  获取用户信息
            UserInfoBean userInfo = SpHelper.getInstance().getUserInfoBean();
            // 将授权结果记录到数据库
            OauthDbHelper.getInstance().cache2sqlite(icityBean, DateTimeUtil.formatTodayDate2(), "1");
            // 授权成功 跳转到gotoUrl
            if (TextUtils.equals("0", icityBean.getIsH5Oauth())) {
                ClickHelperUtil.getInstance().doJump(icityBean, cityCode, isNeedForResult);
            }
            // The uploaded URL carries the stored user's city code, while the intent's cityCode
            // goes only to doJump.
            oauthPresenter.upLoadOauth(icityBean.gotoUrl + "?cityCode=" + userInfo.getCityCode());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the watcher does not outlive the activity.
        LoginUtil.getInstance().unReginsterAuthStateWatcher(this);
    }

    @Override
    public String getTitleName() {
        return "认证中间页";
    }

    @Override
    public void onUpLoad() {
    }

    @Override
    public void setTm(String s, String s1) {

    }
}
