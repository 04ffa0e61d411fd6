package com.caldanor.icity.feedback.fdetail.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.feedback.fdetail.Visitable;

/**
 * A row holder of the feedback detail list, bound with its row's item.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBindViewHolder(Visitable visitable);
}
