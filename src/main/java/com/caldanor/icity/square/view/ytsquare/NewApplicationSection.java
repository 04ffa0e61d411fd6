/*
 * Shows one SquareBean group of apps as a section of a sectioned RecyclerView: an optional header
 * with the group name and one tile for each entry in squareBean.list. Each tile shows the app
 * image, its name, and a label taken from either an image URL or a text. The isEditing flag
 * switches tiles between two modes. In normal mode a tap opens the app through ClickHelperUtil. In
 * editing mode an add button hands the item to an AddToCollectionListener. One listener instance
 * of each kind serves all tiles and finds its item through the section position stored as the
 * view's tag.
 */
package com.caldanor.icity.square.view.ytsquare;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.view.BadgeView;
import com.caldanor.icity.ib.ICityDbOperate;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ib.util.PictureUtils;
import com.caldanor.icity.square.R;
import com.caldanor.icity.square.model.SquareBean;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

public class NewApplicationSection extends StatelessSection {

    /**
     * Used for image loading and to build each tile's BadgeView.
     */
    private Context context;
    /**
     * 新版广场的bean
     */
    private SquareBean squareBean;
    /**
     * Chooses the tile mode in onBindItemViewHolder and is changed only through setEditing.
     */
    private boolean isEditing;
    /**
     * One instance serves every tile; the tapped item is found through the position tag set while
     * binding.
     */
    private ItemOnClickListener itemOnClickListener;
    private AddOnClickListener addOnClickListener;
    /**
     * May stay null, in which case tapping the add button does nothing.
     */
    private AddToCollectionListener addToCollectionListener;
    /**
     * Reused for every tap and refilled from the tapped item each time, rather than created anew
     * for each click.
     */
    private IcityBean mIcityBean;

    /**
     * @param context
     * @param squareBean
     * @param type 为1时不显示标题头
     */
    public NewApplicationSection(Context context, SquareBean squareBean,int type) {
        // headerResourceId is set only when type is not 1, so for type 1 the section is built with
        // the item layout alone.
        super(type==1?
                new SectionParameters.Builder(R.layout.sq_section_application_item)
                .build():new SectionParameters.Builder(R.layout.sq_section_application_item)
                .headerResourceId(R.layout.sq_application_header)
                .build()
        );
        this.context = context;
        this.squareBean = squareBean;
        mIcityBean = new IcityBean();
        addOnClickListener = new AddOnClickListener();

        itemOnClickListener = new ItemOnClickListener();
    }

    /**
     * Does not rebind anything itself, so tiles already on screen keep their old mode until the
     * adapter binds them again.
     */
    public void setEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    public void setAddToCollectionListener(AddToCollectionListener addToCollectionListener) {
        this.addToCollectionListener = addToCollectionListener;
    }

    @Override
    public int getContentItemsTotal() {
        // squareBean.list must be non-null, and its size is the number of tiles.
        return squareBean.list.size();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        super.onBindHeaderViewHolder(holder);
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        headerHolder.titleTextView.setText(squareBean.name);

    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // position is the index inside this section, so it maps directly into squareBean.list.
        SquareBean.SquareItemBean newSquareBean = squareBean.list.get(position);
        // A null entry is skipped, so the holder keeps the content from its previous bind.
        if (newSquareBean == null) {
            return;
        }

        PictureUtils.loadPictureIntoViewAndDefaut(context, newSquareBean.imgUrl, itemHolder.iconImageView, R.drawable.icity_default, R.drawable.icity_default);
        itemHolder.nameTextView.setText(newSquareBean.name);
        // Label precedence is the image URL first, then the text, else nothing. For example, an
        // empty iconUrl with iconContent "New" hides the image and shows only the text view
        // reading "New".
        if(TextUtils.isEmpty(newSquareBean.iconUrl)){
            if(TextUtils.isEmpty(newSquareBean.iconContent)){
                itemHolder.labelImageView.setVisibility(View.GONE);
                itemHolder.labelTextView.setVisibility(View.GONE);
            }else{
                itemHolder.labelImageView.setVisibility(View.GONE);
                itemHolder.labelTextView.setVisibility(View.VISIBLE);
                itemHolder.labelTextView.setText(newSquareBean.iconContent);
            }
        }else {
            itemHolder.labelImageView.setVisibility(View.VISIBLE);
            itemHolder.labelTextView.setVisibility(View.GONE);
            PictureUtils.loadPictureIntoViewAndDefaut(context, newSquareBean.iconUrl, itemHolder.labelImageView, R.drawable.square_icon_default, R.drawable.square_icon_default);
        }
        // Holders are recycled, so each branch sets the background, clickability, pressed state
        // and add button visibility explicitly to undo the other mode.
        if (isEditing) {
            itemHolder.badgeView.setVisibility(View.GONE);
            itemHolder.itemRelativeLayout.setBackgroundResource(R.drawable.app_item_press_shape);
            // In editing mode the tile itself ignores taps, and only the add button reacts.
            itemHolder.itemRelativeLayout.setClickable(false);
            itemHolder.itemRelativeLayout.setPressed(true);

            itemHolder.addImageView.setVisibility(View.VISIBLE);
            // Any other value, including null, gets the add image and a tap handler.
            if (TextUtils.equals("1",newSquareBean.isCollection)) {//该应用已经添加过了
                itemHolder.addImageView.setImageResource(R.drawable.appli_nonselect);
                itemHolder.addImageView.setClickable(false);
            } else {
                itemHolder.addImageView.setImageResource(R.drawable.appli_add);
                // Carries the section position that AddOnClickListener reads back.
                itemHolder.addImageView.setTag(position);
                itemHolder.addImageView.setOnClickListener(addOnClickListener);
            }

        } else {
            itemHolder.itemRelativeLayout.setBackgroundResource(R.drawable.app_item_selector);
            // ItemOnClickListener reads this position back to find the tapped item.
            itemHolder.itemRelativeLayout.setTag(position);
            itemHolder.itemRelativeLayout.setClickable(true);
            itemHolder.itemRelativeLayout.setPressed(false);
            itemHolder.itemRelativeLayout.setOnClickListener(itemOnClickListener);
            itemHolder.addImageView.setVisibility(View.GONE);
        }

    }

