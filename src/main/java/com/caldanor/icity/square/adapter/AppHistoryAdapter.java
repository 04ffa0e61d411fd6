package com.caldanor.icity.square.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.view.BadgeView;
import com.caldanor.icity.ib.ICityDbOperate;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.IcityPUtils;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.square.R;
import com.caldanor.icity.square.model.SquareBean;

import java.util.ArrayList;

/**
 * Shows history apps as a grid. Each row is bound from squareItemList, with an optional unread
 * badge taken from messageCount.
 */
public class AppHistoryAdapter extends RecyclerView.Adapter<AppHistoryAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<SquareBean.SquareItemBean> squareItemList;
    private IcityBean mIcityBean;
    private ItemOnClickListener itemOnClickListener;
    /**
     * Read by fixed index per app code (0 to 3), so when non-null it must hold at least four
     * entries.
     */
    private int[] messageCount;
    public static final int COMMON_ITEM = 2;

    public AppHistoryAdapter(Context context, ArrayList<SquareBean.SquareItemBean> squareItemList, int[] messageCount) {
        this.context = context;
        this.squareItemList = squareItemList;
        this.messageCount = messageCount;
        itemOnClickListener = new ItemOnClickListener();
    }

    /**
     * Keeps the caller's list and array as given and redraws every row.
     */
    public void setData(ArrayList<SquareBean.SquareItemBean> squareItemList, int[] messageCount) {
        this.squareItemList = squareItemList;
        this.messageCount = messageCount;
        notifyDataSetChanged();
    }

    /**
     * Only the badge counts change, but every row is rebound so each badge is recalculated.
     */
    public void messageChanged(int[] messageCount) {
        this.messageCount = messageCount;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sq_section_application_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        SquareBean.SquareItemBean squareItemBean = squareItemList.get(position);

        IcityPUtils.loadPictureIntoViewAndDefaut(context, squareItemBean.imgUrl, holder.iconImageView, R.drawable.icity_default, R.drawable.icity_default);
        IcityPUtils.loadPictureIntoViewAndDefaut(context, squareItemBean.iconUrl, holder.labelImageView, R.drawable.square_icon_default, R.drawable.square_icon_default);
        holder.nameTextView.setText(squareItemBean.name);
        holder.itemRelativeLayout.setBackgroundResource(R.drawable.sq_item_selector);
        // The shared click listener finds the item through this tag. It is set on every bind
        // because holders are recycled across positions.
        holder.itemRelativeLayout.setTag(position);
        holder.itemRelativeLayout.setOnClickListener(itemOnClickListener);
        // This list never offers the add action.
        holder.addImageView.setVisibility(View.GONE);

        // With null counts no badge work is done for this row.
        if (null != messageCount) {
            //消息数量
            int count = 0;
            // Maps an app code to its badge slot: suishoupai 0, illegalBuilding 1, woodpecker 2,
            // 12345hotline 3. Any other code gets count 0. A null code throws
            // NullPointerException, as a String switch does.
            switch (squareItemBean.code) {
                case "H_gov_12345hotline":
                    count = messageCount[3];
                    break;
                case "H_gov_illegalBuilding":
                    count = messageCount[1];
                    break;
                case "H_gov_woodpecker":
                    count = messageCount[2];
                    break;
                case "H_suishoupai":
                    count = messageCount[0];
                    break;
                default:
                    break;
            }

            holder.badgeView.setTargetView(holder.labelImageView);
            holder.badgeView.setBackgroundResource(R.drawable.sq_app_message);
            holder.badgeView.setBadgeCount(count);
            // The badge is hidden first and shown only when count is positive, so a recycled
            // holder cannot keep an old badge.
            holder.badgeView.setVisibility(View.GONE);
            if (count > 0) {
                holder.badgeView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return squareItemList == null ? 0 : squareItemList.size();
    }

    /**
     * One instance serves every row. The position comes from the view tag set in onBindViewHolder.
     */
    public class ItemOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            SquareBean.SquareItemBean squareItemBean = squareItemList.get(position);

            // History is recorded only for logged-in users. The jump below happens either way.
            if(LoginUtil.getInstance().isLogin()){
                ICityDbOperate.getInstance().AppHistoryInsert(squareItemBean.id);
            }
            // Copies the item into a fresh IcityBean for the jump. The share URL is blanked and
            // the origin page is the square tab.
            mIcityBean = new IcityBean();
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
            mIcityBean.setFromPage(context.getString(R.string.sq_tab));
            mIcityBean.isShowTopTitle = squareItemBean.isShowTopTitle;
            mIcityBean.appType = squareItemBean.appType;
            //添加控制小程序是否可以点击
            mIcityBean.disableTip = squareItemBean.tip;
            mIcityBean.levelJson = squareItemBean.levelJson;
            mIcityBean.hintJson = squareItemBean.hintJson;

            ClickHelperUtil.getInstance().doJump(mIcityBean, true);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Rl_item
         */
        private RelativeLayout itemRelativeLayout;
        /**
         * IV_icon
         */
        private ImageView iconImageView;
        /**
         * IV_label
         */
        private ImageView labelImageView;
        /**
         * TV_name
         */
        private TextView nameTextView;
        /**
         * IV Add
         */
        private ImageView addImageView;

        private BadgeView badgeView;

        public MyViewHolder(View view) {
            super(view);

            itemRelativeLayout = (RelativeLayout) view.findViewById(R.id.relative_layout_item);
            iconImageView = (ImageView) view.findViewById(R.id.image_view_icon);
            labelImageView = (ImageView) view.findViewById(R.id.image_view_label);
            nameTextView = (TextView) view.findViewById(R.id.text_view_name);
            addImageView = (ImageView) view.findViewById(R.id.image_view_add);
            // One badge per holder. It is placed in bind through setTargetView, not found in the
            // layout.
            badgeView = new BadgeView(context);
        }
    }
}
