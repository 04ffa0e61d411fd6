/*
 * Lets the parent adapter bind each key, then at position 12 clears the label and drops the item
 * view's click listener unless the input type's class is text.
 */
package com.caldanor.icity.ib.safekeyboard;

import android.content.Context;
import android.text.InputType;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.caldanor.icity.face.R;
import com.caldanor.icity.face.view.IdCardBoardAdapter;

/**
 * The secure keyboard's keys: the ID-card keypad, whose "X" key is blank and silent unless the
 * field takes text.
 */
public class SafeKeyBoardAdapter extends IdCardBoardAdapter {
    private static final int KEY_X = 12;
    /**
     * The number class by default, so that key is blank until setInputType gives a text class; a
     * change only affects keys bound afterwards.
     */
    private int inputType = InputType.TYPE_CLASS_NUMBER;

    public SafeKeyBoardAdapter(Context context) {
        super(context);
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (position == KEY_X && (inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT) {
            ((TextView) holder.itemView.findViewById(R.id.idcard_board_text)).setText("");
            holder.itemView.setOnClickListener(null);
        }
    }
}
