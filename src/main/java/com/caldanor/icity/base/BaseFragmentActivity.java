/*
 * Base FragmentActivity that sets a white status bar, ties Countly to creation, start and stop,
 * shows a loading DialogFragment, and shows or hides the soft keyboard. The loading dialog is
 * created once and added under the tag "loading"; hideProgressDialog dismisses that same instance.
 */
package com.caldanor.icity.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.StatusBarUtil;
import com.caldanor.icity.base.view.CommonDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import ly.count.android.sdk.Countly;

/**
 * 基类FragmentActivity
 */
public class BaseFragmentActivity extends FragmentActivity {

    protected Context context;
    protected Context applicationContext;
    /**
     * True from onCreate until onResume, so subclasses can tell the first resume after creation
     * from later ones.
     */
    protected boolean isCreate = false;
    private DialogFragment loadingDialog;
    private Disposable mdiposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationContext = this.getApplicationContext();
        // context is this activity and applicationContext the process-wide one, for subclasses to
        // choose the lifetime they need.
        context = this;
        isCreate = true;
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_FFFFFF));

        //Countly 接入
        Countly.onCreate(this);
    }

    /**
     * 设置透明状态栏
     */
    private void initWindow() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CountlyUtil.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isCreate = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The Countly stop is reported before super.onStop, mirroring the start reported after
        // super.onStart.
        CountlyUtil.getInstance().onStop();
        super.onStop();
    }

    public void showProgressDialog() {
        if (loadingDialog == null) {
            // Created once and reused, so the tag and isAdded checks below see the same instance
            // on each call.
            loadingDialog = CommonDialog.getInstance(this, 2);
        }
        // Checking the tag and isAdded keeps repeated calls from adding a second copy.
        // commitNowAllowingStateLoss adds the dialog at once and does not throw after state is saved.
        if (getSupportFragmentManager().findFragmentByTag("loading") == null) {
            if (!loadingDialog.isAdded()) {
                getSupportFragmentManager().beginTransaction().add(loadingDialog, "loading").commitNowAllowingStateLoss();
            }
        }
    }

    public void hideProgressDialog() {
        if (loadingDialog != null) {
            // Allowing state loss lets the dismissal go ahead after onSaveInstanceState without
            // throwing.
            loadingDialog.dismissAllowingStateLoss();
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
        // Focus is requested at once, and showSoftInput runs on the main thread 200 ms later.
        mdiposable = Observable.just(editText)
                .subscribeOn(Schedulers.io())
                .delay(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())  // 回调在主线程
                .subscribe((BaseFragmentActivity.this::showSoftKeyboard));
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels a pending delayed keyboard call so it does not run on a destroyed
        // activity.
        if (mdiposable != null) {
            mdiposable.dispose();
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideInputMethod() {
        // peekDecorView returns null when no decor view exists yet, in which case nothing is
        // hidden.
        View v = getWindow().peekDecorView();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
