package com.caldanor.icity.square.adapter;

/**
 * Implemented by adapters whose items can be dragged from one adapter position to another.
 */
public interface ItemTouchHelperAdapter {
    /**
     * 当Item被移动的时候
     */
    void onItemMove(int fromPosition, int toPosition);
}
