/*
 * Places the 13 keys of the ID card keypad on a fixed 4-by-4 grid with no scrolling. getItemLine
 * and getItemColumn map each position to a cell. The adapter's view type sets each key's size: one
 * cell, two cells wide, or two rows tall. Height is forced to inputHeight with each row a quarter
 * of it, so these position tables must change together with the adapter's item count and view
 * types.
 */
package com.caldanor.icity.face.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.face.R;

public class IDCardLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Cell sizes returned by IdCardBoardAdapter.getItemViewType: one cell, two columns wide, or
     * two rows tall.
     */
    public final static int NUM_TYPE = 1;//数字类型
    public final static int NUM_ZERO_TYPE = 2;//数字0类型
    public final static int BACK_SPACE_TYPE = 3;//回退记录
    private static final String TAG = "IDCardLayoutManager";
    private int itemWidth;
    private int numHeight;
    private int inputHeight;

    public IDCardLayoutManager(Context context, int spanCount){
        // Columns are a quarter of the screen width and rows a quarter of inputHeight, using
        // integer division. For example, a screen 1080 wide gives itemWidth 270, and inputHeight
        // 438 gives numHeight 109.
        itemWidth = DeviceUtil.getDeviceScreenWidth(context) / 4;
        inputHeight = context.getResources().getDimensionPixelOffset(R.dimen.dp_436px);
        numHeight = inputHeight / 4;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() <= 0 || state.isPreLayout()) {
            return;
        }
        int count = getItemCount();
        // Scrapping all attached views first lets each pass re-add the whole grid without
        // duplicates.
        detachAndScrapAttachedViews(recycler);
        for (int i = 0; i < count; i++) {
            View item = recycler.getViewForPosition(i);
            int itemType = getItemViewType(item);
            int top = 0, left = 0, right = 0, bottom = 0;
            int line = getItemLine(i);
            int column = getItemColumn(i);
            addView(item);
            switch (itemType) {
                case NUM_TYPE:
                    // widthUsed leaves exactly one column free, so the MATCH_PARENT child from
                    // generateDefaultLayoutParams is measured to itemWidth by numHeight.
                    measureChildWithMargins(item, getWidth() - getPaddingLeft() - getPaddingRight() - itemWidth,
                            getHeight() - getPaddingTop() - getPaddingBottom() - numHeight);
                    left = itemWidth * column;
                    top = numHeight * line;
                    right = left + itemWidth;
                    bottom = top + numHeight;
                     break;
                case NUM_ZERO_TYPE:
                    measureChildWithMargins(item, getWidth() - getPaddingLeft() - getPaddingRight() - itemWidth * 2,
                            getHeight() - getPaddingTop() - getPaddingBottom() - numHeight);
                    left = itemWidth * column;
                    top = numHeight * line;
                    right = left + (itemWidth * 2);
                    bottom = top + numHeight;
                    break;
                case BACK_SPACE_TYPE:
                    measureChildWithMargins(item, getWidth() - getPaddingLeft() - getPaddingRight() - itemWidth,
                            getHeight() - getPaddingTop() - getPaddingBottom() - numHeight * 2);
                    left = itemWidth * column;
                    top = (line == 0 ? 0 : ((2 * numHeight) * (line - 1)));
                    right = left + itemWidth;
                    bottom = top + (numHeight * 2);
                    break;
            }

            layoutDecorated(item, left, top, right, bottom);
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // Height is always exactly inputHeight, whatever the parent offers.
        super.onMeasure(recycler, state,
                widthSpec, View.MeasureSpec.makeMeasureSpec(inputHeight, View.MeasureSpec.EXACTLY));
    }

    public void setInputHeight(int inputHeight) {
        // The new sizes take effect only on the next measure and layout pass.
        this.inputHeight = inputHeight;
        this.numHeight = inputHeight / 4;
    }

    private int getItemLine(int itemPosition) {
        if (itemPosition <= 3) {
            return 0;
        } else if (itemPosition <= 6) {
            return 1;
        } else if (itemPosition <= 10) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Column 3 holds only positions 3 and 10, the tall keys. The last row skips column 1 because
     * position 11 spans columns 0 and 1.
     */
    private int getItemColumn(int i) {
        if (i == 0 || i == 4 || i == 7 || i== 11) {
            return 0;
        } else if (i == 1 || i == 5 || i == 8) {
            return 1;
        } else if (i == 2 || i == 6 || i == 9 || i == 12) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

}
