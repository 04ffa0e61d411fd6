/*
 * Shows an authorization prompt for an app entry passed in the intent and, on confirmation,
 * records and reports the grant. onCreate reads the extras and builds views, then creates the
 * presenter and calls getTm; setTm writes into two hint views found in initView, so the views must
 * exist first. Confirming caches the grant locally with today's date and "1", and opens the entry
 * natively when its H5 flag is "0". It then uploads the entry URL with the user's city code and
 * closes the screen. Cancel and back only close it.
 */
package com.caldanor.icity.oauth;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.OauthDbHelper;
import com.caldanor.icity.ib.util.PictureUtils;
import com.caldanor.icity.oauth.contract.OauthContract;
import com.caldanor.icity.oauth.presenter.OauthPresenter;

public class OauthActivity extends BaseActivity implements OauthContract.View {

    private IcityBean mIcityBean;
    private String cityCode;
    private boolean isNeedForResult;
    private TextView mTvHint04;
    private TextView mTvHint03;
    private CommonToolbar mCommonToolBar;
    private OauthPresenter oauthPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oauth_activity_oauth);
        initIntent();
        initView();

        oauthPresenter = new OauthPresenter(this);
        oauthPresenter.getTm();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            // mIcityBean must be present, since initView dereferences it at once.
            mIcityBean = intent.getParcelableExtra("icityBean");
            cityCode = intent.getStringExtra("cityCode");
            isNeedForResult = intent.getBooleanExtra("isNeedForResult", false);
        }
    }

    private void initView() {
        mCommonToolBar = (CommonToolbar) findViewById(R.id.ct_oauth);
        mCommonToolBar.mTitleTv.setText(mIcityBean.name);
        mCommonToolBar.mBackRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        ImageView ivIcon = (ImageView) findViewById(R.id.iv_oauth_app);
        PictureUtils.loadCircleCropIntoView(this, mIcityBean.imgUrl, ivIcon, R.drawable.user_image_color);

        TextView tvHint01 = (TextView) findViewById(R.id.tv_oauth_hint01);
        // Colours the entry name inside the formatted text, assuming the name starts at index 3.
        // For example, a name of length 5 colours characters 3 to 7.
        String value01 = getString(R.string.oauth_hint07, mIcityBean.name);
        SpannableStringBuilder span01 = new SpannableStringBuilder(value01);
        span01.setSpan(new ForegroundColorSpan(Color.parseColor("#151515")), 3, 3 + mIcityBean.name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvHint01.setText(span01);

        TextView tvHint02 = (TextView) findViewById(R.id.tv_oauth_hint02);
        // Falls back to oauth_hint05 with the entry name when the entry has no auth hint.
        if (TextUtils.isEmpty(mIcityBean.getAuthHint())) {
            tvHint02.setText(getString(R.string.oauth_hint05, mIcityBean.name));
        } else {
            tvHint02.setText(mIcityBean.getAuthHint());
        }

        mTvHint03 = (TextView) findViewById(R.id.tv_oauth_hint03);
        mTvHint04 = (TextView) findViewById(R.id.tv_oauth_hint04);

        findViewById(R.id.tv_ouath_ok).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Read at click time, so the uploaded city code is that of the user stored when
                // the button is pressed.
                UserInfoBean userInfo = SpHelper.getInstance().getUserInfoBean();
                // 将授权结果记录到数据库
                OauthDbHelper.getInstance().cache2sqlite(mIcityBean, DateTimeUtil.formatTodayDate2(), "1");
                // 授权成功 跳转到gotoUrl
                if (TextUtils.equals("0", mIcityBean.getIsH5Oauth())) {
                    ClickHelperUtil.getInstance().doJump(mIcityBean, isNeedForResult);
                }
                oauthPresenter.upLoadOauth(mIcityBean.gotoUrl + "?cityCode=" + userInfo.getCityCode());
                finish();
            }
        });

        findViewById(R.id.tv_oauth_cancle).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setTm(String tm03, String tm04) {
        mTvHint03.setText(tm03);
        mTvHint04.setText(tm04);
    }

    @Override
    public String getTitleName() {
        return "授权中间页";
    }

    @Override
    public void onUpLoad() {
    }
}
