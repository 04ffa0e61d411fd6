/*
 * A focusable popup as wide as the screen and as tall as its parent, showing the clear/stop
 * layout. The checkbox is hidden and the OK view runs the caller's listener, so touches outside
 * the popup do not close it.
 */
package com.caldanor.icity.jmshlj.modules.splash.view;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.jmshlj.R;

public class StopWindows extends BasePopupWindow {
    private View mViewClearData;
    private TextView mtvClear;
    private CheckBox mCheckBox;
    private TextView mTvClearOk;
    private TextView mTvClearCancel;

    public StopWindows(Activity context, View.OnClickListener singleListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout params are not applied; initView sets the
        // popup size instead.
        mViewClearData = inflater.inflate(R.layout.shell_layout_clear_stop, null);
        initView(context, singleListener);
    }

    private void initView(Activity context, View.OnClickListener singleListener) {
        //清理
        mtvClear = (TextView) mViewClearData.findViewById(R.id.tv_clear);
        mCheckBox = (CheckBox)mViewClearData.findViewById(R.id.cb_web);
        // With the checkbox gone, the OK view is the only action wired up; the cancel field is
        // never looked up.
        mCheckBox.setVisibility(View.GONE);
        //确定
        mTvClearOk = (TextView) mViewClearData.findViewById(R.id.tv_clear_ok);
        // The caller's listener is the only handler, so the popup closes only if that listener
        // dismisses it.
        mTvClearOk.setOnClickListener(singleListener);
        //导入PopupWindow的view
        this.setContentView(mViewClearData);
        //设置PopupWindow的height
        this.setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        //设置PopupWindow可获得焦点
        this.setFocusable(true);
        //设置PopupWindow的触摸区域,点击外区域是否销毁
        this.setOutsideTouchable(false);
        //设置PopupWindow的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        // Width is the device screen width in pixels; together with the MATCH_PARENT height, the
        // popup covers the window.
        setWidth(DeviceUtil.getDeviceScreenWidth(context));//PopupWindow width
    }
}
