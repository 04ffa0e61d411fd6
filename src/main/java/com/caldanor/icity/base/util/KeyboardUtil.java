/*
 * Both methods fetch the InputMethodManager from the given context and act on the given field;
 * neither checks for null.
 */
package com.caldanor.icity.base.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Opens and closes the system soft keyboard for an input field.
 */
public class KeyboardUtil {

    private KeyboardUtil() {
    }

    public static void openKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT makes this an implicit request rather than a forced one.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes through the field's window token, so the field must already be attached to a
        // window; flags 0 adds no hide conditions.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
