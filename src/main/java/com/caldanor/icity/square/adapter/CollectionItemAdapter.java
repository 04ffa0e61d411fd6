package com.caldanor.icity.square.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.ib.util.IcityPUtils;
import com.caldanor.icity.square.R;
import com.caldanor.icity.square.model.SquareBean;
import com.caldanor.icity.square.widget.IJumpCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Collected apps with remove and move-to-top buttons. All actions go through IJumpCallback.
 */
public class CollectionItemAdapter extends RecyclerView.Adapter<CollectionItemAdapter.ItemViewHolder> {

    /**
     * Holds its own copy of the entries, so later changes to the caller's list show only after the
     * next updateData.
     */
    private final ArrayList<SquareBean.SquareItemBean> itemList = new ArrayList<>();
    private IJumpCallback callback;
    private boolean isEditing;

    public void setCallback(IJumpCallback callback) {
        this.callback = callback;
    }

    /**
     * Always switches to editing mode, and nothing here switches it back. A null list throws from
     * addAll.
     */
    public void updateData(List<SquareBean.SquareItemBean> originList) {
        isEditing = true;
        itemList.clear();
        itemList.addAll(originList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sq_app_item_collection, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.bind(itemList.get(position));
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private final Context context;
        private final RelativeLayout mRoot;
        private final ImageView mItemIcon;
        private final ImageView mLabel;
        private final TextView mItemName;
        private final ImageView removeBtn;
        private final ImageView topBtn;
        private final TextView mRecommendLabel;

        private SquareBean.SquareItemBean itemBean;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();

            mRoot = itemView.findViewById(R.id.sq_sc_item_root);
            mItemIcon = itemView.findViewById(R.id.sq_sc_item_icon);
            mLabel = itemView.findViewById(R.id.sq_sc_item_label);
            mItemName = itemView.findViewById(R.id.sq_sc_item_name);
            removeBtn = itemView.findViewById(R.id.sq_sc_item_remove);
            topBtn = itemView.findViewById(R.id.sq_sc_item_top);
            mRecommendLabel = itemView.findViewById(R.id.sq_sc_recommend_label);

            // One listener serves all three views. Clicks do nothing until a callback is set and a
            // bean is bound. The root jumps only outside edit mode; remove and top act whenever
            // clicked.
            View.OnClickListener listener = (view) -> {
                int id = view.getId();
                if (callback == null || itemBean == null)
                    return;
                if (R.id.sq_sc_item_root == id && !isEditing) {
                    callback.toJump(itemBean);
                } else if (R.id.sq_sc_item_remove == id) {
                    callback.remove(itemBean);
                } else if (R.id.sq_sc_item_top == id) {
                    callback.putFirstPosition(itemBean);
                }
            };

            topBtn.setOnClickListener(listener);
            removeBtn.setOnClickListener(listener);
            mRoot.setOnClickListener(listener);
        }

        public void bind(SquareBean.SquareItemBean bean) {
            itemBean = bean;
            // In edit mode the root takes no clicks and is drawn pressed as the editing cue.
            mRoot.setClickable(!isEditing);
            mRoot.setPressed(isEditing);
            removeBtn.setVisibility(isEditing ? View.VISIBLE : View.GONE);
            topBtn.setVisibility(isEditing ? View.VISIBLE : View.GONE);
            mItemName.setText(bean.name);
            IcityPUtils.loadPictureIntoViewAndDefaut(context, bean.imgUrl, mItemIcon, R.drawable.icity_default, R.drawable.icity_default);
            // Label priority: an icon image wins, otherwise iconContent is shown as text, and with
            // neither both labels are hidden.
            if (TextUtils.isEmpty(bean.iconUrl)) {
                if (TextUtils.isEmpty(bean.iconContent)) {
                    mLabel.setVisibility(View.GONE);
                    mRecommendLabel.setVisibility(View.GONE);
                } else {
                    mLabel.setVisibility(View.GONE);
                    mRecommendLabel.setVisibility(View.VISIBLE);
                    mRecommendLabel.setText(bean.iconContent);
                }
            } else {
                mLabel.setVisibility(View.VISIBLE);
                mRecommendLabel.setVisibility(View.GONE);
                IcityPUtils.loadPictureIntoViewAndDefaut(itemView.getContext(), bean.iconUrl, mLabel, R.drawable.square_icon_default, R.drawable.square_icon_default);
            }
        }
    }
}
