/*
 * Binds a list of error texts to a RecyclerView, one TextView row per string. The row count is the
 * size of the list.
 */
package com.caldanor.comp_user_center.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.comp_user_center.R;

import java.util.ArrayList;

/**
 * The reasons a city account is refused, one a row.
 */
public class AccountNumberPromptAdapter extends RecyclerView.Adapter<AccountNumberPromptAdapter.ViewHolder> {
    private final Context context;
    /**
     * Must not be null, because getItemCount and onBindViewHolder read it directly.
     */
    private ArrayList<String> errorMessageList;

    public AccountNumberPromptAdapter(Context context, ArrayList<String> errorMessageList) {
        this.context = context;
        // Keeps the caller's list itself, while setErrorMessageList copies. Changes to a list
        // passed here appear only after the adapter is notified.
        this.errorMessageList = errorMessageList;
    }

    public void setErrorMessageList(ArrayList<String> errorMessageList) {
        this.errorMessageList = new ArrayList<>(errorMessageList);
        // Redraws every row, since the new list may differ from the old one in both length and
        // content.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent but with attachToRoot false, so the row gets the parent's
        // layout params and RecyclerView does the adding.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.user_center_item_account_number_prompt, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.message.setText(errorMessageList.get(position));
    }

    @Override
    public int getItemCount() {
        return errorMessageList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView message;

        ViewHolder(View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.tv_error_message);
        }
    }
}
