/*
 * Shows a user's frequently used apps from a SquareBean as a list with one extra trailing slot
 * after the last app. In normal mode each app row shows its icon, name, a label (image or text)
 * and an optional message badge, and a tap turns the item into an IcityBean that is handed to
 * ClickHelperUtil for navigation. In editing mode badges are hidden, each app shows a delete
 * button that reports the tapped item to RemoveFromCollectionListener, and the trailing slot shows
 * an empty placeholder while there is room for more apps. Drag moves go through onItemMove, which
 * first tells the listener to reorder and then animates the move. setEditing and setData rebind
 * every row.
 */
package com.caldanor.icity.square.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.view.BadgeView;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.IcityPUtils;
import com.caldanor.icity.ib.util.PictureUtils;
import com.caldanor.icity.square.R;
import com.caldanor.icity.square.model.SquareBean;

public class OfenUseAdater extends RecyclerView.Adapter<OfenUseAdater.SquareViewHolder>
        implements ItemTouchHelperAdapter {
    private static final String TAG = "OfenUseAdater";
    private Context mContext;
    private SquareBean mSquareBean;
    /**
     * Badge counts indexed by app code: 0 to 3 map to the four codes matched in the normal-mode
     * binding. When null, badges are left untouched.
     */
    private int[] messageCount;
    /**
     * Read on every bind to pick between the edit layout and the normal layout, so it only takes
     * effect after a rebind.
     */
    private boolean isEditing = false;

    public void setEditing(boolean editing) {
        isEditing = editing;
        notifyDataSetChanged();
    }

    public OfenUseAdater(Context context, SquareBean squareBean, int[] messageCount) {
        mContext = context;
        mSquareBean = squareBean;
        this.messageCount = messageCount;
    }

    @Override
    public SquareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SquareViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sq_section_application_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SquareViewHolder holder, int position) {
        dealSquareView(holder, position);
    }


    /**
     * One row more than the list holds, for the trailing slot: 3 apps give 4 rows, and position 3
     * is the slot. A null bean gives no rows.
     */
    @Override
    public int getItemCount() {
        if (mSquareBean != null) {
            return mSquareBean.list.size() + 1;
        }
        return 0;
    }

    /**
     * Every position reports COMMON_ITEM, so all rows share one layout and COMMON_HEADER is never
     * returned here.
     */
    @Override
    public int getItemViewType(int position) {

        return COMMON_ITEM;
    }

    public static final int COMMON_HEADER = 1;
    public static final int COMMON_ITEM = 2;

    /**
     * Fully configures a recycled holder for either mode. It sets visibility explicitly on each
     * branch because a holder may still show views from its previous use.
     */
    private void dealSquareView(SquareViewHolder holder, final int position) {
        if (isEditing) {
            holder.badgeView.setVisibility(View.GONE);
            // appCount is the maximum number of frequent apps and must parse as an int, or this
            // throws NumberFormatException. With appCount "8" and 5 apps, position 5 shows the
            // empty placeholder. With 8 apps, both views are hidden.
            int ofenUseCount = Integer.parseInt(mSquareBean.appCount);
            int currentUseCount = mSquareBean.list.size();

            if (position == currentUseCount) {
                if (currentUseCount < ofenUseCount) {
                    holder.emptymageView.setVisibility(View.VISIBLE);
                    holder.itemRelativeLayout.setVisibility(View.GONE);
                } else {
                    holder.emptymageView.setVisibility(View.GONE);
                    holder.itemRelativeLayout.setVisibility(View.GONE);
                }
            } else if (position < mSquareBean.list.size()) {
                SquareBean.SquareItemBean squareItemBean = mSquareBean.list.get(position);
                if(squareItemBean != null){
                    IcityPUtils.loadPictureIntoViewAndDefaut(mContext, squareItemBean.imgUrl, holder.iconImageView, R.drawable.icity_default, R.drawable.icity_default);
                    holder.nameTextView.setText(squareItemBean.name);

                    // A label image URL takes priority over label text. With neither, both label
                    // views are hidden.
                    if(TextUtils.isEmpty(squareItemBean.iconUrl)){
                        if(TextUtils.isEmpty(squareItemBean.iconContent)){
                            holder.labelImageView.setVisibility(View.GONE);
                            holder.labelTextView.setVisibility(View.GONE);
                        }else{
                            holder.labelImageView.setVisibility(View.GONE);
                            holder.labelTextView.setVisibility(View.VISIBLE);
                            holder.labelTextView.setText(squareItemBean.iconContent);
                        }
                    }else{
                        holder.labelImageView.setVisibility(View.VISIBLE);
                        holder.labelTextView.setVisibility(View.GONE);
                        PictureUtils.loadPictureIntoViewAndDefaut(mContext, squareItemBean.iconUrl, holder.labelImageView, R.drawable.square_icon_default, R.drawable.square_icon_default);
                    }
                }
                holder.emptymageView.setVisibility(View.GONE);
                holder.itemRelativeLayout.setVisibility(View.VISIBLE);

                // In edit mode the row is grey and not clickable, and only the delete button
                // responds.
                holder.itemRelativeLayout.setBackgroundResource(R.color.color_F4F4F4);
                holder.itemRelativeLayout.setClickable(false);
                holder.addImageView.setVisibility(View.VISIBLE);
                // The position is stored on the view; a tap reads the holder's current position.
                holder.addImageView.setTag(position);
                holder.addImageView.setImageResource(R.drawable.collection_del);
                holder.addImageView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {

                        if (removeFromCollectionListener != null) {

                            // The position is read again at tap time because drags or removals may
                            // have shifted rows since binding. NO_POSITION means the holder is
                            // detached or waiting for layout, so the tap is ignored.
                            int position = holder.getAdapterPosition();
                            if (position == RecyclerView.NO_POSITION) {
                                return;
                            }
                            SquareBean.SquareItemBean currentApp = mSquareBean.list.get(position);
                            removeFromCollectionListener.removeFromCollectionFromAdapter(currentApp);
                        }
                    }
                });
            }

        } else {
            // Normal mode: app rows are bound as in edit mode but get a badge and a navigation tap
            // instead of a delete button.
            if (position < mSquareBean.list.size()) {
                SquareBean.SquareItemBean squareItemBean = mSquareBean.list.get(position);
                if(squareItemBean != null){
                    IcityPUtils.loadPictureIntoViewAndDefaut(mContext, squareItemBean.imgUrl, holder.iconImageView, R.drawable.icity_default, R.drawable.icity_default);
                    holder.nameTextView.setText(squareItemBean.name);

                    if(TextUtils.isEmpty(squareItemBean.iconUrl)){
                        if(TextUtils.isEmpty(squareItemBean.iconContent)){
                            holder.labelImageView.setVisibility(View.GONE);
                            holder.labelTextView.setVisibility(View.GONE);
                        }else{
                            holder.labelImageView.setVisibility(View.GONE);
                            holder.labelTextView.setVisibility(View.VISIBLE);
                            holder.labelTextView.setText(squareItemBean.iconContent);
                        }
                    }else{
                        holder.labelImageView.setVisibility(View.VISIBLE);
                        holder.labelTextView.setVisibility(View.GONE);
                        IcityPUtils.loadPictureIntoViewAndDefaut(mContext, squareItemBean.iconUrl, holder.labelImageView, R.drawable.square_icon_default, R.drawable.square_icon_default);
                    }
                    //更改工单消息提醒
                    if(messageCount != null){
                        // Codes not listed keep a count of 0, so their badge stays hidden.
                        int count = 0;
                        switch (squareItemBean.code){
                            case "H_suishoupai":
                                count = messageCount[0];
                                break;
                            case "H_gov_illegalBuilding":
                                count = messageCount[1];
                                break;
                            case "H_gov_woodpecker":
                                count = messageCount[2];
                                break;
                            case "H_gov_12345hotline":
                                count = messageCount[3];
                                break;
                        }
                        BadgeView badgeView = holder.badgeView;
                        // The badge is drawn over the label image.
                        badgeView.setTargetView(holder.labelImageView);
                        badgeView.setBackgroundResource(R.drawable.sq_micro_app_message);
                        badgeView.setBadgeCount(count);
                        // Hidden first, then shown only for a positive count, so a recycled holder
                        // does not keep a badge from another app.
                        badgeView.setVisibility(View.GONE);
                        if(count > 0){
                            badgeView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                holder.itemRelativeLayout.setVisibility(View.VISIBLE);
                holder.itemRelativeLayout.setBackgroundResource(R.drawable.sq_item_selector);


                // Copies the bound item's fields into a new IcityBean, marks the source page with
                // the sq_tab string, and passes it to doJump.
                holder.itemRelativeLayout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        IcityBean icityBean = new IcityBean();
                        icityBean.setType(squareItemBean.type);
                        icityBean.setCode(squareItemBean.code);
                        icityBean.setGotoUrl(squareItemBean.gotoUrl);
                        icityBean.setIsShare(squareItemBean.isShare);
                        icityBean.setLevel(squareItemBean.level);
                        icityBean.setName(squareItemBean.name);
                        icityBean.setDescription(squareItemBean.description);
                        icityBean.setId(squareItemBean.id);
                        icityBean.setImgUrl(squareItemBean.imgUrl);
                        icityBean.setFromPage(mContext.getString(R.string.sq_tab));
                        icityBean.isSupportShortcut = squareItemBean.isSupportShortcut;
                        icityBean.setSecurity(squareItemBean.security);
                        icityBean.isShowTopTitle = squareItemBean.isShowTopTitle;
                        icityBean.disableTip = squareItemBean.tip;
                        icityBean.appType = squareItemBean.appType;
                        icityBean.levelJson = squareItemBean.levelJson;
                        icityBean.hintJson = squareItemBean.hintJson;

                        ClickHelperUtil.getInstance().doJump(icityBean, false);
                    }
                });
                holder.itemRelativeLayout.setTag(position);

                holder.addImageView.setTag(position);
                // The delete button and the placeholder exist only in edit mode.
                holder.addImageView.setVisibility(View.GONE);
                holder.emptymageView.setVisibility(View.GONE);
            } else if (position == mSquareBean.list.size()) {
                holder.itemRelativeLayout.setVisibility(View.GONE);
                holder.emptymageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the data source and rebinds all rows. A null bean empties the list.
     */
    public void setData(SquareBean squareBean) {
        mSquareBean = squareBean;
        this.notifyDataSetChanged();
    }

    /**
     * For changes made in place to the current bean's list.
     */
    public void updateData() {
        this.notifyDataSetChanged();
    }

    class SquareViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemRelativeLayout;
        private ImageView iconImageView;
        private ImageView labelImageView;
        private TextView labelTextView;
        private TextView nameTextView;
        private BadgeView badgeView;
        private ImageView addImageView;
        private RelativeLayout emptymageView;

        public SquareViewHolder(View itemView) {
            super(itemView);
            itemRelativeLayout = itemView.findViewById(R.id.relative_layout_item);
            iconImageView = itemView.findViewById(R.id.image_view_icon);
            labelImageView = itemView.findViewById(R.id.image_view_label);
            nameTextView = itemView.findViewById(R.id.text_view_name);
            addImageView = itemView.findViewById(R.id.image_view_add);
            // The badge is created in code rather than found in the layout; it is attached to a
            // target view during binding.
            badgeView = new BadgeView(mContext);
            labelTextView = itemView.findViewById(R.id.tv_application_label);
            emptymageView = (RelativeLayout) itemView.findViewById(R.id.relative_layout_empty);
        }
    }

    /**
     * Drops moves onto positions past the trailing slot and moves of the trailing slot itself; a
     * move onto the slot's position is still passed on. The listener is used without a null check,
     * so it must be set before dragging. It reorders the data first, then the adapter animates the
     * row.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {

        if (toPosition > mSquareBean.list.size()) {
            return;
        }

        if (fromPosition == mSquareBean.list.size()) {
            return;
        }
        removeFromCollectionListener.notifyResultSquenceChanged(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

    }

    /**
     * Receives delete taps and reorder events. callClickFromAdapter is not called anywhere in this
     * adapter.
     */
    private RemoveFromCollectionListener removeFromCollectionListener;

    public void setRemoveFromCollectionListener(RemoveFromCollectionListener listener) {
        this.removeFromCollectionListener = listener;
    }

    public interface RemoveFromCollectionListener {
        void removeFromCollectionFromAdapter(SquareBean.SquareItemBean squareItemBean);

        void callClickFromAdapter();

        void notifyResultSquenceChanged(int fromPosition, int toPosition);
    }
}
