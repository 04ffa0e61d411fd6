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

/**
 * Section for one SquareBean in a sectioned RecyclerView: a header with the title and an edit
 * button, then one cell per list item plus one trailing cell. How each cell is bound depends on
 * isEditing.
 */
public class ApplicationSectionNewType extends StatelessSection {

    private SquareBean squareBean;
    private Context context;
    private int[] messageCount;
    private RemoveFromCollectionListener removeFromCollectionListener;
    private boolean isEditing = false;
    private DeleteOnClickListener deleteOnClickListener;
    private ItemOnClickListener itemOnClickListener;
    private IcityBean mIcityBean;
    private int type;

    public void setRemoveFromCollectionListener(RemoveFromCollectionListener removeFromCollectionListener) {
        this.removeFromCollectionListener = removeFromCollectionListener;
    }

    public void setEditing(boolean editing) {
        isEditing = editing;
    }

    /**
     * unReadCountArray may be null. When it is not null, indexes 0 to 3 are read for four item
     * codes, so it needs at least four entries. type is stored but not read in this class.
     */
    public ApplicationSectionNewType(Context context, SquareBean squareBean, int [] unReadCountArray,int type) {
        super(new SectionParameters.Builder(R.layout.sq_section_application_item)
                .headerResourceId(R.layout.sq_application_header)
                .build());
        this.context=context;
        this.squareBean=squareBean;
        this.messageCount = unReadCountArray;
        mIcityBean = new IcityBean();
        deleteOnClickListener =  new DeleteOnClickListener();
        itemOnClickListener = new ItemOnClickListener();
        this.type = type;
    }

