/*
 * Greys out the dialog window while the stored preference reports dark mode, and restores normal
 * colours once it no longer does. show() runs setDark() before the superclass displays the window.
 * setDark() reads the flag from SpHelper and applies a saturation colour filter through a hardware
 * layer on the decor view. mChangedDark records whether this dialog currently has the grey filter
 * applied.
 */
package com.caldanor.icity.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.caldanor.icity.base.mmkv.SpHelper;

/**
 * @Classname IcityBaseDialog
 * @Description 基础弹窗，内部处理黑夜模式问题
 */
public class IcityBaseDialog extends Dialog {

    private boolean mChangedDark = false; //是否因为切换成暗黑模式导致变灰色了

    public IcityBaseDialog(Context context) {
        super(context);
    }

    public IcityBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setDark() {
        Log.e("AAA", "setDark: ");
        if (SpHelper.getInstance().isDarkMode()) {
            try {
                setDarkMode(0);
                mChangedDark = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mChangedDark) {
            try {
                setDarkMode(1);
                mChangedDark = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void show() {
        // Runs first so the filter is in place before the window appears.
        setDark();
        super.show();
    }

    /**
     * Saturation 0 gives greyscale and 1 leaves colours unchanged; the whole window is drawn
     * through the layer paint.
     */
    private void setDarkMode(int saturation) {
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(saturation);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }
}
