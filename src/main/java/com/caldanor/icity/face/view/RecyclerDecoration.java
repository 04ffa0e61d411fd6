/*
 * Gives keypad keys 1-pixel offsets by position, so gaps separate neighbouring keys.
 */
package com.caldanor.icity.face.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "RecyclerDecoration";


    public RecyclerDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        // Keys with a neighbour to the right get a right gap, and keys above another row get a
        // bottom gap. The top row also gets a top gap, column 3 keys (3 and 10) get no right gap,
        // and the last row gets no bottom gap.
        if (position <= 2) {
            outRect.set(0, 1, 1, 1);
        } else if (position == 3) {
            outRect.set(0, 1, 0, 1);
        } else if (position >= 4 && position <= 9) {
            outRect.set(0, 0, 1, 1);
        } else if (position == 10) {
            outRect.set(0, 0, 0, 0);
        } else if (position == 11 || position == 12) {
            outRect.set(0, 0, 1, 0);
        }
    }

}
