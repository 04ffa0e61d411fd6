/*
 * Shows HomePageItemBean entries as banner rows with a screen-width-scaled image, a name and a
 * comment line, and reports taps to an AdapterEventListener. The adapter itself is the click
 * handler for every row. It finds the tapped item by asking the RecyclerView passed at
 * construction for the view's layout position. Data arrives through setOperationVerticalList,
 * which does not notify, or refreshView, which diffs and dispatches only the changes.
 */
package com.caldanor.icity.search.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.ib.ICityDiffCallBack;
import com.caldanor.icity.ib.util.PictureUtils;
import com.caldanor.icity.search.R;
import com.caldanor.icity.search.model.HomePageItemBean;
import com.caldanor.icity.search.view.AdapterEventListener;

import java.util.ArrayList;

public class OperationVerticalAdapter extends RecyclerView.Adapter<OperationVerticalAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Must be set before the adapter is attached, because getItemCount reads its size.
     */
    private ArrayList<HomePageItemBean> mOperationVerticalList;
    private RecyclerView recyclerView;
    private AdapterEventListener listener;

    public OperationVerticalAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Swaps the list without notifying, so it suits the first load before attaching; use
     * refreshView for later updates.
     */
    public void setOperationVerticalList(ArrayList<HomePageItemBean> operationVerticalList) {
        mOperationVerticalList = operationVerticalList;
    }

    public void setListener(AdapterEventListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_layout_main_operation_vertical_item_new, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomePageItemBean bean = getItem(position);
        // The image's parent must be a LinearLayout for this cast to hold.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.image.getLayoutParams();
        int screenWdith = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext());
        // Height is one third of the screen width, e.g. a 720 px screen gives 720*230/690 = 240
        // px.
        lp.height = screenWdith*230/690;
        holder.image.setLayoutParams(lp);
        PictureUtils.loadTopCircleCornerIntoView(recyclerView.getContext(),bean.getImageUrl(), holder.image, 6,
                R.drawable.operation_vertical_item_image_default);
        holder.title.setText(bean.name);
        holder.description.setText(bean.comment);
        // One shared listener serves all rows, so no new object is made per bind; onClick works
        // out which row was tapped from the view.
        holder.itemView.setOnClickListener(this);
    }

    private HomePageItemBean getItem(int position) {
        return mOperationVerticalList.get(position);
    }

    @Override
    public int getItemCount() {
        return mOperationVerticalList.size();
    }

    @Override
    public void onClick(View view) {
        // itemView is the view the listener is set on, so its layout position maps straight to the
        // list index.
        int position = recyclerView.getChildLayoutPosition(view);
        // The listener has to be set before any row is tapped.
        listener.onOperationVerticalClick(getItem(position));
    }

    public void refreshView(ArrayList<HomePageItemBean> operationVerticalList) {
        // The diff runs against the old list before the field is replaced, with move detection
        // off, so the dispatched changes describe the old-to-new step.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ICityDiffCallBack(mOperationVerticalList, operationVerticalList), false);
        mOperationVerticalList = operationVerticalList;
        diffResult.dispatchUpdatesTo(this);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView description;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.operation_vertical_item_image);
            title = itemView.findViewById(R.id.operation_vertical_item_title);
            description = itemView.findViewById(R.id.operation_vertical_item_description);
        }
    }
}
