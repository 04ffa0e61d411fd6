/*
 * Shows one SquareBean group as a section of application tiles in a sectioned RecyclerView, with
 * an optional header that carries the group name. Each bind fills a tile's icon, name and label,
 * then sets it up in one of two ways depending on isEditing: as an add-to-collection button, or as
 * a clickable tile with a message badge. Both click listeners find their item through the position
 * stored in the view tag during binding. Item clicks record app history when the user is logged
 * in, then pass an IcityBean to ClickHelperUtil. Add clicks forward the item to whatever
 * AddToCollectionListener the caller has set.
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

public class ApplicationSection extends StatelessSection {
    private Context context;
    private SquareBean squareBean;
    /**
     * Read only while binding, so after setEditing changes it the tiles switch mode on their next
     * bind.
     */
    private boolean isEditing;
    private ItemOnClickListener itemOnClickListener;
    private AddOnClickListener addOnClickListener;
    private AddToCollectionListener addToCollectionListener;
    /**
     * Selects the click path: 0 builds a fresh bean through setIcityBean2Jump, and any other value
     * reuses mIcityBean.
     */
    private int adapterType = 0;
    /**
     * Created only when type is 1, and reused by every click, which overwrites its fields before
     * each jump.
     */
    private IcityBean mIcityBean;
    /**
     * Badge counts indexed by item code (0 = H_suishoupai, 1 = illegal building, 2 = woodpecker, 3
     * = 12345 hotline); null turns badges off.
     */
    private int[] rectifyCount;

    public ApplicationSection(Context context, SquareBean squareBean, int type, int t, int[] rectifyCount) {
        // The header is dropped only when both t and type are 1; for example, t = 1 with type = 0
        // still gets the header layout.
        super((t == 1 && type == 1 ?
                new SectionParameters.Builder(R.layout.sq_section_application_item).build()
                : new SectionParameters.Builder(R.layout.sq_section_application_item)
                .headerResourceId(R.layout.sq_application_header)
                .build()));
        this.context = context;
        this.rectifyCount = rectifyCount;
        this.squareBean = squareBean;
        this.adapterType = type;
        if (adapterType == 1) {
            mIcityBean = new IcityBean();
        }
        // One instance of each listener is shared by all tiles, so neither can hold per-tile
        // state; the tile is found from the view's tag.
        addOnClickListener = new AddOnClickListener();
        itemOnClickListener = new ItemOnClickListener();

    }

    public void setEditing(boolean editing) {
        isEditing = editing;
    }

    public void setAddToCollectionListener(AddToCollectionListener l) {
        addToCollectionListener = l;
    }


    @Override
    public int getContentItemsTotal() {
        // The section's size comes straight from the list, so squareBean.list must be non-null
        // before the adapter asks for a count.
        return squareBean.list.size();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        super.onBindHeaderViewHolder(holder);
        final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        // Called only when a header layout was configured in the constructor, so the cast to
        // HeaderViewHolder holds.
        headerViewHolder.titleTextView.setText(squareBean.name);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // The position is the section's own index into squareBean.list, and the same value is
        // stored in the tags that the listeners read back.
        final SquareBean.SquareItemBean squareItemBean = squareBean.list.get(position);
        if (squareItemBean != null) {
            PictureUtils.loadPictureIntoViewAndDefaut(
                    context,
                    squareItemBean.imgUrl,
                    itemViewHolder.iconImageView,
                    R.drawable.icity_default,
                    R.drawable.icity_default);
            itemViewHolder.nameTextView.setText(squareItemBean.name);
            // Label precedence: a non-empty iconUrl shows the image and hides the text; otherwise
            // a non-empty iconContent shows the text; with neither, both views are hidden.
            if (TextUtils.isEmpty(squareItemBean.iconUrl)) {
                if (TextUtils.isEmpty(squareItemBean.iconContent)) {
                    itemViewHolder.labelImageView.setVisibility(View.GONE);
                    itemViewHolder.labelTextView.setVisibility(View.GONE);
                } else {
                    itemViewHolder.labelImageView.setVisibility(View.GONE);
                    itemViewHolder.labelTextView.setVisibility(View.VISIBLE);
                    itemViewHolder.labelTextView.setText(squareItemBean.iconContent);
                }
            } else {
                itemViewHolder.labelImageView.setVisibility(View.VISIBLE);
                itemViewHolder.labelTextView.setVisibility(View.GONE);
                PictureUtils.loadPictureIntoViewAndDefaut(
                        context,
                        squareItemBean.iconUrl,
                        itemViewHolder.labelImageView,
                        R.drawable.square_icon_default,
                        R.drawable.square_icon_default);
            }
            // Editing mode hides the badge, greys the tile and marks it unclickable, and shows the
            // add icon.
            if (isEditing) {
                itemViewHolder.badgeView.setVisibility(View.GONE);
                itemViewHolder.itemRelativeLayout.setBackgroundResource(R.color.color_EEEEEE);
                itemViewHolder.itemRelativeLayout.setClickable(false);
                itemViewHolder.addImageView.setVisibility(View.VISIBLE);
                // An item already collected ("1") gets the non-select icon and no new tag or
                // listener; every other value gets the add icon wired to addOnClickListener.
                if (TextUtils.equals("1", squareItemBean.isCollection)) {
                    itemViewHolder.addImageView.setImageResource(R.drawable.appli_nonselect);
                    itemViewHolder.addImageView.setClickable(false);
                } else {
                    itemViewHolder.addImageView.setImageResource(R.drawable.appli_add);
                    itemViewHolder.addImageView.setTag(position);
                    itemViewHolder.addImageView.setOnClickListener(addOnClickListener);
                }
            } else {
                // Normal mode restores the selector background and stores the position in the
                // tile's tag for ItemOnClickListener.
                itemViewHolder.itemRelativeLayout.setBackgroundResource(R.drawable.sq_item_selector);
                itemViewHolder.itemRelativeLayout.setTag(position);
                itemViewHolder.itemRelativeLayout.setOnClickListener(itemOnClickListener);
                itemViewHolder.addImageView.setVisibility(View.GONE);
                /**
                 * 消息角标
                 */
                if(rectifyCount != null){
                    // Codes outside the four cases leave count at 0, so those tiles get no badge;
                    // e.g. H_woodpecker reads rectifyCount[2].
                    int count = 0;
                    switch (squareItemBean.code){
                        /**违建**/
                        case "H_gov_illegalBuilding":
                            count = rectifyCount[1];
                            break;
                            /**啄木鸟**/
                        case "H_gov_woodpecker":
                            count = rectifyCount[2];
                            break;
                            /**12345热线**/
                        case "H_gov_12345hotline":
                            count = rectifyCount[3];
                            break;
                            /**随手拍**/
                        case "H_suishoupai":
                            count = rectifyCount[0];
                            break;

                    }
                    BadgeView badgeView = itemViewHolder.badgeView;
                    // The badge is created in code, so it has to be attached to the label image on
                    // each bind before it can show.
                    badgeView.setTargetView(itemViewHolder.labelImageView);
                    badgeView.setBackgroundResource(R.drawable.sq_micro_app_message);
                    badgeView.setBadgeCount(count);
                    // The badge is hidden first because holders are recycled and may still show a
                    // count from another item; it becomes visible again only when count > 0.
                    badgeView.setVisibility(View.GONE);
                    if (count > 0) {
                        badgeView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private class ItemOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Reads the position set in onBindItemViewHolder; a tile that was never bound in
            // normal mode would have no tag here.
            int position = (int) v.getTag();
            SquareBean.SquareItemBean squareItemBean = squareBean.list.get(position);
            // Stays -1 for any appType other than "internal", and setIcityBean2Jump turns -1 into
            // appType "thirdParty" with no type set; an unknown internal type falls back to 1
            // (app).
            int jumpType = -1;
            if (squareItemBean.appType.equals("internal")) {
                switch (squareItemBean.type) {
                    //应用
                    case "app":
                        jumpType = 1;
                        break;
                    //网页
                    case "web":
                        jumpType = 2;
                        break;
                    //本地模板
                    case "native":
                        jumpType = 3;
                        break;
                    default:
                        jumpType = 1;
                        break;
                }
            }
            // History is written only for logged-in users, and it is written before the jump on
            // both paths.
            if (LoginUtil.getInstance().isLogin()) {
                ICityDbOperate.getInstance().AppHistoryInsert(squareItemBean.id);
            }
            if (adapterType == 0) {
                // Path for adapterType 0: a new IcityBean tagged with fromPage "广场",
                // squareBean.type as sfrom and null applet fields.
                setIcityBean2Jump("广场", jumpType,
                        squareItemBean.code,
                        squareItemBean.gotoUrl,
                        squareItemBean.isShare,
                        squareItemBean.level,
                        squareItemBean.name,
                        squareItemBean.description,
                        squareItemBean.id,
                        squareItemBean.imgUrl,
                        "",
                        squareItemBean.isSupportShortcut,
                        squareItemBean.security,
                        squareItemBean.isShowTopTitle,
                        squareBean.type, squareItemBean.name, null, null, null, squareItemBean.tip);
            } else {
                // Path for other adapter types: the shared mIcityBean is overwritten field by
                // field, and appType is copied from the item rather than derived from jumpType.
                mIcityBean.setCode(squareItemBean.code);
                mIcityBean.setGotoUrl(squareItemBean.gotoUrl);
                mIcityBean.setIsShare(squareItemBean.isShare);
                mIcityBean.setLevel(squareItemBean.level);
                mIcityBean.setName(squareItemBean.name);
                mIcityBean.setDescription(squareItemBean.description);
                mIcityBean.setId(squareItemBean.id);
                mIcityBean.setImgUrl(squareItemBean.imgUrl);
                mIcityBean.setShareUrl("");

                mIcityBean.isSupportShortcut = squareItemBean.isSupportShortcut;
                mIcityBean.setSecurity(squareItemBean.security);
                mIcityBean.setFromPage("新版广场");
                mIcityBean.isShowTopTitle = squareItemBean.isShowTopTitle;
                mIcityBean.appType = squareItemBean.appType;
                mIcityBean.disableTip = squareItemBean.tip;
                mIcityBean.setLevelJson(squareItemBean.levelJson);
                mIcityBean.setHintJson(squareItemBean.hintJson);

                CountlyUtil.MarkPointBean markPointBean = new CountlyUtil.MarkPointBean();
                markPointBean.setType(squareItemBean.type);
                markPointBean.setName(squareItemBean.name);
                markPointBean.setId(String.valueOf(squareItemBean.id));
                markPointBean.setCode(squareItemBean.code);
                // This path hands off through doJumpWithCheck, while the adapterType 0 path uses
                // doJump.
                ClickHelperUtil.getInstance().doJumpWithCheck(mIcityBean, "", false);
            }

        }
    }

    private class AddOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With no listener set, add clicks are ignored and the tag is not read.
            if (addToCollectionListener != null) {
                int position = (int) v.getTag();
                SquareBean.SquareItemBean squareItemBean = squareBean.list.get(position);
                addToCollectionListener.addToCollection(squareItemBean);
            }
        }
    }

    /**
     * Builds a fresh IcityBean from the given fields and jumps with it through
     * ClickHelperUtil.doJump. The numeric type maps to a type string for both the bean and the
     * mark point: 1 app, 2 web, 3 native, 4 news, 6 applet, 7 news_tuji, 8 news_common, 9
     * news_special. Any other value, including -1 and 5, leaves the type unset. For example, type
     * 2 gives "web" with appType "internal", while type -1 gives appType "thirdParty".
     */
    public void setIcityBean2Jump(String fromPage, int type, String code,
                                   String gotoUrl,
                                   String isShare,
                                   int level,
                                   String name,
                                   String description,
                                   int id,
                                   String imgUrl,
                                   String shareUrl,
                                   String isSupportShortcut,
                                   String security,
                                   String isShowTopTitle,
                                   String sfrom,
                                   String markName, final String appletId, final String path, final String tag, String disableTip) {
        IcityBean jumpData = new IcityBean();
        CountlyUtil.MarkPointBean markPointBean = new CountlyUtil.MarkPointBean();
        if (type == 1) {
            jumpData.setType("app");
            markPointBean.setType("app");
        } else if (type == 2) {
            jumpData.setType("web");
            markPointBean.setType("web");
        } else if (type == 3) {
            jumpData.setType("native");
            markPointBean.setType("native");

        } else if (type == 4) {
            jumpData.setType("news");
            markPointBean.setType("news");

        } else if (type == 6) {
            jumpData.setType("applet");
            markPointBean.setType("applet");
        } else if (type == 7) {
            jumpData.setType("news_tuji");
            markPointBean.setType("news_tuji");
        } else if (type == 8) {
            jumpData.setType("news_common");
            markPointBean.setType("news_common");
        } else if (type == 9) {
            jumpData.setType("news_special");
            markPointBean.setType("news_special");
        }

        jumpData.setCode(code);
        jumpData.setGotoUrl(gotoUrl);
        jumpData.setIsShare(isShare);
        jumpData.setLevel(level);
        jumpData.setName(name);
        jumpData.setDescription(description);
        jumpData.setId(id);
        jumpData.setImgUrl(imgUrl);
        jumpData.setShareUrl(shareUrl);
        jumpData.setFromPage(fromPage);
        jumpData.isSupportShortcut = isSupportShortcut;
        jumpData.setSecurity(security);
        jumpData.isShowTopTitle = isShowTopTitle;
        jumpData.disableTip=disableTip;
        // Only -1 counts as third-party; every other type value, mapped or not, is marked
        // internal.
        jumpData.appType = type == -1 ? "thirdParty" : "internal";

        jumpData.appletId = appletId;
        jumpData.path = path;
        jumpData.tag = tag;
        jumpData.disableTip = disableTip;
        markPointBean.setCode(code);
        markPointBean.setId(String.valueOf(id));
        markPointBean.setName(markName);
        ClickHelperUtil.getInstance().doJump(jumpData, false);

    }

    /**
     * Implemented by the owner of the section to receive items whose add icon was tapped in
     * editing mode.
     */
    public interface AddToCollectionListener {
        void addToCollection(SquareBean.SquareItemBean squareItemBean);
    }

    /**
     * Holds the header's title view, which onBindHeaderViewHolder fills with the group name.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTextView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.text_view_title);
        }
    }

    /**
     * An inner class rather than a static one because the BadgeView is built with the section's
     * context.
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
            // Not inflated from the layout; onBindItemViewHolder attaches it to labelImageView
            // with setTargetView.
            badgeView = new BadgeView(context);
            labelTextView = (TextView) itemView.findViewById(R.id.tv_application_label);
        }
    }

}
