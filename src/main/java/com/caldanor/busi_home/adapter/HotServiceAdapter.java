/*
 * Shows up to eleven shortcut items in a RecyclerView, followed by a fixed "more" entry. setData
 * copies and trims the list and appends the placeholder, and onBindViewHolder treats the last
 * position as "more". Each holder keeps the position and flag from its latest bind, so its single
 * click listener reports current values to OnItemClickListener, with a null bean for "more".
 */
package com.caldanor.busi_home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_home.R;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.ib.util.PictureUtils;

import java.util.ArrayList;
import java.util.List;

public class HotServiceAdapter extends RecyclerView.Adapter<HotServiceAdapter.ShortcutViewHolder>
{

    public static final String TAG = "HotServiceAdapter";

    private static final int MAX_ICON = 11;
    private final List<HomePageItemBean> itemList;
    private final Context context;
    private OnItemClickListener itemClickListener;


    public HotServiceAdapter(Context context)
    {
        this.context = context;
        this.itemList = new ArrayList<>();
    }

    public void addOnItemClickListener(OnItemClickListener listener)
    {
        this.itemClickListener = listener;
    }

    /**
     * Replaces the contents; data must not be null. Example: 15 items keep the first 11 plus the
     * more entry, 12 in all, and an empty list yields only the more entry. addAll copies the
     * references, so later additions or removals in data do not reach the adapter.
     */
    public void setData(List<HomePageItemBean> data)
    {
        itemList.clear();
        if (data.size() > MAX_ICON)
        {
            itemList.addAll(data.subList(0, MAX_ICON));
        }
        else
        {
            itemList.addAll(data);
        }
        // trailing "more" entry
        HomePageItemBean itemEntity = new HomePageItemBean();
        // The name and image set here are not shown, since bind draws the more entry from
        // resources.
        itemEntity.name = ResourcesUtil.getString(context, R.string.home_shortcut_more);
        itemEntity.imageUrl = null;
        itemList.add(itemEntity);
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount()
    {
        return itemList.size();
    }

    private void onItemClick(boolean isMore, int position)
    {
        if (this.itemClickListener != null)
        {
            // The more entry reports a null bean; position is the adapter position from the
            // holder's last bind.
            this.itemClickListener.onItemClick(isMore, isMore ? null : this.itemList.get(position), position);
        }
    }

    @NonNull
    @Override
    public ShortcutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(this.context).inflate(R.layout.home_module_hot_service_item, parent, false);
        return new ShortcutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShortcutViewHolder holder, int position)
    {
        HomePageItemBean bean = itemList.get(position);
        // Only the last position is the more entry, which relies on setData always appending it.
        holder.bind(position, position == getItemCount() - 1, bean);
    }

    /**
     * position and isMore are rewritten on every bind, so the listener set once in the constructor
     * reports the row's current data.
     */
    class ShortcutViewHolder extends RecyclerView.ViewHolder
    {

        final ImageView mIconView;
        final TextView mTitle;
        private int position;
        private boolean isMore;

        public ShortcutViewHolder(View itemView)
        {
            super(itemView);
            mIconView = itemView.findViewById(R.id.home_shortcut_icon);
            mTitle = itemView.findViewById(R.id.home_shortcut_title);

            itemView.setOnClickListener(v -> {
                onItemClick(isMore, position);
            });
        }

        public void bind(int position, boolean isMore, HomePageItemBean entity)
        {
            this.position = position;
            this.isMore = isMore;
            if (isMore)
            {
                mTitle.setText(ResourcesUtil.getString(context, R.string.home_shortcut_more));
                mIconView.setImageResource(R.drawable.home_shortcut_more);
            }
            else
            {
                mTitle.setText(entity.name == null ? "" : entity.name);
                // square_icon_default is passed for both fallback drawables.
                PictureUtils.loadPictureIntoViewAndDefaut(context, entity.getImageUrl(), mIconView, R.drawable.square_icon_default, R.drawable.square_icon_default);

            }
        }
    }

    public interface OnItemClickListener
    {
        void onItemClick(boolean isMore, HomePageItemBean itemEntity, int position);
    }
}
