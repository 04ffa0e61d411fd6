/*
 * Shows a list of SearchValue items in one of two row styles, chosen for the whole adapter by the
 * type string passed to the constructor. "chain_goods" gives product cards with logo, name and
 * price, and any other value gives banner rows with image, name and description. Data comes in
 * through setOperationVerticalList, which swaps the list without notifying, or refreshView, which
 * diffs the old and new lists and dispatches only the changes. Taps go to an OnItemClickListener,
 * and the RecyclerView given at construction supplies the context and maps a tapped view back to
 * its position.
 */
package com.caldanor.icity.search.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.ib.ICityDiffCallBack;
import com.caldanor.icity.ib.util.PictureUtils;
import com.caldanor.icity.search.R;
import com.caldanor.icity.search.model.SearchValue;

import java.util.List;

public class OperationHorizontalAdapter extends RecyclerView.Adapter {
    /**
     * Has no initial value, so a list must be set before the adapter is attached, because
     * getItemCount reads its size.
     */
    private List<SearchValue> searchValues;
    private RecyclerView recyclerView;
    private OnItemClickListener listener;
    /**
     * Callback for a tapped row; it receives the item at the row's layout position at the moment
     * of the tap.
     */
    public interface OnItemClickListener {
        void onOperationHorizontalClick(SearchValue bean);
    }

    /**
     * Compared with CHAIN_GOODS in getItemViewType; since it is fixed at construction, all rows
     * share one view type.
     */
    private String type = "";
    private static final String CHAIN_GOODS = "chain_goods";

    public OperationHorizontalAdapter(RecyclerView recyclerView, String type) {
        this.recyclerView = recyclerView;
        this.type = type;
    }


    /**
     * Replaces the list without any notify call, so the caller has to trigger a redraw itself or
     * call this before the adapter is attached.
     */
    public void setOperationVerticalList(List<SearchValue> searchValues) {
        this.searchValues = searchValues;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final static int OPERATION = 0;
    private final static int CHAIN_GOOD = 1;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType){
            case OPERATION:
                return new OperationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_layout_main_operation_vertical_item_new, parent, false));
            case CHAIN_GOOD:
                return new ChainGoodsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_layout_searchresult_chain_goods, parent, false));
            // Any other view type falls back to the banner layout.
            default:
                return new OperationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_layout_main_operation_vertical_item_new, parent, false));

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Ignores the position: with type "chain_goods" every row is CHAIN_GOOD, and with "" or
        // null every row is OPERATION, since TextUtils.equals accepts null.
        if(TextUtils.equals(type, CHAIN_GOODS)){
            return CHAIN_GOOD;
        }else{
            return OPERATION;
        }


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Works out the view type again from the position instead of checking the holder class;
        // the two always agree because the type does not vary by position.
        int itemViewType = this.getItemViewType(position);
        if(itemViewType == CHAIN_GOOD){
            ChainGoodsViewHolder chainGoodsViewHolder = (ChainGoodsViewHolder)holder;
            SearchValue bean = searchValues.get(position);
            PictureUtils.loadTopCircleCornerIntoView(recyclerView.getContext(),bean.getLogo(), chainGoodsViewHolder.image, 6,
                    R.drawable.operation_vertical_item_image_default);
            chainGoodsViewHolder.title.setText(bean.getName());
            // Prefixes the price with the yen sign and appends the value as returned, e.g. "12.5"
            // shows as "¥12.5".
            String price = "\u00a5"+bean.getGoodsPrice();
            chainGoodsViewHolder.price.setText(price);
            // The click handler is attached only when a listener exists at bind time, so a
            // listener set later reaches only rows bound after that.
            if(listener!=null) {
                chainGoodsViewHolder.mParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is looked up when the tap happens rather than captured at
                        // bind, so a row that moved since binding still reports the item it now
                        // shows.
                        int position = recyclerView.getChildLayoutPosition(view);
                        listener.onOperationHorizontalClick(getItem(position));
                    }
                });
            }

        }else if (itemViewType == OPERATION){
            OperationViewHolder operationViewHolder = (OperationViewHolder)holder;
            SearchValue bean = searchValues.get(position);
            // This cast needs the image's parent to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)operationViewHolder.image.getLayoutParams();
            int screenWdith = DeviceUtil.getDeviceScreenWidth(recyclerView.getContext());
            // Scales the image height to the screen width at 230:690, i.e. one third, e.g. a 1080
            // px screen gives 1080*230/690 = 360 px; multiplying first keeps the integer division
            // exact.
            lp.height = screenWdith*230/690;
            operationViewHolder.image.setLayoutParams(lp);
            PictureUtils.loadTopCircleCornerIntoView(recyclerView.getContext(), bean.getImage(), operationViewHolder.image, 6,
                    R.drawable.operation_vertical_item_image_default);
            operationViewHolder.title.setText(bean.getName());
            operationViewHolder.description.setText(bean.getDescription());

            if(listener!=null) {
                operationViewHolder.mParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same position lookup at tap time as the product card branch.
                        int position = recyclerView.getChildLayoutPosition(view);
                        listener.onOperationHorizontalClick(getItem(position));
                    }
                });
            }
        }


    }

    private SearchValue getItem(int position) {
        return searchValues.get(position);
    }

    @Override
    public int getItemCount() {
        return searchValues.size();
    }

    public void refreshView(List<SearchValue> activityList) {
        // ICityDiffCallBack compares the old and new lists with move detection off; the field is
        // swapped after the diff is computed but before dispatching, so the rebinds it triggers
        // read the new items.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ICityDiffCallBack(searchValues, activityList), false);
        searchValues = activityList;
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Views of a banner row; mParent is the container that receives the tap.
     */
    static class OperationViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView description;
        LinearLayout mParent;

        OperationViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.operation_vertical_item_image);
            title = itemView.findViewById(R.id.operation_vertical_item_title);
            description = itemView.findViewById(R.id.operation_vertical_item_description);
            mParent = itemView.findViewById(R.id.ooperation_vertical);
        }
    }

    /**
     * Views of a product card; mParent is the container that receives the tap.
     */
    static class ChainGoodsViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView price;
        public ImageView priceUnit;
        ConstraintLayout mParent;

        ChainGoodsViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.chain_goods_img);
            title = itemView.findViewById(R.id.chain_goods_name);
            price = itemView.findViewById(R.id.chain_goods_price);
            priceUnit = itemView.findViewById(R.id.chain_goods_priceunit);
            mParent = itemView.findViewById(R.id.chain_goods);
        }
    }
}
