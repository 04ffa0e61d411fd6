/*
 * Binds one page of square items into a RecyclerView grid, and switches each cell between a normal
 * tappable tile and an edit tile with delete and pin buttons. Items live in an internal list that
 * is filled by copying from the caller. Each cell's position is stored as a view tag so the shared
 * click handlers can find its item. Edit actions report an absolute index to EditListener, which
 * is the page index times 8 plus the position in the page. Normal taps turn the item into an
 * IcityBean and pass it to ClickHelperUtil.
 */
package com.caldanor.icity.square.view.ytsquare;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.PictureUtils;
import com.caldanor.icity.square.R;
import com.caldanor.icity.square.model.SquareBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter itself is the click listener for both tile taps and pin buttons; onClick tells them
 * apart by view id.
 */
public class AppItemAdapter extends RecyclerView.Adapter<AppItemAdapter.ItemViewHolder> implements View.OnClickListener {

    /**
     * Receives delete and pin events; while it is null, both edit buttons do nothing.
     */
    private EditListener mEditListener;

    /**
     * Only matters in edit mode, where a true value caps the item count at 8.
     */
    private boolean mLast;

    /**
     * Owned by the adapter: setters copy elements in rather than keep the caller's list, and
     * deletes and inserts change it in place.
     */
    private ArrayList<SquareBean.SquareItemBean> mLIst;

    private boolean isEditing = false;

    /**
     * 该列表第几页->用于计算列表索引
     */
    private int mIndex;

    private String mType;

    /**
     * Does not notify, so the new value takes effect only when the RecyclerView next asks for the
     * item count.
     */
    public void setmLast(boolean mLast) {
        this.mLast = mLast;
    }

    /**
     * index is the page number used to turn in-page positions into absolute indexes.
     */
    public AppItemAdapter(boolean mLast, String type, int index) {
        this.mLast = mLast;
        this.mType = type;
        this.mIndex = index;
        mLIst = new ArrayList<>();
    }

    public void setmEditListener(EditListener mEditListener) {
        this.mEditListener = mEditListener;
    }

