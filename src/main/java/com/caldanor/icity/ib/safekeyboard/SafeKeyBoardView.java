/*
 * Custom key panel: a FrameLayout holding a RecyclerView whose keys come from SafeKeyBoardAdapter,
 * placed at the bottom of an Activity's content view. A tap on the 完成 key hides the panel, and
 * every other key text goes to the listener set by setItemClickListener. Visibility requests from
 * SafeEditText pass through changeVisibility, which delays and debounces them before show and hide
 * run them as slide animations. A request to show the system keyboard while the panel is visible
 * is queued and runs only when the hide animation ends.
 */
package com.caldanor.icity.ib.safekeyboard;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.util.KeyboardHeightUtil;
import com.caldanor.icity.face.view.IDCardLayoutManager;
import com.caldanor.icity.face.view.RecyclerDecoration;
import com.caldanor.icity.ib.R;

import java.util.LinkedList;
import java.util.List;

public class SafeKeyBoardView extends FrameLayout {

    private SafeKeyBoardAdapter safeKeyBoardAdapter;
    private SafeKeyBoardAdapter.OnClickListener clickListener;
    public static final int ANIM_INTERVAL = 200;

    public SafeKeyBoardView(Context context) {
        super(context);
        init(context);
    }

    public SafeKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SafeKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setItemClickListener(SafeKeyBoardAdapter.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The adapter exists from construction; notifyDataSetChanged rebinds every key so the new
     * input type takes effect at once.
     */
    public void setInputType(int inputType) {
        safeKeyBoardAdapter.setInputType(inputType);
        safeKeyBoardAdapter.notifyDataSetChanged();
    }

    private void init(Context context){
        RecyclerView mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new IDCardLayoutManager(context, KeyboardHeightUtil.getKeyboardHeight(context)));
        safeKeyBoardAdapter = new SafeKeyBoardAdapter(context);


        mRecyclerView.addItemDecoration(new RecyclerDecoration());
        safeKeyBoardAdapter.setOnClickLisener(new SafeKeyBoardAdapter.OnClickListener() {
            @Override
            public void click(String text) {
                // The 完成 key is matched by its text and consumed here, so it never reaches
                // clickListener.
                if (TextUtils.equals("完成", text)){
                    hide();
                }else {
                    if (clickListener != null) {
                        clickListener.click(text);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(safeKeyBoardAdapter);
        addView(mRecyclerView);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Slides up from an offset of dp_436px to its resting place; the view is made VISIBLE
        // first so the animation is drawn.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", getResources().getDimensionPixelOffset(R.dimen.dp_436px), 0);
        //键盘动画
        anim.setDuration(ANIM_INTERVAL);
        anim.start();
    }

    public void hide() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", 0, getResources().getDimensionPixelOffset(R.dimen.dp_436px));
        //键盘动画
        anim.setDuration(ANIM_INTERVAL);
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                // Only the first queued action runs and the list is then cleared, so extra
                // showSystemInputMethod calls made during one hide are dropped.
                if (!waitRunnableList.isEmpty()) {
                    waitRunnableList.get(0).run();
                    waitRunnableList.clear();
                }
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public void showSystemInputMethod(final View view) {
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // While the panel is visible the request is queued for hide's end callback; if no hide
        // follows, it stays queued and does not run.
        if (getVisibility() == VISIBLE) {
            waitRunnableList.add(new Runnable() {
                @Override
                public void run() {
                    imm.showSoftInput(view, 0);
                }
            });
        } else {
            imm.showSoftInput(view, 0);
        }
    }

    public static SafeKeyBoardView attach(Activity activity) {
        // FLAG_SECURE blocks screenshots of the whole window, and the always-hidden soft input
        // mode keeps the system keyboard closed whenever the window gains focus.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);//禁止截屏
        //setSoftInputMode控制软键盘与布局
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        SafeKeyBoardView safeKeyBoardView = new SafeKeyBoardView(activity);
        ViewGroup root = (FrameLayout) activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        root.addView(safeKeyBoardView, lp);
        // Starts GONE, so the first changeVisibility(VISIBLE) request differs from the current
        // state and schedules a show.
        safeKeyBoardView.setVisibility(View.GONE);
        return safeKeyBoardView;
    }

    private List<Runnable> waitRunnableList = new LinkedList<>();

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    // 1：待展示，0：待隐藏
    private int visibleFlag = 0;

    /**
     * Reads visibleFlag when it runs rather than when it is posted, so the latest request decides;
     * after showing, bringToFront lifts the panel above siblings added to the root later.
     */
    Runnable visibilityRunnable = new Runnable() {
        @Override
        public void run() {
            if (visibleFlag == 1) {
                show();
                bringToFront();
            } else {
                hide();
            }
        }
    };

    public void changeVisibility(int visibility) {
        // Asking for the current state cancels any pending change; for example, focus lost and
        // regained within 200 ms leaves the panel visible.
        if (getVisibility() == visibility) {
            removeCallbacks(visibilityRunnable);
        } else if (visibility == View.VISIBLE) {
            visibleFlag = 1;
            // Show waits 600 ms and hide waits 200 ms; an earlier post is not removed, so both may
            // run, each reading the same final flag.
            postDelayed(visibilityRunnable, 600);
        } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
            visibleFlag = 0;
            postDelayed(visibilityRunnable, 200);
        }
    }
}
