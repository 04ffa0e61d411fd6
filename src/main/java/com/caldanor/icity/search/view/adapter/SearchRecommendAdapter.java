/*
 * Shows recommended query strings in a RecyclerView, one text row per entry and at most six rows,
 * and passes a tapped row's string to one registered callback. The list starts empty so the
 * adapter can be attached before any data arrives.
 */
package com.caldanor.icity.search.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.search.R;

import java.util.ArrayList;
import java.util.List;

public class SearchRecommendAdapter extends RecyclerView.Adapter<SearchRecommendAdapter.Viewholder> {

    private static final String TAG = "SearchHistoryAdapter";
    private OnClickListener mOnClickListener;
    /**
     * setData stores the caller's list reference without copying it, so later changes to that list
     * show up on the next bind.
     */
    private List<String> searchList;

    public SearchRecommendAdapter() {
        searchList = new ArrayList<>();
    }

    public interface OnClickListener {
        void onClick(String s);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_recommend_item, parent, false);
        return new Viewholder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull final Viewholder holder, final int position) {
        LogProxy.i(TAG, "onBindViewHolder: " + searchList.get(position));
        holder.content.setText(searchList.get(position));
        // The listener captures the bound position, so a tap reports the entry at that index in
        // whatever list is current at tap time. With no callback set, a tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(searchList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (searchList != null && !searchList.isEmpty()) {
            // Caps the row count at six: a list of 10 entries shows its first 6, and a list of 4
            // shows all 4. A null or empty list gives 0 rows.
            return searchList.size() > 6 ? 6 : searchList.size();
        }
        return 0;
    }

    public class Viewholder extends RecyclerView.ViewHolder {
        TextView content;

        public Viewholder(View v) {
            super(v);
            content = v.findViewById(R.id.tv_recommend);
        }
    }

    public void setData(List<String> searchList) {
        this.searchList = searchList;
        notifyDataSetChanged();
    }
}
