/*
 * Base fragment that keeps a reference to its host activity between onAttach and onDetach,
 * registers with EventBus from onCreate to onDetach, and records a Countly view on creation. It
 * times a Countly duration event for one fixed title. It also offers a progress dialog built like
 * the activity version and a main-thread Handler whose callback subclasses can override.
 */
package com.caldanor.icity.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.caldanor.icity.base.dialog.IcityBaseDialog;
import com.caldanor.icity.base.eventbus.MessageEvent;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基类fragment
 */

public abstract class BaseFragment extends Fragment implements Handler.Callback {

    private static final String TAG = "BaseFragment";
    private IcityBaseDialog dialog;
    /**
     * Uses the main looper with this fragment as callback; onDetach removes all pending messages
     * so none arrive after detach.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    public Activity activity;
    /**
     * Static and shared by every fragment instance, so frames are added only once per process.
     */
    private static final AnimationDrawable anim = new AnimationDrawable();
    private ImageView progressView;

    public Activity getFragmentActivity() {
        return activity;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the context to be an Activity; the reference is dropped in onDetach.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CountlyUtil.getInstance().recordView(getViewName());
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a fragment whose getTitle equals this fixed string starts the timed event; onStop
        // and onHiddenChanged end it with an empty segment map.
        if ( "广场".equals(this.getTitle())){
            CountlyUtil.getInstance().startEvent( "Countly_SquareDuration");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if ("广场".equals(this.getTitle())){
            CountlyUtil.getInstance().endEvent("Countly_SquareDuration",new ArrayMap<>());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        // With activity cleared, hideInputMethod and both dialog methods return early after
        // detach.
        activity = null;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions do not pass through onResume or onStop, so hiding ends the
        // timed event and showing starts it again.
        if ( "广场".equals(this.getTitle())){
                if (hidden) {
                    CountlyUtil.getInstance().endEvent("Countly_SquareDuration",new ArrayMap<>());
                } else {
                    CountlyUtil.getInstance().startEvent( "Countly_SquareDuration");
                }

        }
    }

    /**
     * 隐藏键盘
     */
    public void hideInputMethod() {
        if (activity != null) {
            View v = activity.getWindow().peekDecorView();
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    public void showProgressDialog() {
        // The call returns when there is no activity, or when it is destroyed or finishing.
        if (getFragmentActivity() == null || getFragmentActivity().isDestroyed() || getFragmentActivity().isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = getDialog();
        }
        // Unlike the activity version, show is called even when the dialog is already visible.
        dialog.show();
    }

    public void hideProgressDialog() {
        if (getFragmentActivity() == null || (getFragmentActivity().isDestroyed() && getFragmentActivity().isFinishing())) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Returning false leaves every message unhandled; subclasses override this to handle their
        // own.
        return false;
    }

    /**
     * 获取对应title
     *
     * @return title
     */
    public abstract String getTitle();

    public abstract String getViewName();

    /**
     * 接收EventBus消息并打印日志
     *
     * @param messageEvent 收到的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent messageEvent) {
        // While registered, every MessageEvent posted on EventBus is logged here on the main
        // thread.
        LogProxy.d(TAG, "EventBus: onReceiveMsg= " + messageEvent.toString());
    }

    /**
     * Same layout as the activity's dialog: top at 48 dp, height equal to screen height minus
     * status bar minus 48 dp, outside touches passed through, no dimming.
     */
    public IcityBaseDialog getDialog() {
        IcityBaseDialog dialog = new IcityBaseDialog(getFragmentActivity(), R.style.common_dialog);
        dialog.setOnDismissListener(dialog1 -> stopAnim());
        View view = LayoutInflater.from(getFragmentActivity()).inflate(R.layout.layout_common_dialog, null);
        progressView = view.findViewById(R.id.img_progress);
        // Eleven frames, ailoading_1 to ailoading_11, at 83 ms each, loaded only while the shared
        // animation is empty.
        if (anim.getNumberOfFrames() == 0) {
            for (int i = 1; i < 12; i++) { //添加一张停留一段时间的图片
                int resources = getResources().getIdentifier("ailoading_" + i, "drawable", getFragmentActivity().getPackageName());
                Drawable drawable = getResources().getDrawable(resources);
                anim.addFrame(drawable, 83);
            }
            anim.setOneShot(false);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(dialog12 -> startAnim());
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = DeviceUtil.dpTopx(getFragmentActivity(), 48);
        layoutParams.width = DeviceUtil.getDeviceScreenWidth(getFragmentActivity());
        layoutParams.height = DeviceUtil.getDeviceScreenHeight(getFragmentActivity()) - DeviceUtil.getStatusBarHeight(getFragmentActivity()) - DeviceUtil.dpTopx(getFragmentActivity(), 48);
        window.setAttributes(layoutParams);
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        return dialog;
    }

    private void startAnim() {
        if (anim != null) {
            anim.start();
            // progressView is set in getDialog, where the show and dismiss listeners that call
            // these methods are attached.
            progressView.setImageDrawable(anim);
        }
    }

    private void stopAnim() {
        if (anim != null) {
            anim.stop();
            progressView.setImageDrawable(null);
        }
    }
}