    @Override
    public int getContentItemsTotal() {
        // One more than the list size. The extra last position (== list.size()) is the trailing
        // slot. For example, 5 items give 6 cells: positions 0-4 are items and 5 is the trailing
        // slot.
        return squareBean.list.size()+1;
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        super.onBindHeaderViewHolder(headerViewHolder);
        headerViewHolder.titleTextView.setText(squareBean.name);
        // The click calls removeFromCollectionListener directly, so it must be set before the
        // header is shown.
        headerViewHolder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeFromCollectionListener.callClickFromAppSection();
            }
        });

        // In edit mode the tip replaces the edit button. setEditing does not rebind, so the
        // adapter must refresh for this to change.
        if(isEditing){
            headerViewHolder.editTip.setVisibility(View.VISIBLE);
            headerViewHolder.editBtn.setVisibility(View.GONE);
        }else{
            headerViewHolder.editTip.setVisibility(View.GONE);
            headerViewHolder.editBtn.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        // Both branches set the visibility of every view they use because holders are recycled. A
        // view left VISIBLE by an earlier bind would otherwise stay on screen.
        if(isEditing) {
            itemViewHolder.badgeView.setVisibility(View.GONE);
            // appCount must be a decimal integer string. Integer.parseInt throws
            // NumberFormatException on anything else, including null.
            int sortNumber = Integer.parseInt(squareBean.appCount);
            int list_size = squareBean.list.size();
            // The trailing slot shows the empty placeholder only while the list is shorter than
            // appCount. For example, with appCount "8", 5 items show it and 8 items hide it.
            if (position == list_size) {
                if (list_size < sortNumber){
                    itemViewHolder.emptymageView.setVisibility(View.VISIBLE);
                    itemViewHolder.itemRelativeLayout.setVisibility(View.GONE);
                } else {
                    itemViewHolder.emptymageView.setVisibility(View.GONE);
                    itemViewHolder.itemRelativeLayout.setVisibility(View.GONE);
                }
            } else if (position < squareBean.list.size()) {
                SquareBean.SquareItemBean beanBetween = squareBean.list.get(position);
                // A null entry skips the icon, name and label binding. The cell and delete icon
                // below are still shown.
                if(beanBetween != null){
                    PictureUtils.loadPictureIntoViewAndDefaut(context,beanBetween.imgUrl, itemViewHolder.iconImageView,R.drawable.icity_default,R.drawable.icity_default);
                    itemViewHolder.nameTextView.setText(beanBetween.name);
                    // 角标信息重新设置
                    String biaoqianUrl = beanBetween.iconUrl;
                    // The label image URL takes precedence over the label text. With neither, both
                    // label views are hidden.
                    if(TextUtils.isEmpty(biaoqianUrl)){
                        if(TextUtils.isEmpty(beanBetween.iconContent)){
                            itemViewHolder.labelImageView.setVisibility(View.GONE);
                            itemViewHolder.labelTextView.setVisibility(View.GONE);
                        } else {
                            itemViewHolder.labelImageView.setVisibility(View.GONE);
                            itemViewHolder.labelTextView.setVisibility(View.VISIBLE);
                            itemViewHolder.labelTextView.setText(beanBetween.iconContent);
                        }
                    } else {
                        itemViewHolder.labelImageView.setVisibility(View.VISIBLE);
                        itemViewHolder.labelTextView.setVisibility(View.GONE);
                        PictureUtils.loadPictureIntoViewAndDefaut(context, biaoqianUrl, itemViewHolder.labelImageView,R.drawable.square_icon_default,R.drawable.square_icon_default);
                    }
                }
                itemViewHolder.emptymageView.setVisibility(View.GONE);
                itemViewHolder.itemRelativeLayout.setVisibility(View.VISIBLE);
                // The cell itself is not clickable in edit mode; only the delete icon reacts.
                itemViewHolder.itemRelativeLayout.setBackgroundResource(R.color.color_F4F4F4);
                itemViewHolder.itemRelativeLayout.setClickable(false);
                itemViewHolder.addImageView.setVisibility(View.VISIBLE);
                // The item stored here moves with its row and is read back by DeleteOnClickListener.
                itemViewHolder.addImageView.setTag(beanBetween);
                itemViewHolder.addImageView.setImageResource(R.drawable.collection_del);
                itemViewHolder.addImageView.setOnClickListener(deleteOnClickListener);
            }
        } else {
            if (position < squareBean.list.size()) {
                SquareBean.SquareItemBean beanRight = squareBean.list.get(position);
                if(beanRight != null){
                    PictureUtils.loadPictureIntoViewAndDefaut(context,beanRight.imgUrl, itemViewHolder.iconImageView,R.drawable.icity_default,R.drawable.icity_default);
                    itemViewHolder.nameTextView.setText(beanRight.name);
                    // 角标信息重新设置
                    String biaoqianUrlRight = beanRight.iconUrl;
                    if(TextUtils.isEmpty(biaoqianUrlRight)){
                        if(TextUtils.isEmpty(beanRight.iconContent)){
                            itemViewHolder.labelImageView.setVisibility(View.GONE);
                            itemViewHolder.labelTextView.setVisibility(View.GONE);
                        } else {
                            itemViewHolder.labelImageView.setVisibility(View.GONE);
                            itemViewHolder.labelTextView.setVisibility(View.VISIBLE);
                            itemViewHolder.labelTextView.setText(beanRight.iconContent);
                        }
                    } else {
                        itemViewHolder.labelImageView.setVisibility(View.VISIBLE);
                        itemViewHolder.labelTextView.setVisibility(View.GONE);
                        PictureUtils.loadPictureIntoViewAndDefaut(context, biaoqianUrlRight, itemViewHolder.labelImageView,R.drawable.square_icon_default,R.drawable.square_icon_default);
                    }

                    // Null means the unread counts were not fetched, and the badge is left
                    // untouched.
                    if(messageCount == null){
                        // 未获取到业务消息未读数
                    } else {
                        int unReadNums = 0;
                        // A switch on a null String throws NullPointerException, so code must be
                        // set whenever counts are present. Unknown codes get 0.
                        switch (beanRight.code){
                            case "H_suishoupai": // 随手拍
                                unReadNums = messageCount[0] ;
                                break;
                            case "H_gov_illegalBuilding": // 违建
                                unReadNums = messageCount[1];
                                break;
                            case "H_gov_woodpecker": // 啄木鸟
                                unReadNums = messageCount[2];
                                break;
                            case "H_gov_12345hotline": // 12345
                                unReadNums = messageCount[3];
                                break;
                            default:
                                unReadNums = 0;
                                break;
                        }
                        BadgeView badgeViewRight = itemViewHolder.badgeView;
                        badgeViewRight.setTargetView(itemViewHolder.labelImageView);
                        badgeViewRight.setBackgroundResource(R.drawable.sq_micro_app_message);
                        badgeViewRight.setBadgeCount(unReadNums);
                        // The badge is hidden first and shown only for a positive count, so zero
                        // or negative counts never show it.
                        badgeViewRight.setVisibility(View.GONE);
                        if (unReadNums>0){
                            badgeViewRight.setVisibility(View.VISIBLE);
                        }
                    }
                }
                itemViewHolder.itemRelativeLayout.setVisibility(View.VISIBLE);
                itemViewHolder.itemRelativeLayout.setBackgroundResource(R.drawable.sq_item_selector);
                // One shared listener serves all cells; it finds the item through the position in
                // the tag.
                itemViewHolder.itemRelativeLayout.setOnClickListener(itemOnClickListener);
                itemViewHolder.itemRelativeLayout.setTag(position);
                itemViewHolder.addImageView.setTag(position);
                itemViewHolder.addImageView.setVisibility(View.GONE);
                itemViewHolder.emptymageView.setVisibility(View.GONE);
            } else {
                // Outside edit mode the trailing slot is fully hidden. Positions above list.size()
                // never occur because the total is size + 1.
                if (position == squareBean.list.size()) {
                    itemViewHolder.itemRelativeLayout.setVisibility(View.GONE);
                    itemViewHolder.emptymageView.setVisibility(View.GONE);
                }
            }
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout itemRelativeLayout;
        private BadgeView badgeView;
        private ImageView iconImageView,labelImageView,addImageView;
        private RelativeLayout emptymageView;
        private TextView nameTextView,labelTextView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemRelativeLayout = itemView.findViewById(R.id.relative_layout_item);
            iconImageView = itemView.findViewById(R.id.image_view_icon);
            labelImageView = itemView.findViewById(R.id.image_view_label);
            nameTextView = itemView.findViewById(R.id.text_view_name);
            addImageView = itemView.findViewById(R.id.image_view_add);
            emptymageView = itemView.findViewById(R.id.relative_layout_empty);
            // The badge is created from the section's context instead of being found in the item
            // layout.
            badgeView = new BadgeView(context);
            labelTextView = itemView.findViewById(R.id.tv_application_label);//标签汉字展示
        }
    }

    /**
     * A single IcityBean is reused for every click, and each field is overwritten from the tapped
     * item before the jump.
     */
    private class ItemOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            SquareBean.SquareItemBean bean = squareBean.list.get(position);
            if (bean == null) {
                return;
            }
            if (LoginUtil.getInstance().isLogin()) {
                // History is recorded only for logged-in users, before the jump.
                ICityDbOperate.getInstance().AppHistoryInsert(bean.id);
            }

            // bean.type must not be null, or the switch throws. Unrecognised types fall back to
            // "app".
            switch (bean.type) {
                case "app":
                    mIcityBean.setType("app");
                    break;
                case "web":
                    mIcityBean.setType("web");
                    break;
                case "native":
                    mIcityBean.setType("native");
                    break;
                default:
                    mIcityBean.setType("app");
                    break;
            }

            mIcityBean.setCode(bean.code);
            mIcityBean.setGotoUrl(bean.gotoUrl);
            mIcityBean.setIsShare(bean.isShare);
            mIcityBean.setLevel(bean.level);
            mIcityBean.setName(bean.name);
            mIcityBean.setDescription(bean.description);
            mIcityBean.setId(bean.id);
            mIcityBean.setImgUrl(bean.imgUrl);
            mIcityBean.setShareUrl("");
            mIcityBean.isSupportShortcut = bean.isSupportShortcut;
            mIcityBean.setSecurity(bean.security);
            mIcityBean.isShowTopTitle = bean.isShowTopTitle;
            mIcityBean.appType = bean.appType;
            mIcityBean.disableTip = bean.tip;
            mIcityBean.setLevelJson(bean.levelJson);
            mIcityBean.setHintJson(bean.hintJson);

            ClickHelperUtil clickHelperUtil = ClickHelperUtil.getInstance();
            CountlyUtil.MarkPointBean markPointBean = new CountlyUtil.MarkPointBean();
            markPointBean.setType("");
            markPointBean.setName(bean.name);
            markPointBean.setId(String.valueOf(bean.id));
            markPointBean.setCode(bean.code);
            clickHelperUtil.doJumpWithCheck(mIcityBean,"",false);
        }
    }

    /**
     * Does nothing while no listener is set. Otherwise it passes the tagged item to the listener.
     */
    private class DeleteOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            if(removeFromCollectionListener == null){
                return;
            }
            SquareBean.SquareItemBean bean = (SquareBean.SquareItemBean) view.getTag();
            removeFromCollectionListener.removeFromCollectionFromSection(bean);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder{

        private TextView titleTextView;
        private TextView editBtn;
        private TextView editTip;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.text_view_title);
            editBtn = itemView.findViewById(R.id.square_edit);
            editTip = itemView.findViewById(R.id.square_edit_tip);
        }

    }

    /**
     * Implemented by the host: one method handles a removal request for an item and one handles a
     * tap on the header edit button.
     */
    public interface RemoveFromCollectionListener {
        void removeFromCollectionFromSection(SquareBean.SquareItemBean bean);
        void callClickFromAppSection();
    }

}
