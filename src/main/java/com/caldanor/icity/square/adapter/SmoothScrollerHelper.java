/*
 * Smooth scroller that uses LinearSmoothScroller's SNAP_TO_START value (-1) on both axes, so the
 * target view ends aligned with the list's start edge.
 */
package com.caldanor.icity.square.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class SmoothScrollerHelper extends LinearSmoothScroller{
    public SmoothScrollerHelper(Context context) {
        super(context);
    }
    @Override
    protected int getVerticalSnapPreference() {
      return -1;
    }
    @Override
    protected int getHorizontalSnapPreference(){
        return -1;
    }
}
