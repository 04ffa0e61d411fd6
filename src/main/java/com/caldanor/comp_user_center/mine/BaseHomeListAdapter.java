/*
 * Base RecyclerView adapter that holds the item list, a listener of type L and the RecyclerView it
 * serves, and turns row clicks into itemClick calls. Every bind installs the adapter itself as the
 * row's click listener, and onClick maps the clicked view back to a position through the stored
 * RecyclerView, so that must be the view showing these rows.
 */
package com.caldanor.comp_user_center.mine;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.ib.ICityDiffCallBack;

import java.util.List;

/**
 * 封装一些常用的方法，减少代码冗余
 *
 * @param <T>  数据类
 * @param <VH> ViewHolder类
 * @param <L>  监听接口类
 */
public abstract class BaseHomeListAdapter<T, VH extends RecyclerView.ViewHolder, L> extends RecyclerView.Adapter<VH> implements View.OnClickListener {
    protected List<T> mList;
    protected int mViewType;
    protected L listener;
    protected RecyclerView recyclerView;

    protected BaseHomeListAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.itemView.setOnClickListener(this);
        bindView(holder, position);
    }

    protected abstract void bindView(VH holder, int position);

    @Override
    public void onClick(View v) {
        // Returns RecyclerView.NO_POSITION (-1) when v is not a current child; that value is
        // passed on as it is.
        int position = recyclerView.getChildLayoutPosition(v);
        if (listener != null) {
            itemClick(listener, position);
        }
    }

    /**
     * 响应 recyclerView 的 item 点击事件
     *
     * @param listener 接口类
     * @param position 点击的 position
     */
    protected abstract void itemClick(L listener, int position);

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    /**
     * Replaces the list without any notify call; use refreshView while rows are on screen.
     */
    public void setList(List<T> list) {
        mList = list;
    }

    public void setAdapterEventListener(L listener) {
        this.listener = listener;
    }

    /**
     * 局部刷新， 方便 notify
     *
     * @param list 新的item
     */
    public void refreshView(List<T> list) {
        // The diff is taken against the old mList before it is replaced, so the dispatched
        // notifications then see the new list's size.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ICityDiffCallBack(mList, list), false);
        mList = list;
        result.dispatchUpdatesTo(this);
    }
}
