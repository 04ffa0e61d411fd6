/*
 * Base for the login-module pages. It inflates a shared frame with a close button, a toolbar and a
 * bottom service-phone bar, places the subclass layout from getLayoutContent inside it, and hands
 * the toolbar to the subclass. It watches layout changes of that content view to detect the soft
 * keyboard opening or closing. It stores a measured keyboard height under "soft_input_height"
 * through SpHelper and asks the subclass to scroll via scrollToVisiable. The close button and the
 * keyboard handling both use the host cast to LoginRegisterActivity, which onAttach(Context)
 * stores only for that type.
 */
package com.caldanor.comp_user_center.loginregister.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.view.CommonToolbar;

/**
 * 各个常规子页面需继承此基类，底部工具条可按需开启
 */
public abstract class LoginBaseFragment extends BaseFragment implements View.OnLayoutChangeListener {
    public Activity mContext;

    protected FrameLayout mContentFl;
    protected TextView txtViewRightTop;
    
    private LinearLayout mLlTel;
    /**
     * Threshold set to a third of the screen height: a change in the content view's bottom larger
     * than this counts as the keyboard showing or hiding.
     */
    private int mKeyboardHeight;

    private static final String TAG = "LoginBaseFragment";
    private Activity activity;

    /**
     * Height of the visible frame above the service bar, measured when the keyboard opens; once
     * isSave is set, the stored value is reused for later openings.
     */
    private int newH;
    private SpHelper spHelper = SpHelper.getInstance();
    /**
     * Becomes true once both measured heights are positive; until then, every keyboard opening
     * measures again.
     */
    private boolean isSave = false;

    protected boolean isH5NeedCallback=false;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof LoginRegisterActivity) {
            activity = (LoginRegisterActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(mLlTel != null){
            mLlTel = null;
        }
    }

    /**
     * 返回控件的布局（存在无需显示标题的情况，故提出交个子类控制）
     */
    protected abstract View getLayoutContent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_layout_fragment_login_base, container, false);
        mContentFl = (FrameLayout) view.findViewById(R.id.login_fragment);
        view.findViewById(R.id.login_frgm_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(activity != null) {
                    ((LoginRegisterActivity)activity).jumpBack2ComeFrom();
                }
            }
        });
        txtViewRightTop = (TextView) view.findViewById(R.id.tv_2);

        mLlTel=(LinearLayout)view.findViewById(R.id.ll_infoq);
        //将ContentView的布局放到用户管理模块布局中
        mKeyboardHeight=DeviceUtil.getDeviceScreenHeight(activity)/3;
        View ContentView = getLayoutContent();
        ContentView.addOnLayoutChangeListener(this);
        mContentFl.addView(ContentView);
        initToolbar((CommonToolbar) view.findViewById(R.id.common_toolbar));
        // 根据客服电话配置隐藏底部客服栏
        if(StringUtil.isValidate(getString(R.string.services_tel))){
            mLlTel.setVisibility(View.GONE);
        }

        return view;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Zero bottoms are skipped so that a view not yet laid out is not read as a large
            // change. Example: on a 1920 px screen the threshold is 640, so a bottom going from
            // 1800 to 1000 (a drop of 800) counts as the keyboard opening.
            if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > mKeyboardHeight)) {
                final Rect rect = new Rect();
                View decorview = activity.getWindow().getDecorView();
                decorview.getWindowVisibleDisplayFrame(rect);
                if(!isSave){
                    // Example: a visible frame from 0 to 1100 with a 100 px service bar gives newH
                    // 1000; with a 60 px status bar, keyboardH is 1920 - 60 - 1000 - 100 = 760.
                    newH= rect.bottom-rect.top-mLlTel.getHeight();
                    int keyboardH = DeviceUtil.getDeviceScreenHeight(activity)
                            - DeviceUtil.getStatusBarHeight(activity) - newH - mLlTel.getHeight();
                    spHelper.writeToPreferences("soft_input_height", keyboardH);
                    // The height is written before this check, so a non-positive result is stored
                    // as well and then replaced on the next opening.
                    if (newH > 0 && keyboardH > 0) {
                        isSave = true;
                    }
                }

                scrollToVisiable(newH);
            } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > mKeyboardHeight)) {
                // Growth by more than the threshold is treated as the keyboard closing, and -1
                // tells the subclass so.
                scrollToVisiable(-1);
            }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mLlTel != null){
            mLlTel = null;
        }
    }

    /**
     * Does nothing here; LoginCodeFragment calls it from scrollToVisiable to show or hide the
     * bottom area.
     */
    protected void setBottomVisiablity(int visiablity){}

    /**
     * 键盘弹出隐藏时需滚动到的相应位置
     * @param bottom
     *            键盘的顶部到布局底部看到的距离， < 0时键盘收起
     */
    protected abstract void scrollToVisiable(int bottom);

    protected abstract void initToolbar(CommonToolbar toolbar);
}
