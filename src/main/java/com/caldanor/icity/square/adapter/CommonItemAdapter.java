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
 * All apps of one category, each with an add-to-collection button in edit mode.
 */
public class CommonItemAdapter extends RecyclerView.Adapter<CommonItemAdapter.CommonViewHolder> {

    private final List<SquareBean.SquareItemBean> itemList = new ArrayList<>();
    private IJumpCallback callback;
    private boolean isEditing;

    public void setCallback(IJumpCallback callback) {
        this.callback = callback;
    }

    /**
     * Always enters editing mode. originBean and its list must be non-null.
     */
    public void updateData(SquareBean originBean) {
        isEditing = true;
        itemList.clear();
        itemList.addAll(originBean.list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sq_app_item_common, parent, false);
        return new CommonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        holder.bind(itemList.get(position));
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    class CommonViewHolder extends RecyclerView.ViewHolder {

        private final Context context;
        private final RelativeLayout mRoot;
        private final ImageView itemIcon;
        private final ImageView mLabel;
        private final TextView mName;
        private final ImageView mAddBtn;

        private SquareBean.SquareItemBean itemBean;

        public CommonViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            mRoot = itemView.findViewById(R.id.sq_sc_item_root);
            itemIcon = itemView.findViewById(R.id.sq_sc_item_icon);
            mLabel = itemView.findViewById(R.id.sq_sc_item_label);
            mName = itemView.findViewById(R.id.sq_sc_item_name);
            mAddBtn = itemView.findViewById(R.id.sq_sc_item_add);

            // Clicks do nothing until a callback is set and a bean is bound. The root jumps only
            // outside edit mode.
            View.OnClickListener listener = (view) -> {
                int id = view.getId();
                if (callback == null || itemBean == null)
                    return;
                if (id == R.id.sq_sc_item_root && !isEditing) {
                    callback.toJump(itemBean);
                } else if (id == R.id.sq_sc_item_add) {
                    callback.addToCollection(itemBean);
                }
            };

            mRoot.setOnClickListener(listener);
            mAddBtn.setOnClickListener(listener);
        }

        public void bind(SquareBean.SquareItemBean bean) {
            itemBean = bean;
            IcityPUtils.loadPictureIntoViewAndDefaut(context, bean.imgUrl, itemIcon, R.drawable.icity_default, R.drawable.icity_default);
            IcityPUtils.loadPictureIntoViewAndDefaut(context, bean.iconUrl, mLabel, R.drawable.square_icon_default, R.drawable.square_icon_default);

            // Only "1" counts as collected. Any other value, null included, shows the add icon.
            if (isEditing) {
                boolean isCollected = TextUtils.equals("1", bean.isCollection);
                int resId = isCollected ? R.drawable.sq_common_item_selected : R.drawable.sq_common_item_add;
                mAddBtn.setImageResource(resId);
            }
            mAddBtn.setVisibility(isEditing ? View.VISIBLE : View.GONE);
            // In edit mode the root takes no clicks and is drawn pressed instead.
            mRoot.setClickable(!isEditing);
            mRoot.setPressed(isEditing);
            mName.setText(bean.name);
        }
    }
}
