/*
 * Shows grouped search results as a vertical list where each row has a title and its own nested
 * RecyclerView of entries. The caller passes a list of groups to setData, which replaces the
 * backing list and redraws every row. onBindViewHolder then pushes each group's entries into the
 * nested HzSearchItemAdapter of that row.
 */
package com.caldanor.icity.search.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.search.R;
import com.caldanor.icity.search.model.SearchResultBeanJMS;

import java.util.ArrayList;
import java.util.List;

public class HzSearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "SearchHistoryAdapter";
    /**
     * Starts as an empty list so it is not null before setData runs; setData can still set it to
     * null, which getItemCount treats as zero rows.
     */
    private List<SearchResultBeanJMS.SearchResult> searchList = new ArrayList<>();

    public HzSearchResultAdapter() {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ResultViewHolder){
            SearchResultBeanJMS.SearchResult result = searchList.get(position);
            ResultViewHolder resultViewHolder = (ResultViewHolder) holder;
            resultViewHolder.title.setText(result.getTitle());
            // Rows are recycled, so the layout manager and inner adapter are created only the
            // first time a row view is bound; later binds reuse them and only pass in new entries.
            if (resultViewHolder.result.getLayoutManager() == null) {
                resultViewHolder.result.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
            }
            if (resultViewHolder.result.getAdapter() == null) {
                resultViewHolder.result.setAdapter(new HzSearchItemAdapter());
            }
            // Turns off nested scrolling on the inner list so scroll gestures over it are handled
            // by the outer list.
            ViewCompat.setNestedScrollingEnabled(resultViewHolder.result, false);
            RecyclerView.Adapter adapter = resultViewHolder.result.getAdapter();
            if(adapter instanceof HzSearchItemAdapter){
                HzSearchItemAdapter searchItemAdapter = (HzSearchItemAdapter) adapter;
                searchItemAdapter.setData(result.getList());
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        return searchList == null || searchList.isEmpty() ? 0 : searchList.size();
    }

    public void setData(List<SearchResultBeanJMS.SearchResult> agencies) {
        // Keeps the given reference; notifyDataSetChanged rebinds all visible rows because no
        // per-item change is worked out.
        this.searchList = agencies;
        notifyDataSetChanged();
    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {

        RecyclerView result;
        TextView title;

        public ResultViewHolder(@NonNull View itemView) {
            super(itemView);
            result = itemView.findViewById(R.id.search_result_inner);
            title = itemView.findViewById(R.id.search_result_title);
        }
    }

}