    /**
     * Clears then copies, so later changes to the argument do not reach the adapter; a null
     * argument makes addAll throw.
     */
    public void setmLIst(ArrayList<SquareBean.SquareItemBean> mLIst) {
        this.mLIst.clear();
        this.mLIst.addAll(mLIst);
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_application_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Payloads are ignored; the base implementation falls through to the full two-argument bind
     * below.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {


        // Recycled holders may come from either mode, so each branch resets the visibility,
        // background and clickability of every view it uses.
        if (isEditing) {
            if (position < mLIst.size()) {
                SquareBean.SquareItemBean bean = mLIst.get(position);
                if (bean != null) {
                    PictureUtils.loadPictureIntoViewAndDefaut(holder.itemView.getContext(), bean.imgUrl, holder.iconImageView, R.drawable.icity_default, R.drawable.icity_default);
                    holder.nameTextView.setText(bean.name);
                    // The label prefers the iconUrl image, falls back to the iconContent text, and
                    // hides both when both are empty.
                    if (TextUtils.isEmpty(bean.iconUrl)){
                        if(!TextUtils.isEmpty(bean.iconContent)) {
                            holder.labelImageView.setVisibility(View.GONE);
                            holder.labelTextView.setVisibility(View.VISIBLE);
                            holder.labelTextView.setText(bean.iconContent);
                        }else{
                            holder.labelImageView.setVisibility(View.GONE);
                            holder.labelTextView.setVisibility(View.GONE);
                        }
                    }else{
                        holder.labelImageView.setVisibility(View.VISIBLE);
                        holder.labelTextView.setVisibility(View.GONE);
                        PictureUtils.loadPictureIntoViewAndDefaut(holder.itemView.getContext(), bean.iconUrl, holder.labelImageView, R.drawable.square_icon_default, R.drawable.square_icon_default);
                    }
                }
                holder.emptymageView.setVisibility(View.GONE);
                holder.itemRelativeLayout.setVisibility(View.VISIBLE);
                // In edit mode the tile shows a pressed look and is not clickable, so taps go only
                // to the delete and pin buttons.
                holder.itemRelativeLayout.setBackgroundResource(R.drawable.app_item_press_shape);
                holder.itemRelativeLayout.setClickable(false);
                holder.itemRelativeLayout.setPressed(true);


                holder.addImageView.setVisibility(View.VISIBLE);
                holder.topImageView.setVisibility(View.VISIBLE);
                // The tags carry the bind-time position that the click handlers read back.
                holder.addImageView.setTag(position);
                holder.topImageView.setTag(position);
                holder.addImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This local shadows the page-index field, which is why the outer value is
                        // reached as AppItemAdapter.this.mIndex below.
                        int mIndex = (int) v.getTag();
                        // Same as mIndex < size, so a stale tag past the end of the list is
                        // ignored.
                        if (mEditListener != null && mLIst!=null && mLIst.size()>=(mIndex+1)) {
                            SquareBean.SquareItemBean bean = mLIst.get(mIndex);
                            // The item is removed before the listener runs, and the listener gets
                            // the removed bean with its absolute index, e.g. page 1 position 2
                            // gives 1*8+2 = 10.
                            mLIst.remove(mIndex);
                            mEditListener.onDeleteClick(AppItemAdapter.this.mIndex * 8 +mIndex,bean);
                            // Animates only this removal instead of rebinding the whole page.
                            notifyItemRemoved(mIndex);
                        }
                    }
                });
                // Pin taps go to onClick, which reads the same position tag.
                holder.topImageView.setOnClickListener(this);
            } else if (position == mLIst.size()) {

                holder.emptymageView.setVisibility(View.VISIBLE);
                holder.itemRelativeLayout.setVisibility(View.GONE);
            } else {
                holder.emptymageView.setVisibility(View.GONE);
                holder.itemRelativeLayout.setVisibility(View.GONE);
            }
        } else {
            // Normal mode uses the same label rules, but the tile is clickable and opens the item.
            if (position < mLIst.size()) {
                SquareBean.SquareItemBean bean = mLIst.get(position);
                if (bean != null) {
                    PictureUtils.loadPictureIntoViewAndDefaut(holder.itemView.getContext(), bean.imgUrl, holder.iconImageView, R.drawable.icity_default, R.drawable.icity_default);
                    holder.nameTextView.setText(bean.name);
                    if (TextUtils.isEmpty(bean.iconUrl)){
                        if(!TextUtils.isEmpty(bean.iconContent)) {
                            holder.labelImageView.setVisibility(View.GONE);
                            holder.labelTextView.setVisibility(View.VISIBLE);
                            holder.labelTextView.setText(bean.iconContent);
                        }else{
                            holder.labelImageView.setVisibility(View.GONE);
                            holder.labelTextView.setVisibility(View.GONE);
                        }
                    }else{
                        holder.labelImageView.setVisibility(View.VISIBLE);
                        holder.labelTextView.setVisibility(View.GONE);
                        PictureUtils.loadPictureIntoViewAndDefaut(holder.itemView.getContext(), bean.iconUrl, holder.labelImageView, R.drawable.square_icon_default, R.drawable.square_icon_default);
                    }
                }
                holder.itemRelativeLayout.setVisibility(View.VISIBLE);
                holder.itemRelativeLayout.setClickable(true);
                // Clears the pressed look a holder may still carry from edit mode.
                holder.itemRelativeLayout.setPressed(false);

                holder.itemRelativeLayout.setBackgroundResource(R.drawable.app_item_selector);


                holder.itemRelativeLayout.setOnClickListener(this);
                // jumpDetail reads this tag to find the tapped item.
                holder.itemRelativeLayout.setTag(position);
                holder.addImageView.setTag(position);
                holder.topImageView.setTag(position);
                // The edit buttons are hidden but keep fresh tags.
                holder.topImageView.setVisibility(View.GONE);
                holder.addImageView.setVisibility(View.GONE);

                holder.emptymageView.setVisibility(View.GONE);

            } else if (position == mLIst.size()) {
                holder.itemRelativeLayout.setVisibility(View.GONE);
                holder.emptymageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // With mLast set and editing on, at most 8 cells are shown, e.g. 10 items give 8 and 5
        // items give 5; in every other case the count equals the list size.
        if (!mLast) {
            return mLIst != null ? mLIst.size() : 0;
        } else {
            if (isEditing) {
                return mLIst != null ? (mLIst.size() > 7 ? 8 : mLIst.size()) : 0;
            } else {
                return mLIst != null ? mLIst.size() : 0;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tile tap opens the item only outside edit mode; this repeats the guard from the tile
        // being made unclickable while editing.
        if (id == R.id.relative_layout_item) {
            if (!isEditing) {
                jumpDetail(v);
            }
        } else if (id == R.id.image_view_top) {
            int mIndex = (int) v.getTag();
            if (mEditListener !=null) {
                // Sends the absolute index, e.g. page 2 position 3 gives 19; the item the listener
                // returns is not used here.
                mEditListener.onTopClick(AppItemAdapter.this.mIndex * 8 +mIndex);
            }
        }

    }

    /**
     * Flips the mode and rebinds every cell.
     */
    public void setEditing(boolean isEditing) {
        this.isEditing = isEditing;
        notifyDataSetChanged();
    }

    /**
     * Only flips the flag; the caller must trigger a rebind for the change to show.
     */
    public void setEditStatus(boolean isEditing) {
        this.isEditing = isEditing;
    }

    /**
     * Replaces the first item and keeps the size: the new bean goes in at 0, which pushes the old
     * first item to 1, where it is removed. Only position 0 is rebound, and an empty list or null
     * bean is ignored.
     */
    public void refreshTopOne(SquareBean.SquareItemBean squareItemBean) {
        if (squareItemBean != null && mLIst != null && !mLIst.isEmpty()) {
            mLIst.add(0, squareItemBean);
            mLIst.remove(1);
            notifyItemChanged(0);
        }
    }

    /**
     * A null or empty argument is ignored, so this cannot be used to clear the page.
     */
    public void refreshTop(ArrayList<SquareBean.SquareItemBean> items) {
        if (items != null && !items.isEmpty()) {
            mLIst.clear();
            mLIst.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends only when the list already has items, so adding to an empty page is dropped; the new
     * cell is announced at the last index.
     */
    public void addApp(SquareBean.SquareItemBean squareItemBean) {
        if (squareItemBean != null && mLIst != null && !mLIst.isEmpty()) {
            mLIst.add(squareItemBean);
            notifyItemInserted(mLIst.size() - 1);
        }
    }

    /**
     * Caches the views of one app_application_item cell for reuse across binds.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemRelativeLayout;

        private ImageView iconImageView;

        private ImageView labelImageView;

        private TextView nameTextView;

        private TextView labelTextView;

        private ImageView addImageView;

        private RelativeLayout emptymageView;

        private ImageView topImageView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.relative_layout_item);
            iconImageView = (ImageView) itemView.findViewById(R.id.image_view_icon);
            labelImageView = (ImageView) itemView.findViewById(R.id.image_view_label);
            nameTextView = (TextView) itemView.findViewById(R.id.text_view_name);
            addImageView = (ImageView) itemView.findViewById(R.id.image_view_add);
            topImageView = (ImageView) itemView.findViewById(R.id.image_view_top);
            emptymageView = (RelativeLayout) itemView.findViewById(R.id.relative_layout_empty);
            labelTextView = itemView.findViewById(R.id.tv_application_label);
        }
    }

    /**
     * Builds the navigation bean from the tapped item; any type other than app, web or native is
     * sent as app.
     */
    private void jumpDetail(View v) {
        int index = (int) v.getTag();
        IcityBean bean = new IcityBean();
        SquareBean.SquareItemBean item = mLIst.get(index);
        switch (item.type) {
            case "app":
                bean.setType("app");
                break;
            case "web":
                bean.setType("web");
                break;
            case "native":
                bean.setType("native");
                break;
            default:
                bean.setType("app");
                break;
        }
        bean.setCode(item.code);
        bean.setGotoUrl(item.gotoUrl);
        bean.setIsShare(item.isShare);
        bean.setLevel(item.level);
        bean.setName(item.name);
        bean.setDescription(item.description);
        bean.setId(item.id);
        bean.setImgUrl(item.imgUrl);
        bean.setShareUrl("");
        bean.isSupportShortcut = (item.isSupportShortcut);
        bean.setSecurity(item.security);
        // Marks the source page of the jump for the receiver.
        bean.setFromPage("新版广场");
        bean.isShowTopTitle = item.isShowTopTitle;
        bean.appType = item.appType;
        //处理禁用
        bean.disableTip = item.tip;
        bean.setLevelJson(item.levelJson);
        bean.setHintJson(item.hintJson);
        CountlyUtil.MarkPointBean markPointBean = new CountlyUtil.MarkPointBean();
        markPointBean.setType("");
        markPointBean.setName(item.name);
        markPointBean.setId(String.valueOf(item.id));
        markPointBean.setCode(item.code);
        ClickHelperUtil.getInstance().doJumpWithCheck(bean, "", false);
    }

    /**
     * Both methods receive absolute indexes of the form page*8+position.
     */
    public interface EditListener {
        SquareBean.SquareItemBean onTopClick(int index);
        void onDeleteClick(int index,SquareBean.SquareItemBean item);
    }

}
