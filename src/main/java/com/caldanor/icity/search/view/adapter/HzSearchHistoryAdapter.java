/*
 * Lists search history words in a RecyclerView with a "show more" toggle row. Collapsed, it shows
 * at most five words plus the toggle; expanded, it shows every word plus the toggle, up to 20
 * rows. getItemViewType picks between the word layout and the toggle layout and their holders.
 * Tapping a word passes its text to the listener set through setOnClickListener. Tapping the
 * toggle's text or icon flips showAll and rebinds the whole list.
 */
package com.caldanor.icity.search.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.search.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史记录Adapter
 */
public class HzSearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "SearchHistoryAdapter";
    /**
     * Replaced by reference in setData. getItemCount treats null or empty as zero rows.
     */
    private List<String> searchList = new ArrayList<>();//文字数组

    /**
     * False means the collapsed view. It is flipped only by the toggle row.
     */
    private boolean showAll = false;

    public void setOnClickListener(OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    private OnClickListener mOnClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is a word row and type 2 the toggle row. Any other type falls back to a word row.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_history_item, parent, false);
            return new MyViewholder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_show_item_history, parent, false);
            return new Viewholder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_history_item, parent, false);
        return new MyViewholder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewholder) {
            ((MyViewholder) holder).content.setText(searchList.get(position));

            ((MyViewholder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setOnClickListener must have been called before a word is tapped. The text
                    // is read from the list at the bound position when the tap happens.
                    mOnClickListener.onClick(searchList.get(position));
                }
            });
        } else if (holder instanceof Viewholder) {
            if (showAll) {
                ((Viewholder) holder).showAll.setText(R.string.search_more_desc_2);
                ((Viewholder) holder).icon.setImageResource(R.drawable.search_arrow_close);
            } else {
                ((Viewholder) holder).showAll.setText(R.string.search_more_desc_1);
                ((Viewholder) holder).icon.setImageResource(R.drawable.search_arrow_more);
            }
            ((Viewholder) holder).showAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text and icon both flip the same flag. notifyDataSetChanged makes the
                    // list recompute the row count and types for the new mode.
                    showAll = !showAll;
                    notifyDataSetChanged();
                }
            });
            ((Viewholder) holder).icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAll = !showAll;
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Expanded: the last row is the toggle unless there are 20 or more words, in which case
        // every row is a word. Collapsed: the last row is the toggle only when there are more than
        // five rows.
        if (showAll){
            if (position == getItemCount() - 1){
                if (searchList.size() >= 20){
                    return 1;
                }
                return 2;
            }
            return 1;
        }
        if (position != getItemCount() - 1 || getItemCount() <= 5){
            return 1;
        }
        return 2;

    }

    @Override
    public int getItemCount() {
        if (showAll){
            // Example: 8 words give 6 rows collapsed (5 words and the toggle) and 9 rows expanded
            // (8 words and the toggle). 25 words give 6 rows collapsed and exactly 20 word rows
            // expanded.
            return searchList == null || searchList.isEmpty() ? 0 : searchList.size() >= 20 ? 20 : searchList.size() + 1;
        }
        return searchList == null || searchList.isEmpty() ? 0 : searchList.size() <= 5 ? searchList.size() : 6;
    }

    public void setData(List<String> searchList) {
        this.searchList = searchList;
        notifyDataSetChanged();
    }

    public interface OnClickListener {
        void onClick(String str);
    }
    public class MyViewholder extends RecyclerView.ViewHolder {
        TextView content;
        public MyViewholder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.history_item_name);
        }
    }

    public class Viewholder extends RecyclerView.ViewHolder {
        TextView showAll;
        ImageView icon;
        public Viewholder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.search_item_show_icon);
            showAll = itemView.findViewById(R.id.history_item_show);
        }
    }
}
