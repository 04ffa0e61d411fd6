/*
 * Lets the user reorder collection items by dragging only, with no swipe. Long-press drag is
 * disabled, so a drag must be started explicitly through ItemTouchHelper.startDrag. Grids allow
 * drags in all four directions, and other layouts allow only vertical drags. Each move is
 * forwarded to the adapter by adapter positions. A selected item is enlarged to 1.1 times its
 * size, and its alpha and scale are reset when it is released.
 */
package com.caldanor.icity.square.view;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.square.adapter.ItemTouchHelperAdapter;

public class CollectionItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private ItemTouchHelperAdapter itemTouchHelperAdapter;

    public CollectionItemTouchHelperCallback(ItemTouchHelperAdapter itemTouchHelperAdapter) {
        this.itemTouchHelperAdapter = itemTouchHelperAdapter;
    }

    //是否允许长按拖动
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    //设置可拖动的方向，不支持侧滑
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        LogProxy.i("", "getMovementFlags??: ");

        // GridLayoutManager is checked before the vertical-only default because items in a grid
        // can also move sideways.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    //拖动时通知适配器交换位置
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        itemTouchHelperAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was applied, so the drag continues from
        // the new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    //在侧滑移除的时候动画效果
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // The item fades as it slides. With a width of 400 and a dX of -100, alpha is 1 -
            // 100/400 = 0.75.
            float alpha = 1 - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper reports ACTION_STATE_IDLE when a drag ends, and the holder may then be
        // null, so scaling only happens when a drag starts.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setScaleX(1.1f);
            viewHolder.itemView.setScaleY(1.1f);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    //在手指松开的时候
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Views are recycled, so alpha and scale must be reset here or a rebound view would keep
        // its enlarged or faded look.
        viewHolder.itemView.setAlpha(1f);
        viewHolder.itemView.setScaleX(1f);
        viewHolder.itemView.setScaleY(1f);
    }
}
