/*
 * Base activity that shares setup across screens. It registers itself with BaseApplication as the
 * current activity, sets a white status bar, hooks Countly into start and stop, and pins font
 * scale to 1 through getResources. It also offers a progress dialog, keyboard helpers and fragment
 * transactions. The current-activity reference is set in onCreate and onResume and cleared in
 * onPause and onDestroy only while it still points at this instance. The dialog is built lazily
 * once per activity, while its frame animation is static and shared by every instance.
 */
package com.caldanor.icity.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.dialog.IcityBaseDialog;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.StatusBarUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import ly.count.android.sdk.Countly;

/**
 * 基类activity
 *
 */

public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    /**
     * True from onCreate until the first onResume, so subclasses can tell a fresh creation from a
     * return to the page.
     */
    protected boolean isCreate;

    /**
     * Read only in onCreate, so a subclass must change it before super.onCreate to keep its own
     * status bar color.
     */
    protected boolean isSetStatusBar = true;
    private IcityBaseDialog dialog;
    /**
     * Static, so frames are loaded once per process and every activity's dialog plays the same
     * drawable.
     */
    private static final AnimationDrawable anim = new AnimationDrawable();
    private ImageView progressView;
    protected BaseApplication myApp;
    protected boolean isDataReady;//所有数据是否ready
    private Disposable mDisposable;
    protected boolean isShowDialog;//ProgressDialog是否显示
    /**
     * Cached on first use from API 17, so getResources does not build a new configuration context
     * on every call.
     */
    private Resources fontScaleResources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;
        myApp = (BaseApplication) getApplicationContext();
        myApp.setCurrentAppCompatActivity(this);
        if (isSetStatusBar) {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_FFFFFF));
        }

        //Countly 接入
        Countly.onCreate(this);
    }

    @Override
    protected void onResume() {
        isCreate = false;
        if (myApp != null) {
            myApp.setCurrentAppCompatActivity(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Clearing on pause keeps BaseApplication from holding a paused activity; onResume sets it
        // again.
        clearReferences();
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();

        //Countly 统计
        CountlyUtil.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        //Countly 统计
        CountlyUtil.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        clearReferences();
        super.onDestroy();
        // Disposing cancels a pending delayed keyboard call, so showSoftKeyboard does not run on a
        // destroyed activity.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * 清除当前TopActivity引用,防止内存泄漏
     */
    private void clearReferences() {
        // The equality check keeps an activity that pauses after a newer one has resumed from
        // wiping the newer reference.
        if (this.equals(BaseApplication.getTopActivity())) {
            myApp.setCurrentAppCompatActivity(null);
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A default Configuration with fontScale 1 is built. Below API 17 it is written into the
        // returned Resources, resetting the system font size there; from API 17 the Resources of a
        // context made once with it are returned.
        Configuration config = new Configuration();
        config.setToDefaults();
        if (config.fontScale != 1) {//非默认值
            config.fontScale = 1;
        }
        if (DeviceUtil.checkVersion(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            if (fontScaleResources == null) {
                fontScaleResources = createConfigurationContext(config).getResources();
            }
            res = fontScaleResources;
        } else {
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * 隐藏键盘
     */
    public void hideInputMethod() {
        View v = getWindow().peekDecorView();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void showProgressDialog() {
        // The dialog is skipped when the activity is destroyed or finishing.
        if (!isDestroyed() && !isFinishing()) {
            if (dialog == null) {
                dialog = getDialog();
            }
            // Showing is skipped when already visible, so repeated calls open no second dialog.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public void hideProgressDialog() {
        LogProxy.i(TAG, "hideProgressDialog: " + isShowDialog);
        if (!isDestroyed() || !isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 延时显示键盘
     *
     * @param editText
     */
    public void showInputMethod(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The 200 ms delay runs on the io scheduler, and showSoftInput is called back on the main
        // thread after requestFocus has been issued.
        mDisposable = Observable.just(editText)
                .subscribeOn(Schedulers.io())
                .delay(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())  // 回调在主线程
                .subscribe((BaseActivity.this::showSoftKeyboard));
    }

    /**
     * 显示软键盘
     */
    private void showSoftKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * 每个页面获取对应title
     *
     * @return title
     */
    public abstract String getTitleName();

    /**
     * Builds a dialog that starts 48 dp below the top of the screen and fills the rest of it; the
     * animation starts on show and stops on dismiss.
     */
    public IcityBaseDialog getDialog() {
        LogProxy.i(TAG, "onCreateDialog: ");
        IcityBaseDialog dialog = new IcityBaseDialog(this, R.style.common_dialog);
        dialog.setOnDismissListener(dialog1 -> stopAnim());
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_common_dialog, null);
        progressView = inflate.findViewById(R.id.img_progress);
        // Frames load only while the shared animation is empty: i runs from 1 to 11, adding eleven
        // drawables at 83 ms each, so one loop lasts 913 ms and repeats because one-shot is off.
        if (anim.getNumberOfFrames() == 0) {
            for (int i = 1; i < 12; i++) { //添加一张停留一段时间的图片
                int resources = getResources().getIdentifier("ailoading_" + i, "drawable", this.getPackageName());
                Drawable drawable = getResources().getDrawable(resources);
                anim.addFrame(drawable, 83);
            }
            anim.setOneShot(false);
        }
        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(dialog12 -> startAnim());
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            layoutParams.x = 0;
            layoutParams.y = DeviceUtil.dpTopx(this, 48);
            layoutParams.width = DeviceUtil.getDeviceScreenWidth(this);
            // Example: a 1920 px screen with a 72 px status bar at density 3, where 48 dp is 144
            // px, gives 1920 - 72 - 144 = 1704 px.
            layoutParams.height = DeviceUtil.getDeviceScreenHeight(this) - DeviceUtil.getStatusBarHeight(this) - DeviceUtil.dpTopx(this, 48);
            LogProxy.i(TAG, "onCreateDialog: " + layoutParams.x + "============" + layoutParams.y);
            window.setAttributes(layoutParams);
            // Not touch-modal lets touches outside the dialog window reach the activity beneath,
            // and clearing dim-behind leaves that activity undimmed.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    private void startAnim() {
        // progressView is set only in getDialog, so these calls do nothing before a dialog has
        // been built.
        if (progressView != null) {
            anim.start();
            progressView.setImageDrawable(anim);
        }
    }

    private void stopAnim() {
        if (progressView != null) {
            anim.stop();
            progressView.setImageDrawable(null);
        }
    }

    /**
     * 用于添加fragment
     *
     * @param containerID
     * @param fragment
     */
    protected void showFragment(int containerID, Fragment fragment) {
        // add stacks the fragment over whatever the container already holds, whereas
        // replaceFragment first removes the fragments in it.
        getSupportFragmentManager()
                .beginTransaction()
                .add(containerID, fragment)
                .commit();
    }

    protected void showFragmentWithTag(int containerID, Fragment fragment, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(containerID, fragment, tag)
                .commit();
    }

    protected void replaceFragment(int containerID, Fragment fg) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(containerID, fg)
                .commit();
    }

}
