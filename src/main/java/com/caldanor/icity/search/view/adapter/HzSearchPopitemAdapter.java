/*
 * Shows at most the first five strings of a list as tappable text rows. It reports the tapped
 * row's position, not its text, to the listener set through setOnPopItemClickListener.
 */
package com.caldanor.icity.search.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.search.R;

import java.util.ArrayList;
import java.util.List;

public class HzSearchPopitemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "HzSearchPopitemAdapter";
    /**
     * Replaced by reference in setData. It must not be set to null, because getItemCount reads its
     * size directly.
     */
    private List<String> searchList = new ArrayList<>();//数组
    private popItemClickListener onPopItemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_pop_item_text, parent, false);
        return new ItemViewHolder(view);
    }

    public void setOnPopItemClickListener(popItemClickListener onPopItemClickListener) {
        this.onPopItemClickListener = onPopItemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder){
            ((ItemViewHolder) holder).content.setText(searchList.get(position));
            ((ItemViewHolder) holder).content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPopItemClickListener!= null){
                        // The listener is optional, and taps are ignored until one is set. The
                        // position is the one bound to the row.
                        onPopItemClickListener.onPopItemClickListener(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: 8 strings give 5 rows, so only positions 0–4 can be reported. 3 strings give 3
        // rows.
        return searchList.size() <= 5 ? searchList.size() : 5;
    }

    public void setData(List<String> searchList) {
        this.searchList = searchList;
        notifyDataSetChanged();
    }

    public interface popItemClickListener{
        void onPopItemClickListener(int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView content;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.tv_search_text);
        }
    }
}
