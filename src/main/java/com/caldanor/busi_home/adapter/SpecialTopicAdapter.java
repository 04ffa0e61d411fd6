/*
 * Lays out special topic images two per row in a RecyclerView: row r binds the items at r*2 and
 * r*2+1. Each holder sets both image heights once from the left image's width times RATIO. It
 * forwards taps with the row's beans to OnItemClickListener and hides the right image when the row
 * has no second item.
 */
package com.caldanor.busi_home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_home.R;
import com.caldanor.busi_home.callback.OnItemClickListener;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.icity.ib.util.PictureUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialTopicAdapter extends RecyclerView.Adapter<SpecialTopicAdapter.SpecialTopicHolder>
{

    private static final String TAG = "SpecialTopAdapter";
    private static final int GRID_COUNT = 2;
    private static final float RATIO = 0.4148148f;
    private final List<HomePageItemBean> itemList;
    private final Context mContext;
    private OnItemClickListener listener;
    public SpecialTopicAdapter(Context context)
    {
        this.mContext = context;
        itemList = new ArrayList<>();
    }

    public void setData(List<HomePageItemBean> data)
    {
        itemList.clear();
        itemList.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    private HomePageItemBean getItemData(int position)
    {
        // Out-of-range positions give null, which is how a short final row gets a null right item.
        return position < itemList.size() ? itemList.get(position) : null;
    }

    @Override
    public int getItemCount()
    {
        // Rows are rounded up: 5 items give ceil(2.5) = 3 rows, 4 give 2, none give 0.
        return (int) Math.ceil(itemList.size() * 1.0f / GRID_COUNT);
    }

    @Override
    public SpecialTopicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_module_special_topic_item, parent, false);
        return new SpecialTopicHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SpecialTopicHolder holder, int position)
    {
        // Row 2 binds items 4 and 5; with 5 items the right one is null.
        int pos = position * GRID_COUNT;
        holder.bind(getItemData(pos), getItemData(pos + 1));
    }

    class SpecialTopicHolder extends RecyclerView.ViewHolder
    {

        final ImageView mImgLeft;
        final ImageView mImgRight;

        HomePageItemBean leftBean;
        HomePageItemBean rightBean;

        private boolean isResize;

        public SpecialTopicHolder(View itemView)
        {
            super(itemView);
            mImgLeft = itemView.findViewById(R.id.home_spec_topic_item_left);
            mImgRight = itemView.findViewById(R.id.home_spec_topic_item_right);

            // size both images once from the left image's width
            mImgLeft.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                // isResize makes this run only on the first global layout; the listener stays
                // registered but does nothing afterwards. Example: a width of 1000 px gives both
                // images a height of 414 px.
                if (!isResize)
                {
                    final int width = mImgLeft.getWidth();

                    ViewGroup.LayoutParams leftLP = mImgLeft.getLayoutParams();
                    ViewGroup.LayoutParams rightLP = mImgRight.getLayoutParams();

                    leftLP.height = (int) (width * RATIO);
                    rightLP.height = leftLP.height;

                    mImgLeft.setLayoutParams(leftLP);
                    mImgRight.setLayoutParams(rightLP);

                    isResize = true;
                }

            });

            // leftBean is passed without a null check; each bound row has a left item because the
            // row count is rounded up from the item count.
            mImgLeft.setOnClickListener(v -> {
                if (listener != null)
                {
                    listener.onItemClick(leftBean);
                }
            });

            mImgRight.setOnClickListener(v -> {
                // rightBean is null when the last row has no right item.
                if (listener != null && rightBean != null)
                {
                    listener.onItemClick(rightBean);
                }
            });
        }

        public void bind(HomePageItemBean leftItem, HomePageItemBean rightItem)
        {
            leftBean = leftItem;
            rightBean = rightItem;

            if (leftItem != null)
            {
                PictureUtils.loadCircleCornerIntoView(mContext, leftItem.imageUrl, mImgLeft, 20, R.drawable.home_ver);
            }

            if (rightItem != null)
            {
                // Visibility is set again here because a recycled holder may come from a row that
                // hid its right image.
                mImgRight.setVisibility(View.VISIBLE);
                PictureUtils.loadCircleCornerIntoView(mContext, rightItem.imageUrl, mImgRight, 20, R.drawable.home_ver);
            }
            else
            {
                // INVISIBLE rather than GONE keeps the right image's space in the row, so the left
                // image keeps its place.
                mImgRight.setVisibility(View.INVISIBLE);
            }

        }
    }
}
