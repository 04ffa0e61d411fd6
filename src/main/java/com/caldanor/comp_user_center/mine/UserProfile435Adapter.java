/*
 * Feeds a RecyclerView with the "mine" function list: an item whose type is -1 is drawn as the
 * footer, and every other item is drawn as a function row. A full bind (empty payload list) sets a
 * row's check-in tip, red dot, icon, title and click handling. setOperationData and
 * setIsShowRedPoint update the shared fields first and then post string payloads, and these update
 * only the tip or the red dot of the matching row. Rows are found by their alias, and clicks go to
 * OnItemClickListener with a flag that tells footer clicks from row clicks.
 */
package com.caldanor.comp_user_center.mine;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.userinfo.model.AppPersonalBean;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.el.ELPublicApiHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.ib.el.IcityElModuleApi;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ib.util.PictureUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserProfile435Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "UserProfile435Adapter";
    /**
     * The caller's list is held by reference, so changes made elsewhere show up here but still
     * need a notify call.
     */
    private ArrayList<FuncItemBean> itemBeans;
    private OnItemClickListener itemClickListener;//添加监听
    private UserFootBean mUserFootBean;
    private AppPersonalBean mAppPersonalBean;
    /**
     * Remembered check-in state, compared in setOperationData to skip redundant tip updates.
     */
    private boolean todayIsCheckIn = false;
    private boolean isShowRedPoint = false;
    /**
     * Makes the first setOperationData call always post a payload, even when the new state equals
     * the initial false.
     */
    private boolean isFirstSet = true;
    /**
     * Payload tokens; onBindViewHolder compares each payload's toString() against these values.
     */
    private static final String STATE_CHANGED = "state_change";
    private static final String CHANGE_BG = "change_bg";
    private static final String STATE_RESET = "state_reset";
    private static final String NAME_CHANGED = "change_name";
    private static final String NAME_RESET = "reset_name";
    private static final String NOTIFY_RED_POINT = "show_red_point";
    private static final String HIDE_RED_POINT = "hide_red_point";

    /**
     * Taken from the first parent seen, then used for image loading in later binds.
     */
    private Context mContext;

    public UserProfile435Adapter(ArrayList<FuncItemBean> itemBeans, OnItemClickListener itemClickListener) {
        this.itemBeans = itemBeans;
        this.itemClickListener = itemClickListener;
    }


    /**
     * Adds to the list without notifying, so the caller must call a notify method to show the new
     * item.
     */
    public void appendData(FuncItemBean behavior) {
        itemBeans.add(behavior);
    }

    /**
     * 主要：决定item的布局，每个item都会调用
     */
    @Override
    public int getItemViewType(int position) {

        // A null item, or any item whose type is not -1, falls through to the default view type 0
        // (a normal row).
        FuncItemBean itemBean = itemBeans.get(position);
        // type 为 -1 的是底部栏
        if (itemBean != null && itemBean.type == -1) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    /**
     * 主要：把相应的布局状态加载进来，该回调在创建item的时候调用，返回一个
     * itemView对象，并利用ViewHolder对象锁住它，以便复用。
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        // View type 0 and any unknown type inflate a row; only type 1 inflates the footer.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.user_center_item_userprofile, parent, false);
            return new UserProfileViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_center_layout_user_footer, parent, false);
            return new FootViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_center_item_userprofile, parent, false);
        return new UserProfileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * 主要：绑定数据
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView passes an empty payload list for a full bind; a non-empty list means only
        // the payload-named parts change.
        if (holder instanceof UserProfileViewHolder) {
            if (payloads.isEmpty()) {
                FuncItemBean itemBean = itemBeans.get(position);
                if (TextUtils.equals(itemBean.getAlias(), "sign")) {
                    // The check-in tip appears only on the "sign" row, only while today is not
                    // checked in, and only once operation data has arrived; otherwise it is
                    // hidden, since recycled holders may still show it.
                    if (!todayIsCheckIn && mAppPersonalBean != null) {
                        ((UserProfileViewHolder) holder).mTvTaskTip.setVisibility(View.VISIBLE);
                        ((UserProfileViewHolder) holder).mTvTaskTip.setText(mAppPersonalBean.checkInTxt);
                    } else {
                        ((UserProfileViewHolder) holder).mTvTaskTip.setVisibility(View.GONE);
                    }
                } else {
                    ((UserProfileViewHolder) holder).mTvTaskTip.setVisibility(View.GONE);
                }
                if (TextUtils.equals(itemBean.getAlias(), "myFriend") && isShowRedPoint) {
                    ((UserProfileViewHolder) holder).mIvRedPoint.setVisibility(View.VISIBLE);
                } else {
                    ((UserProfileViewHolder) holder).mIvRedPoint.setVisibility(View.GONE);
                }
                // Image and title are reset on every full bind because holders are reused for
                // different items.
                PictureUtils.loadPictureIntoView(mContext, itemBean.getImageUrl(), ((UserProfileViewHolder) holder).mIvItem);
                ((UserProfileViewHolder) holder).mTvItemTitle.setText(itemBean.name);
                // The listener captures the item bound at this moment and is replaced on each full
                // bind, so a recycled holder reports its current item.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String alias = itemBean.getAlias();
                        if (TextUtils.equals(alias, "electronicDocuments")) {
                            // The electronic documents entry reports a click with a null item, so
                            // the listener must handle that without an item.
                            itemClickListener.onClick(false, null);
                        } else if (TextUtils.equals(alias, "myFriend")) {
                            // The friends entry needs a login. When logged in it first clears the
                            // message module's red dot; a failure in that module is only logged,
                            // and the click is still reported.
                            if (LoginUtil.getInstance().isLogin()) {
                                try {
                                    IcityElModuleApi.MainMessageApi messageApi = ELPublicApiHelper.getModuleApi(IcityElModuleApi.MainMessageApi.class);
                                    if (messageApi != null) {
                                        messageApi.showRedPoint(false);
                                    }
                                } catch (Exception e) {
                                    LogProxy.d(TAG, "");
                                }
                                itemClickListener.onClick(false, itemBean);

                            } else {
                                LoginUtil.getInstance().toLogin(TAG);
                            }
                        } else if (TextUtils.equals(alias, "sign")) {
                            itemClickListener.onClick(false, itemBean);

                        } else {
                            itemClickListener.onClick(false, itemBean);

                        }
                        // The click timestamp is recorded for any row with a countly key,
                        // including when the user was sent to log in.
                        String countlyKey = itemBean.getCountlyKey();
                        if (!TextUtils.isEmpty(countlyKey)) {
                            CountlyUtil.getInstance().markTimeStamp(countlyKey, String.valueOf(Calendar.getInstance().getTimeInMillis()));
                        }
                    }
                });
            } else {
                // Every payload is applied in order. If several partial updates are merged into
                // one bind, the latest one wins.
                for (Object payloadObj : payloads) {
                    String payload = payloadObj.toString();
                    // STATE_CHANGED shows the tip only if operation data exists. The red-dot
                    // checks below are a separate if, so each payload is tested against both
                    // groups.
                    if (TextUtils.equals(STATE_CHANGED, payload)) {
                        if (mAppPersonalBean != null) {
                            ((UserProfileViewHolder) holder).mTvTaskTip.setText(mAppPersonalBean.checkInTxt);
                            ((UserProfileViewHolder) holder).mTvTaskTip.setVisibility(View.VISIBLE);
                        }
                    } else if (TextUtils.equals(STATE_RESET, payload)) {
                        ((UserProfileViewHolder) holder).mTvTaskTip.setVisibility(View.GONE);
                    }
                    if (TextUtils.equals(payload, NOTIFY_RED_POINT)) {
                        ((UserProfileViewHolder) holder).mIvRedPoint.setVisibility(View.VISIBLE);
                    } else if (TextUtils.equals(payload, HIDE_RED_POINT)) {
                        ((UserProfileViewHolder) holder).mIvRedPoint.setVisibility(View.GONE);
                    }
                }
            }
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // The footer always reports isFootClick true with a null item, and does nothing if no
            // listener was given.
            footViewHolder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onClick(true, null);
                }
            });
            // The footer image follows the login state at bind time, so it changes only when the
            // footer is rebound.
            if (LoginUtil.getInstance().isLogin()) {
                footViewHolder.root.setImageResource(R.drawable.user_center_login_tip);
            } else {
                footViewHolder.root.setImageResource(R.drawable.user_center_unlogin_tip);
            }
            if (mUserFootBean == null) {

            }
        }
    }

    /**
     * 主要：返回item数量
     */
    @Override
    public int getItemCount() {
        return itemBeans.size();
    }

    /**
     * 回调接口
     */
    public interface OnItemClickListener {
        /**
         * isFootClick is true only for the footer, whose item value is always null.
         */
        void onClick(boolean isFootClick, FuncItemBean itemValue); //item或底部栏被点击时回调
    }

    /**
     * 内部类：锁住itemView上的子布局
     */
    class UserProfileViewHolder extends RecyclerView.ViewHolder {
        private ImageView mCircleView;
        private View mView;
        private ImageView mIvItem;
        private TextView mTvItemTitle;
        private TextView mTvTaskTip;
        private ImageView mIvRedPoint;

        public UserProfileViewHolder(View itemView) {
            super(itemView);
            mCircleView = itemView.findViewById(R.id.circle_view);
            mView = itemView.findViewById(R.id.rl_user_item);
            mIvItem = itemView.findViewById(R.id.iv_item_img);
            mTvItemTitle = itemView.findViewById(R.id.tv_item_title);
            mTvTaskTip = itemView.findViewById(R.id.tv_task_tip);
            mIvRedPoint = itemView.findViewById(R.id.img_red_point);

        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        private ImageView root;

        /**
         * 底部链接 和 底部文案
         */
        public FootViewHolder(View itemView) {
            // The hotline text is built once per holder from two string resources. The underline
            // starts at character 6, so the formatted string must be at least 6 characters long or
            // setSpan throws.
            super(itemView);
            root = itemView.findViewById(R.id.root_foot);
            TextView hotLine = itemView.findViewById(R.id.tv_hot_line);
            String hotLineString = String.format(ResourcesUtil.getString(BaseApplication.getInstance(), R.string.auth_hot_line), ResourcesUtil.getString(BaseApplication.getInstance(), R.string.services_tel));
            SpannableString spannableString = new SpannableString(hotLineString);
            spannableString.setSpan(new UnderlineSpan(), 6, hotLineString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hotLine.setText(spannableString);
            // Visibility is decided once when the holder is created and is not revisited on later
            // binds.
            if (StringUtil.isValidate(ResourcesUtil.getString(BaseApplication.getInstance(), R.string.services_tel))) {
                hotLine.setVisibility(View.GONE);
            }
        }
    }

    public void setUserFootBean(UserFootBean userFootBean) {
        mUserFootBean = userFootBean;
        // Assumes the footer is the last item; with an empty list the position would be -1.
        // Calling with no payload forces a full bind of that position.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * The bean is stored before the early return, so a later full bind shows its newest text.
     * Example: the first call with todayIsCheckIn false posts STATE_CHANGED, a second call with
     * false returns early, and a later call with true posts STATE_RESET. A null bean throws here.
     */
    public void setOperationData(AppPersonalBean appPersonalBean) {
        mAppPersonalBean = appPersonalBean;
        if (!isFirstSet && todayIsCheckIn == appPersonalBean.todayIsCheckIn) {
            return;
        }
        isFirstSet = false;
        todayIsCheckIn = appPersonalBean.todayIsCheckIn;
        int position = getItemPositionByType("sign");

        if (position != -1) {
            if (!todayIsCheckIn) {
                notifyItemChanged(position, STATE_CHANGED);
            } else {
                notifyItemChanged(position, STATE_RESET);

            }
        }
    }

    public void setIsShowRedPoint(boolean isShowRedPoint) {
        // The flag is stored before notifying so that full binds and payload binds agree.
        this.isShowRedPoint = isShowRedPoint;
        int position = getItemPositionByType("myFriend");
        if (position != -1) {
            notifyItemChanged(position, isShowRedPoint ? NOTIFY_RED_POINT : HIDE_RED_POINT);
        }
    }

    /**
     * Reads the last item, which throws on an empty list. The footer's data is cleared and the
     * footer is fully rebound only when the last item really is the footer.
     */
    public void resetQrCode() {
        if (itemBeans.get(getItemCount() - 1).type == -1) {
            mUserFootBean = null;
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * Returns the first position whose alias matches, or -1 when there is no match or the list is
     * null.
     */
    private int getItemPositionByType(String alias) {
        if (itemBeans != null) {
            for (int i = 0; i < itemBeans.size(); i++) {
                if (TextUtils.equals(alias, itemBeans.get(i).getAlias())) {
                    return i;
                }
            }
        }
        return -1;
    }

}
