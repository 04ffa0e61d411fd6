/*
 * Password-aware edit field that suppresses the system soft keyboard and drives an attached
 * SafeKeyBoardView instead, falling back to the system input method once the safeEnable flag is
 * cleared. Every constructor runs init, which blocks the soft keyboard on focus, masks password
 * input types and installs focus and touch listeners that show or hide the attached keyboard view.
 * safeEnable is shared by those listeners and by onFocusChanged, and it is cleared when
 * SoftKeyboardStateHelper reports a closed soft keyboard or through setSafeEnable. Call attach
 * before use, because every keyboard-view action is skipped while the view reference is null.
 */
package com.caldanor.icity.ib.safekeyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import com.caldanor.icity.base.util.KeyboardUtil;
import com.caldanor.icity.base.util.LogProxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SafeEditText extends AppCompatEditText{
    private SafeKeyBoardView safeKeyBoardView;
    private static final String TAG = "SafeEditText";
    /**
     * Starts true; once false, the listeners and onFocusChanged send input to the system keyboard,
     * and only setSafeEnable(true) turns safe mode back on.
     */
    private boolean safeEnable = true;
    public SafeEditText(Context context) {
        super(context);
        init(context);
    }

    public SafeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SafeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(@NonNull Context context) {
        // 禁用系统软键盘
        setSoftKeyBoardUnable();

        // Checked only here, at construction; nothing in this class re-applies it after a later
        // setSafeEnable or input-type change.
        if (safeEnable && isPasswordInputType(getInputType())) {
            setTransformationMethod(new SafePsdTransformationMethod());
        }

        //当键盘打开过，则安全键盘不再弹起，直接使用系统键盘
        new SoftKeyboardStateHelper(this).addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            }
            @Override
            public void onSoftKeyboardClosed() {
                 safeEnable = false;
            }
        });

        //获取焦点时动态展示，失去焦点时收起
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!safeEnable){
                        KeyboardUtil.closeKeybord(SafeEditText.this,v.getContext());
                    }
                }

                // In safe mode focus alone toggles the attached view, and changeVisibility applies
                // the change after a delay, so losing and quickly regaining focus cancels out.
                if (safeEnable && safeKeyBoardView != null) {
                    safeKeyBoardView.changeVisibility(hasFocus ? VISIBLE : GONE);
                }
            }
        });

        //获取Touch事件
        setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is handled, so each press acts once; it also re-shows a hidden
                // safe keyboard when the field already had focus and no focus change fired.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    if (safeEnable) {//安全键盘展示
                        if (safeKeyBoardView != null && safeKeyBoardView.getVisibility() != VISIBLE) {
                            safeKeyBoardView.changeVisibility(VISIBLE);
                        }
                    } else if (safeKeyBoardView != null) {//系统输入法展示
                        safeKeyBoardView.showSystemInputMethod(v);
                    }
                }
                // Returning false leaves the event to EditText, which still places the cursor and
                // takes focus.
                return false;
            }
        });
    }

    public void setSafeEnable(boolean safeEnable){
        this.safeEnable = safeEnable;
    }
    /**
     * 各版本关闭系统键盘的方法
     */
    private void setSoftKeyBoardUnable(){
        // setShowSoftInputOnFocus is public from API 21; older releases look it up by reflection,
        // and a failure is only logged, which leaves the system keyboard enabled.
        if(Build.VERSION.SDK_INT >= 21){
            setShowSoftInputOnFocus(false);
        } else {
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(this, false);
            } catch (Exception e) {
                LogProxy.e(TAG,"error EditText get method exception..");
                e.printStackTrace();
            }
        }
    }
    /**
     * Hides any open soft keyboard, then turns off show-on-focus by reflection under the method
     * name for the running API level; with no name, or when the lookup finds no method, it falls
     * back to TYPE_NULL input.
     */
    private void unableSystemKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm == null) {
            return;
        }

        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }

        String methodName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "setSoftInputShownOnFocus";
        }

        if (methodName == null) {
            setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus = null;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(this, false);
            } catch (NoSuchMethodException e) {
                setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Links the keyboard view that the listeners drive, such as one returned by
     * SafeKeyBoardView.attach(Activity); passing null turns every keyboard-view action off.
     */
    public void attach(SafeKeyBoardView safeKeyBoardView) {
        this.safeKeyBoardView = safeKeyBoardView;
    }

    private static final int PASSSWORD_INPUT_TYPE_1 = 129;  //0x00000081表示文本密码格式
    private static final int PASSSWORD_INPUT_TYPE_2 = 225;  //0x000000E1表示网页密码格式
    private static final int PASSSWORD_INPUT_TYPE_3 = 18;   //0x00000012表示纯数字的密码格式

    static boolean isPasswordInputType(int inputType) {
        // Keeps only the class and variation bits and drops flags: TYPE_CLASS_TEXT 0x1 plus
        // TYPE_TEXT_VARIATION_PASSWORD 0x80 gives 0x81 = 129, which still matches when
        // TYPE_TEXT_FLAG_NO_SUGGESTIONS is also set.
        final int variation = inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return variation == PASSSWORD_INPUT_TYPE_1
                || variation == PASSSWORD_INPUT_TYPE_2
                || variation == PASSSWORD_INPUT_TYPE_3;
    }

    @Override
    protected void onFocusChanged(final boolean focused, final int direction, final Rect previouslyFocusedRect) {
        // In safe mode focus is handled at once; otherwise the safe keyboard is hidden on focus
        // loss and the framework handling is deferred.
        if (safeEnable){
            super.onFocusChanged(focused, direction, previouslyFocusedRect);//do as parent method said
        }else {
            if (!focused) {
                if (safeKeyBoardView != null && safeKeyBoardView.getVisibility() == VISIBLE) {
                    safeKeyBoardView.hide();//触发安全键盘隐藏
                }
            }
            //如果直接赋值，则会造成键盘未加载即获取焦点，键盘白屏，延迟赋值
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    SafeEditText.super.onFocusChanged(focused, direction, previouslyFocusedRect);
                    // focused is the value captured when the change happened, but safeEnable is
                    // read when the delay ends, so the keyboard opens only if the field is still
                    // in system mode then.
                    if (focused && !safeEnable){
                        KeyboardUtil.openKeybord(SafeEditText.this,SafeEditText.this.getContext());
                    }
                }
            }, 280);
        }

    }
}