    /**
     * Records the app in history for a logged-in user, copies the item's fields into the shared
     * mIcityBean, and passes that bean to ClickHelperUtil.doJumpWithCheck with an empty string and
     * false.
     */
    private class ItemOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The tag must be the Integer set during binding, or this cast fails.
            int position = (int) view.getTag();
            SquareBean.SquareItemBean newSquareBean = squareBean.list.get(position);
            String type = newSquareBean.type;
            if (newSquareBean.appType.equals("internal")) {
                // 各类型暂无额外处理
                switch (type) {
                    case "native":
                        break;
                    case "app":
                        break;
                    case "web":
                        break;
                }
            }
            // History is written only for logged-in users, and before the jump call.
            if (LoginUtil.getInstance().isLogin()){
                ICityDbOperate.getInstance().AppHistoryInsert(newSquareBean.id);
            }

            mIcityBean.setType(newSquareBean.type);
            mIcityBean.setCode(newSquareBean.code);
            mIcityBean.setGotoUrl(newSquareBean.gotoUrl);
            mIcityBean.setIsShare(newSquareBean.isShare);
            mIcityBean.setLevel(newSquareBean.level);
            mIcityBean.setName(newSquareBean.name);
            mIcityBean.setDescription(newSquareBean.description);
            mIcityBean.setId(newSquareBean.id);
            mIcityBean.setImgUrl(newSquareBean.imgUrl);
            mIcityBean.setShareUrl("");
            mIcityBean.isSupportShortcut = newSquareBean.isSupportShortcut;
            mIcityBean.setSecurity(newSquareBean.security);
            // The source page is a fixed label, not a value taken from the item.
            mIcityBean.setFromPage("新版广场");
            mIcityBean.isShowTopTitle = newSquareBean.isShowTopTitle;
            mIcityBean.appType = newSquareBean.appType;
            mIcityBean.disableTip = newSquareBean.tip;
            //保存级别信息
            mIcityBean.setLevelJson(newSquareBean.levelJson);
            //保存提示信息
            mIcityBean.setHintJson(newSquareBean.hintJson);
            ClickHelperUtil clickHelperUtil = ClickHelperUtil.getInstance();
            CountlyUtil.MarkPointBean mMarkPointBean = new CountlyUtil.MarkPointBean();
            mMarkPointBean.setType(newSquareBean.type);
            mMarkPointBean.setName(newSquareBean.name);
            mMarkPointBean.setId(String.valueOf(newSquareBean.id));
            mMarkPointBean.setCode(newSquareBean.code);
            clickHelperUtil.doJumpWithCheck(mIcityBean,"",false);
        }
    }

    /**
     * Forwards the item under the tapped add button, reading the tag only when a listener has been
     * set.
     */
    private class AddOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (addToCollectionListener != null) {
                int position = (int) view.getTag();
                SquareBean.SquareItemBean newSquareBean = NewApplicationSection.this.squareBean.list.get(position);
                addToCollectionListener.addToCollection(newSquareBean);
            }

        }
    }

    /**
     * Non-static because it needs the section's context to create its BadgeView.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemRelativeLayout;
        private ImageView iconImageView;
        private ImageView labelImageView;
        private TextView nameTextView;
        private ImageView addImageView;
        private BadgeView badgeView;
        private TextView labelTextView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            itemRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.relative_layout_item);
            iconImageView = (ImageView) itemView.findViewById(R.id.image_view_icon);
            labelImageView = (ImageView) itemView.findViewById(R.id.image_view_label);
            nameTextView = (TextView) itemView.findViewById(R.id.text_view_name);
            addImageView = (ImageView) itemView.findViewById(R.id.image_view_add);
            // The badge is created in code rather than looked up in the item layout, and binding
            // only ever hides it, in editing mode.
            badgeView = new BadgeView(context);
            labelTextView=(TextView) itemView.findViewById(R.id.tv_application_label);
        }
    }

    /**
     * Static because it needs no section state; it holds only the title view that is filled with
     * squareBean.name.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTextView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.text_view_title);
        }
    }

    /**
     * Receives the item whose add button was tapped while editing; the section itself leaves
     * isCollection unchanged.
     */
    public interface AddToCollectionListener {
        void addToCollection(SquareBean.SquareItemBean newSquareBean);
    }
}
