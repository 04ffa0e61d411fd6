/*
 * Wraps an Android PopupWindow whose settings are collected by the nested PopupWindowBuilder and
 * applied once in build(), which create() calls. Showing it through showAsDropDown or
 * showAtLocation first dims the host activity's window when darkening is on. The dismiss listener
 * set in build() undoes that, so the window field is the state that showing and dismissing share.
 * create() must run before any show or getPopupWindow call, since popupWindow stays null until
 * then.
 */
package com.caldanor.icity.ib;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup window set up through a builder: its content view, size, touch and input modes, and an
 * optional darkened background (the window behind is dimmed while the popup shows).
 */
public class CustomPopWindow {
    private final Context context;
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Width and height default to WRAP_CONTENT, so the popup sizes itself to its content unless
     * size() gives pixel values or other LayoutParams constants.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean outsideTouchable = true;
    private boolean touchable = true;
    private boolean backgroundDark;
    private float bgDarkAlpha = 0.7f;
    private boolean clippingEnable = true;
    /**
     * -1 marks animationStyle and inputMethodMode as unset, and build() then leaves the
     * PopupWindow's own defaults in place.
     */
    private int animationStyle = -1;
    private int inputMethodMode = -1;
    /**
     * The activity window that dim() changed. It stays null until darkening has taken effect,
     * which makes undim() do nothing in that case.
     */
    private Window window;

    private CustomPopWindow(Context context) {
        this.context = context;
    }

    private CustomPopWindow build() {
        popupWindow = new PopupWindow(contentView, width, height);
        // A fully transparent background, so only the content view is drawn.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.setTouchable(touchable);
        // Focusability follows the outside-touchable flag; the builder has no separate setting for
        // it.
        popupWindow.setFocusable(outsideTouchable);
        popupWindow.setClippingEnabled(clippingEnable);
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        if (inputMethodMode != -1) {
            popupWindow.setInputMethodMode(inputMethodMode);
        }
        // Every dismissal, whether by an outside touch or by dissmiss(), restores the background
        // through undim().
        popupWindow.setOnDismissListener(this::undim);
        return this;
    }

    /**
     * Takes effect only when darkening is enabled and the context is an Activity. With the default
     * 0.7, the activity window's alpha drops from 1.0 to 0.7 and FLAG_DIM_BEHIND is added.
     */
    private void dim() {
        if (backgroundDark && context instanceof Activity) {
            window = ((Activity) context).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = bgDarkAlpha;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(params);
        }
    }

    private void undim() {
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = 1.0f;
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(params);
        }
    }

    public CustomPopWindow showAsDropDown(View anchor) {
        // Dims before showing, so the popup appears over the already darkened window.
        dim();
        popupWindow.showAsDropDown(anchor);
        return this;
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        dim();
        popupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Does nothing when create() never ran. Otherwise the dismissal triggers undim() through the
     * listener.
     */
    public void dissmiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public static class PopupWindowBuilder {
        private final CustomPopWindow pop;

        public PopupWindowBuilder(Context context) {
            pop = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            pop.contentView = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            pop.width = width;
            pop.height = height;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            pop.outsideTouchable = outsideTouchable;
            return this;
        }

        public PopupWindowBuilder setTouchable(boolean touchable) {
            pop.touchable = touchable;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean dark) {
            pop.backgroundDark = dark;
            return this;
        }

        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            pop.bgDarkAlpha = alpha;
            return this;
        }

        public PopupWindowBuilder setClippingEnable(boolean enable) {
            pop.clippingEnable = enable;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int style) {
            pop.animationStyle = style;
            return this;
        }

        public PopupWindowBuilder setInputMethodMode(int mode) {
            pop.inputMethodMode = mode;
            return this;
        }

        /**
         * Applies the collected settings to the one instance this builder holds, so calling
         * create() again builds a fresh PopupWindow on that same instance.
         */
        public CustomPopWindow create() {
            return pop.build();
        }
    }
}
