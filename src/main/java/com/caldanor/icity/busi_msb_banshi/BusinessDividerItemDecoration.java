/*
 * Draws a divider drawable along the bottom edge of each visible RecyclerView child except the
 * last, and reserves the drawable's intrinsic height below every item. The drawable arrives
 * through setDrawable after construction; until it is set, getItemOffsets reserves no space.
 */
package com.caldanor.icity.busi_msb_banshi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BusinessDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private final Rect mBounds = new Rect();

    public BusinessDividerItemDecoration(Context context) {
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Saved so the padding clip set below is undone by the restore once all dividers are
        // drawn.
        c.save();
        int left;
        int right;
        // With clipToPadding, dividers span only the padded width and are clipped to the padded
        // area; otherwise they span the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        int childCount = parent.getChildCount();

        // Stops one short of the child count, so the last attached child gets no divider, and zero
        // or one child draws nothing.
        for(int i = 0; i < childCount - 1; ++i) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, this.mBounds);
            // Adding translationY keeps the divider with a moving child; e.g. a bounds bottom of
            // 300 and a 2 px drawable give top 298.
            int bottom = this.mBounds.bottom + Math.round(child.getTranslationY());
            int top = bottom - this.mDivider.getIntrinsicHeight();
            this.mDivider.setBounds(left, top, right, bottom);
            this.mDivider.draw(c);
        }

        c.restore();
    }

    public void setDrawable(Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        } else {
            this.mDivider = drawable;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (this.mDivider == null) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, this.mDivider.getIntrinsicHeight());
        }
    }
}
