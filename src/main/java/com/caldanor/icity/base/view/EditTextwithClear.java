/*
 * A text watcher puts the platform clear icon at the right end whenever the text is non-empty and
 * removes it when empty; onTouchEvent treats a finger lift over that icon as a clear, and the
 * resulting empty text hides the icon again through the watcher.
 */
package com.caldanor.icity.base.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit box with a clear mark at its end while it holds text; a tap on the mark empties it.
 * The type names the box's use (e.g. "searchEditText").
 */
public class EditTextwithClear extends AppCompatEditText {
    private String type;

    public EditTextwithClear(Context context) {
        super(context);
        init();
    }

    public EditTextwithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit drops an error shown from validation, so it does not stay after the
                // user corrects the input.
                setError(null);
                setClearMark(s.length() > 0);
            }
        });
    }

    private void setClearMark(boolean show) {
        setCompoundDrawablesWithIntrinsicBounds(null, null,
                show ? getContext().getDrawable(android.R.drawable.ic_menu_close_clear_cancel) : null, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable, set only by setClearMark; the hit area is the total right
        // padding, which includes the icon, e.g. width 600 and padding 80 means x from 520.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
