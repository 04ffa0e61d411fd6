/*
 * Shows a mixed list of push messages in a RecyclerView and handles tapping, long-pressing,
 * multi-selecting and deleting them. getItemViewType maps each message's body style to one of four
 * layouts, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it and
 * attaches click, long-click and selection listeners. Taps go through handleJump, which routes on
 * the message's open type to a screen, a web page or a mini program. Long-press and multi-select
 * share the isSelectable flag and the two chosen lists, and every deletion is reported to the
 * ItemsDeleteListener after the local list changes.
 */
package com.caldanor.icity.message.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.jsbridge.IBridgeWebViewContainer;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.IcityPUtils;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ib.util.WXAppletHelper;
import com.caldanor.icity.message.R;
import com.caldanor.icity.message.model.MessageListBean;
import com.caldanor.icity.message.view.MessageFragment;
import com.caldanor.icity.message.view.ToggleRadioButton;
import com.caldanor.icity.web.NewBridgeWebview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter over one shared message list; multi-select mode is off until the long-press popup's
 * multi-select entry turns it on, and cancle or resetState turn it off again.
 */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "MessageListAdapter";
    /**
     * The list object handed in by the caller, not a copy, so removals and additions here also
     * change the caller's list.
     */
    private List<MessageListBean.ResultBean.ItemsBean> mMessageLists;
    /**
     * Page counter for paging; setData resets it to 1 and addItems increments it only when asked
     * to.
     */
    private int curPage = 1;
    //item类型
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_APP = 2;
    private static final int TYPE_PIC = 3;
    private static final int TYPE_WEBVIEW = 4;

    private Context mContext;
    /**
     * Created on the first long-press and reused for every later one.
     */
    private BasePopupWindow popupWindow;
    /**
     * When true, every row shows its selection button and handleJump and the long-press popup do
     * nothing.
     */
    private boolean isSelectable = false;
    private ItemsDeleteListener deleteListener;
    /**
     * Message ids of the selected rows as strings; this is what onDeleteChosenClick reports to the
     * delete listener.
     */
    private ArrayList<String> chosenIdList;
    /**
     * Adapter positions of the selected rows as strings; bind uses it to restore check state and
     * onDeleteChosenClick uses it to remove rows.
     */
    private ArrayList<String> chosenPositionList;
    private MessageFragment messageFragment;
    /**
     * Activity that hosts the web view container, taken directly or through a Fragment; it stays
     * null when the container is neither.
     */
    private Activity comeFromActivity;
    private IBridgeWebViewContainer webViewContainer;

    /**
     * The curPage argument is not stored; the counter starts at 1 regardless.
     */
    public MessageListAdapter(IBridgeWebViewContainer webViewContainer, Context context, List<MessageListBean.ResultBean.ItemsBean> list, ItemsDeleteListener deleteListener, MessageFragment messageFragment, int curPage) {
        if (webViewContainer instanceof Activity) {
            comeFromActivity = (Activity) webViewContainer;
        } else if (webViewContainer instanceof Fragment) {
            comeFromActivity = ((Fragment) webViewContainer).getActivity();
        }
        this.webViewContainer = webViewContainer;
        mContext = context;
        mMessageLists = list;
        this.deleteListener = deleteListener;
        chosenIdList = new ArrayList<>(4);
        chosenPositionList = new ArrayList<>(4);
        this.messageFragment = messageFragment;
    }

    @Override
    public int getItemViewType(int position) {
        MessageListBean.ResultBean.ItemsBean.MessageBody msgBody = mMessageLists.get(position).getMsgBody();
        // The style switch runs only when the body exists and StringUtil.isValidate returns false
        // for its style; otherwise, and for any unknown style, the row uses the text layout.
        if (msgBody != null && !StringUtil.isValidate(msgBody.getMsgStyle())) {
            switch (msgBody.getMsgStyle()) {
                case "app":
                    return TYPE_APP;
                case "image":
                    return TYPE_PIC;
                case "tool":
                    return TYPE_WEBVIEW;
                default:
                    return TYPE_TEXT;
            }
        } else {
            return TYPE_TEXT;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type inflates its own layout; an unexpected type falls back to the text
        // layout.
        switch (viewType) {
            case TYPE_TEXT:
                return new TypeTextViewHoler(LayoutInflater.from(mContext).inflate(R.layout.message_item_text, parent, false));
            case TYPE_PIC:
                return new TypePicViewHoler(LayoutInflater.from(mContext).inflate(R.layout.message_item_pic, parent, false));
            case TYPE_APP:
                return new TypeAppViewHoler(LayoutInflater.from(mContext).inflate(R.layout.message_item_app, parent, false));
            case TYPE_WEBVIEW:
                return new TypeWebViewHolder(LayoutInflater.from(mContext).inflate(R.layout.message_item_webview, parent, false));
            default:
                return new TypeTextViewHoler(LayoutInflater.from(mContext).inflate(R.layout.message_item_text, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Delegates to the superclass, which calls the two-argument bind below, so partial updates
        // rebind the whole row.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        MessageListBean.ResultBean.ItemsBean resultBean = mMessageLists.get(position);
        // Fresh listeners are built on every bind because holders are recycled and must act on the
        // item now at this position.
        MessageListAdapter.ItemLongClickListener listener = new MessageListAdapter.ItemLongClickListener(holder, position, String.valueOf(resultBean.getMsgId()));
        MessageListAdapter.ItemOnClickListener onClickListener = new MessageListAdapter.ItemOnClickListener(resultBean);
        if (holder instanceof TypeTextViewHoler) {
            TypeTextViewHoler holder0 = (TypeTextViewHoler) holder;
            // Selection buttons follow the adapter-wide mode, so toggling isSelectable and calling
            // notifyDataSetChanged shows or hides them on all rows.
            holder0.mTrbSelectBtn.setVisibility(isSelectable ? View.VISIBLE : View.GONE);
            holder0.mTvMessageTime.setText(DateTimeUtil.getDataFromLong3(resultBean.getPushTime()));
            holder0.mTvMessageContent.setText(resultBean.getMsgName());
            // Checking adds the id and the current adapter position once each; unchecking removes
            // both by value, so repeated toggles never create duplicates.
            holder0.mTrbSelectBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    if (!chosenIdList.contains(String.valueOf(resultBean.getMsgId()))) {
                        chosenIdList.add(String.valueOf(resultBean.getMsgId()));
                    }
                    if (!chosenPositionList.contains(String.valueOf(holder.getAdapterPosition()))) {
                        chosenPositionList.add(String.valueOf(holder.getAdapterPosition()));
                    }
                } else {
                    chosenIdList.remove(String.valueOf(resultBean.getMsgId()));
                    chosenPositionList.remove(String.valueOf(holder.getAdapterPosition()));
                }
            });
            // The listener is replaced before the check state is restored, so any callback from
            // restoring goes to this item's listener rather than the one left from the holder's
            // previous item.
            if (chosenPositionList.contains(String.valueOf(holder.getAdapterPosition()))) {
                holder0.mTrbSelectBtn.setChecked(true);
            } else {
                holder0.mTrbSelectBtn.setChecked(false);
            }
            // An expire value of exactly "1" greys the text; any other value, including null, uses
            // the normal color.
            if (TextUtils.equals("1", resultBean.getExpire())) {
                holder0.mTvMessageContent.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            } else {
                holder0.mTvMessageContent.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }
            holder0.mTvMessageContent.setOnLongClickListener(listener);
            holder.itemView.setOnLongClickListener(listener);
            holder0.mTvMessageContent.setOnClickListener(onClickListener);
            // Clears any click listener the recycled time view may carry so tapping the timestamp
            // does nothing.
            holder0.mTvMessageTime.setOnClickListener(null);
        } else if (holder instanceof TypeAppViewHoler) {
            TypeAppViewHoler holder0 = (TypeAppViewHoler) holder;
            holder0.mTrbSelectBtn.setVisibility(isSelectable ? View.VISIBLE : View.GONE);
            holder0.mTvMessageTime.setText(DateTimeUtil.getDataFromLong3(resultBean.getPushTime()));
            // App, picture and tool rows read the message body without a null check; only
            // getItemViewType tolerates a missing body, and it routes that case to the text
            // layout.
            IcityPUtils.loadPictureIntoView(mContext, resultBean.getMsgBody().getImageUrl(), holder0.mIvAppLogo);
            holder0.mTvAppName.setText(resultBean.getMsgBody().getMainTitle());
            holder0.mTvAppTip.setText(resultBean.getMsgName());
            holder0.mIvAppLogo.setOnLongClickListener(listener);
            holder0.mTvAppName.setOnLongClickListener(listener);
            holder0.mTvAppTip.setOnLongClickListener(listener);
            holder.itemView.setOnLongClickListener(listener);
            holder0.mTrbSelectBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    if (!chosenIdList.contains(String.valueOf(resultBean.getMsgId()))) {
                        chosenIdList.add(String.valueOf(resultBean.getMsgId()));
                    }
                    if (!chosenPositionList.contains(String.valueOf(holder.getAdapterPosition()))) {
                        chosenPositionList.add(String.valueOf(holder.getAdapterPosition()));
                    }
                } else {
                    chosenIdList.remove(String.valueOf(resultBean.getMsgId()));
                    chosenPositionList.remove(String.valueOf(holder.getAdapterPosition()));
                }
            });
            if (chosenPositionList.contains(String.valueOf(holder.getAdapterPosition()))) {
                holder0.mTrbSelectBtn.setChecked(true);
            } else {
                holder0.mTrbSelectBtn.setChecked(false);
            }
            holder0.mTvAppName.setOnClickListener(onClickListener);
            holder0.mTvAppTip.setOnClickListener(onClickListener);
            holder0.mIvAppLogo.setOnClickListener(onClickListener);
            holder0.mLlContent.setOnClickListener(onClickListener);

            // Expired app messages grey both the name and the tip text.
            if (TextUtils.equals("1", resultBean.getExpire())) {
                holder0.mTvAppName.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                holder0.mTvAppTip.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            } else {
                holder0.mTvAppName.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                holder0.mTvAppTip.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }
            holder0.mTvMessageTime.setOnClickListener(null);
        } else if (holder instanceof TypePicViewHoler) {
            TypePicViewHoler holder0 = (TypePicViewHoler) holder;
            holder0.mTrbSelectBtn.setVisibility(isSelectable ? View.VISIBLE : View.GONE);
            holder0.mTvMessageTime.setText(DateTimeUtil.getDataFromLong3(resultBean.getPushTime()));
            // Picture rows show a main title and a subtitle from the body rather than the message
            // name.
            IcityPUtils.loadPictureIntoView(mContext, resultBean.getMsgBody().getImageUrl(), holder0.mIvPicPhoto);
            holder0.mTvPicTitle.setText(resultBean.getMsgBody().getMainTitle());
            holder0.mTvPicTip.setText(resultBean.getMsgBody().getSubTitle());
            holder0.mTvPicTitle.setOnLongClickListener(listener);
            holder0.mTvPicTip.setOnLongClickListener(listener);
            holder0.mIvPicPhoto.setOnLongClickListener(listener);
            holder0.mIvPicShadow.setOnLongClickListener(listener);
            holder.itemView.setOnLongClickListener(listener);
            holder0.mTrbSelectBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    if (!chosenIdList.contains(String.valueOf(resultBean.getMsgId()))) {
                        chosenIdList.add(String.valueOf(resultBean.getMsgId()));
                    }
                    if (!chosenPositionList.contains(String.valueOf(holder.getAdapterPosition()))) {
                        chosenPositionList.add(String.valueOf(holder.getAdapterPosition()));
                    }
                } else {
                    chosenIdList.remove(String.valueOf(resultBean.getMsgId()));
                    chosenPositionList.remove(String.valueOf(holder.getAdapterPosition()));
                }
            });
            if (chosenPositionList.contains(String.valueOf(holder.getAdapterPosition()))) {
                holder0.mTrbSelectBtn.setChecked(true);
            } else {
                holder0.mTrbSelectBtn.setChecked(false);
            }
            holder0.mIvPicShadow.setOnClickListener(onClickListener);
            holder0.mIvPicPhoto.setOnClickListener(onClickListener);
            holder0.mTvPicTitle.setOnClickListener(onClickListener);
            holder0.mTvPicTip.setOnClickListener(onClickListener);
            holder0.mLlContent.setOnClickListener(onClickListener);
            // Expired picture messages also get the shadow overlay, which accepts taps like the
            // rest of the card.
            if (TextUtils.equals("1", resultBean.getExpire())) {
                holder0.mTvPicTitle.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                holder0.mTvPicTip.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                holder0.mIvPicShadow.setVisibility(View.VISIBLE);
            } else {
                holder0.mTvPicTitle.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                // The subtitle uses a lighter color than the title when the message is not
                // expired.
                holder0.mTvPicTip.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                holder0.mIvPicShadow.setVisibility(View.GONE);
            }
            holder0.mTvMessageTime.setOnClickListener(null);
        } else if (holder instanceof TypeWebViewHolder) {
            TypeWebViewHolder holder0 = (TypeWebViewHolder) holder;
            holder0.mTrbSelectBtn.setVisibility(isSelectable ? View.VISIBLE : View.GONE);
            holder0.mTvMessageTime.setText(DateTimeUtil.getDataFromLong3(resultBean.getPushTime()));
            IcityPUtils.loadPictureIntoView(mContext, resultBean.getMsgBody().getImageUrl(), holder0.mIvToolLogo);
            holder0.mTvToolName.setText(resultBean.getMsgBody().getMainTitle());
            // The body height is in dp and is scaled by screen density to get pixels, for example
            // "150" at density 3.0 gives 450 px; with no height the web view is fixed at 1000 px.
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            float width;
            if (!TextUtils.isEmpty(resultBean.getMsgBody().getHeight())) {
                // Float.valueOf throws NumberFormatException if the height text is not a number.
                width = Float.valueOf(resultBean.getMsgBody().getHeight()) * dm.density;
            } else {
                width = 1000f;
            }
            // Level 2 is the default passed to the web view when the message has no value object.
            int level = 2;
            if (resultBean.getValue() != null) {
                level = resultBean.getValue().getLevel();
            }
            // The height is written straight into the existing layout params before the web view
            // is configured and loaded.
            holder0.webview.getLayoutParams().height = (int) width;
            // Configures the bridge web view with the container, the level, the host activity's
            // class name and a bean built from the message value.
            holder0.webview.configWebView(webViewContainer, level, comeFromActivity.getClass().getName(), "", setUpIcityBean(resultBean.getValue()), "消息小工具", false);
            holder0.mTrbSelectBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    if (!chosenIdList.contains(String.valueOf(resultBean.getMsgId()))) {
                        chosenIdList.add(String.valueOf(resultBean.getMsgId()));
                    }
                    if (!chosenPositionList.contains(String.valueOf(holder.getAdapterPosition()))) {
                        chosenPositionList.add(String.valueOf(holder.getAdapterPosition()));
                    }
                } else {
                    chosenIdList.remove(String.valueOf(resultBean.getMsgId()));
                    chosenPositionList.remove(String.valueOf(holder.getAdapterPosition()));
                }
            });
            // The delete icon removes the entry at the position given when this row was bound and
            // reports only this message's id, without a delete-all flag.
            holder0.mIvToolDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMessageLists.remove(position);
                    notifyDataSetChanged();
                    ArrayList<String> deletIds = new ArrayList<>(1);
                    deletIds.add(String.valueOf(resultBean.getMsgId()));
                    deleteListener.onItemsDelete(deletIds, false);
                }
            });
            holder0.mLlContent.setOnLongClickListener(listener);
            if (chosenPositionList.contains(String.valueOf(holder.getAdapterPosition()))) {
                holder0.mTrbSelectBtn.setChecked(true);
            } else {
                holder0.mTrbSelectBtn.setChecked(false);
            }
            // The content address is loaded last, after the size and bridge configuration are in
            // place.
            holder0.webview.loadUrl(resultBean.getMsgBody().getContentUrl());
        }
    }

    /**
     * Copies selected value fields into a new IcityBean for the web view; a null value yields an
     * empty bean.
     */
    private IcityBean setUpIcityBean(MessageListBean.ResultBean.ItemsBean.ValueBean value) {
        IcityBean icityBean = new IcityBean();
        if (value != null) {
            // If StringUtil.isValidate reports true for the id it becomes -1, otherwise it is
            // parsed as an integer, which throws on non-numeric text.
            icityBean.setId(StringUtil.isValidate(value.getId()) ? -1 : Integer.valueOf(value.getId()));
            icityBean.setType(StringUtil.isValidate(value.getOpen()) ? "" : value.getOpen());
            icityBean.setName(StringUtil.isValidate(value.getTitle()) ? "" : value.getTitle());
            icityBean.setShareUrl(StringUtil.isValidate(value.getShareUrl()) ? "" : value.getShareUrl());
            // The description uses the inverse test of the lines above but maps to the same
            // result: the text itself or an empty string.
            icityBean.setContent(!StringUtil.isValidate(value.getDescription()) ? value.getDescription() : "");
        }
        return icityBean;
    }

    /**
     * Called from every row tap; in multi-select mode it does nothing, so taps there only work
     * through the selection buttons.
     */
    private void handleJump(MessageListBean.ResultBean.ItemsBean resultBean) {
        if (!isSelectable) {
            // Expired messages (expire "1") never navigate and show a short toast instead.
            if (!TextUtils.equals("1", resultBean.getExpire())) {
                // The target id defaults to 0 when the value or its id is missing; a non-numeric
                // id makes Integer.parseInt throw.
                int id = 0;
                if (resultBean.getValue() != null) {
                    if (!TextUtils.isEmpty(resultBean.getValue().getId())) {
                        id = Integer.parseInt(resultBean.getValue().getId());
                    }
                }
                if (TextUtils.equals("news", resultBean.getOpen())) {
                    ClickHelperUtil.doJumpOldNewsDetail(id);
                } else if (TextUtils.equals("feedBack", resultBean.getOpen())) {
                    ClickHelperUtil.doJumpFeedback();
                } else if (TextUtils.equals("aifeedback", resultBean.getOpen())) {
                    String relateId = String.valueOf(resultBean.getRelatedId());
                    if (!TextUtils.isEmpty(relateId)) {
                        ClickHelperUtil.doJumpFeedbackDetail(relateId);
                    }
                } else if (TextUtils.equals("interact", resultBean.getOpen())) {
                    gotoInteract(resultBean);
                } else if (TextUtils.equals("notice", resultBean.getOpen())) {
                    // The title is filled in before gotoWeb because gotoWeb returns without
                    // navigating when the title is empty.
                    if (resultBean.getValue() != null) {
                        resultBean.getValue().setTitle("通知公告");
                    }
                    gotoWeb(resultBean);
                } else if (TextUtils.equals("fmessage", resultBean.getOpen())) {
                    CountlyUtil.getInstance().markPointWithoutMap("QG_SJGX_消息中心点击量");
                    ClickHelperUtil.doJumpMyFriends();
                    // Friend messages are consumed by opening them: the entry is removed by
                    // object, its id is reported as a single deletion, and the list is redrawn.
                    mMessageLists.remove(resultBean);
                    ArrayList<String> deletIds = new ArrayList<>();
                    deletIds.add("" + resultBean.getMsgId());
                    deleteListener.onItemsDelete(deletIds, false);
                    notifyDataSetChanged();
                } else if (TextUtils.equals("frequest", resultBean.getOpen())) {
                    ClickHelperUtil.doJumpFriendsReq();
                    mMessageLists.remove(resultBean);
                    ArrayList<String> deletIds = new ArrayList<>();
                    deletIds.add("" + resultBean.getMsgId());
                    deleteListener.onItemsDelete(deletIds, false);
                    notifyDataSetChanged();
                } else if (TextUtils.equals(resultBean.getOpen(), "applet")) {
                    MessageListBean.ResultBean.ItemsBean.ValueBean value = resultBean.getValue();
                    if (value != null) {
                        WXAppletHelper.startWXApplet(
                                mContext,
                                value.getAppletId(),
                                value.getGotoUrl(),
                                value.getTag(),
                                null);
                    }
                } else if (TextUtils.equals(resultBean.getOpen(), "news_common")) {
                    IcityBean icityBean = new IcityBean();
                    icityBean.setGotoUrl("https://portal.example/icity/apps/areas/jinan/h5-news/index.html#/" + resultBean.getRelatedId());
                    icityBean.setLevel(2);
                    icityBean.isShowTopTitle = "0";
                    icityBean.setComefrom("N_message_center");

                    ClickHelperUtil.getInstance().doJumpToNewsDetail(resultBean.getRelatedId(), icityBean);
                } else if(TextUtils.equals(resultBean.getOpen(),"news_tuji")){//图集
                    ClickHelperUtil.getInstance().doJumpTuJi(String.valueOf(resultBean.getRelatedId()));
                } else if(TextUtils.equals(resultBean.getOpen(),"news_special")){
                    ClickHelperUtil.getInstance().doJumpSpecial(String.valueOf(resultBean.getRelatedId()));
                } else if(TextUtils.equals(resultBean.getOpen(),"live")){//直播
                    ARouter.getInstance().build("/livevideo/LivePlayActivity")
                            .withString("liveUserPhone", resultBean.getValue().getMobile())
                            .navigation();
                } else {
                    gotoWeb(resultBean);
                }
            } else {
                // The analytics event below is still recorded for expired messages, since it sits
                // outside this branch.
                IcityToast.getInstance().showToastShort(mContext, ResourcesUtil.getString(mContext, R.string.message_outofdate));
            }
            CountlyUtil.getInstance().markMsgCenterPoint("click", String.valueOf(resultBean.getMsgId()));
        }
    }

    /**
     * Current page number as maintained by setData and addItems.
     */
    public int getCurPage() {
        return curPage;
    }

    /**
     * Builds an IcityBean from the message value and hands it to the generic jump helper; it
     * returns silently when there is no value or no title.
     */
    private void gotoWeb(MessageListBean.ResultBean.ItemsBean resultBean) {
        if (resultBean.getValue() == null){
            return;
        }
        if (TextUtils.isEmpty(resultBean.getValue().getTitle())) {
            return;
        }
        IcityBean bean = new IcityBean();
        bean.setId(TextUtils.isEmpty(resultBean.getValue().getId()) ? 0 : Integer.parseInt(resultBean.getValue().getId()));
        bean.setType(resultBean.getOpen());
        bean.setComefrom("msglist");
        bean.setCode(resultBean.getValue().getCodeX());
        bean.setIsShare(resultBean.getValue().getIsShare());
        bean.setShareUrl(resultBean.getValue().getShareUrl());
        bean.setDescription(resultBean.getValue().getDescription());
        bean.setName(resultBean.getValue().getTitle());
        bean.setLevel(resultBean.getValue().getLevel());
        bean.setImgUrl(resultBean.getValue().getImgUrl());
        String url = resultBean.getValue().getGotoUrl();
        // An empty target address is replaced by the notice detail page address with the value id
        // appended, so a missing id appends the text "null".
        bean.setGotoUrl(TextUtils.isEmpty(url) ? "https://portal.example/icity/apps/notice/detail.html?id=" + resultBean.getValue().getId() : url);
        bean.setLevelJson(resultBean.getValue().getLevelJson());
        bean.setHintJson(resultBean.getValue().getHintJson());
        ClickHelperUtil.getInstance().doJump(bean,false);
    }
    /**
     * Like gotoWeb but needs no title, forces level 2 and passes only the id, type, source tag and
     * target address.
     */
    private void gotoInteract(MessageListBean.ResultBean.ItemsBean resultBean) {
        if (resultBean.getValue() == null){
            return;
        }
        IcityBean bean = new IcityBean();
        bean.setId(TextUtils.isEmpty(resultBean.getValue().getId()) ? 0 : Integer.parseInt(resultBean.getValue().getId()));
        bean.setType(resultBean.getOpen());
        bean.setComefrom("msglist");
        bean.setLevel(2);
        bean.setGotoUrl(resultBean.getValue().getGotoUrl());
        ClickHelperUtil.getInstance().doJump(bean,false);
    }

    @Override
    public int getItemCount() {
        return mMessageLists.size();
    }

    /**
     * Replaces the list reference and clears both selection lists, since stored positions and ids
     * refer to the old data.
     */
    public void setData(List<MessageListBean.ResultBean.ItemsBean> data) {
        curPage = 1;
        mMessageLists = data;
        chosenPositionList.clear();
        chosenIdList.clear();
        notifyDataSetChanged();
    }

    /**
     * The add flag decides only whether the page counter advances; the data is appended in either
     * case.
     */
    public void addItems(List<MessageListBean.ResultBean.ItemsBean> data, boolean add) {
        if (add) {
            curPage++;
        }
        // Appends into the list object last passed in, so the caller's list grows as well.
        mMessageLists.addAll(data);
        notifyDataSetChanged();
    }


    /**
     * 删除预检查
     *
     * @param isDeleteAll 是否删除所有
     */
    public void deleteChosePreCheck(boolean isDeleteAll) {
        // Deleting everything always asks for confirmation; a partial delete first checks that at
        // least one id is selected and shows a toast when none is.
        if (isDeleteAll) {
            messageFragment.showMsgDeleteConfirmPopup(true);
        } else {
            if (chosenIdList.size() == 0) {
                UIToolKit.getInstance().showToast(mContext, mContext.getResources().getString(R.string.message_delete_no_selected));
            } else {
                messageFragment.showMsgDeleteConfirmPopup(false);
            }
        }
    }

    /**
     * Leaves multi-select mode but keeps the chosen ids and positions, unlike resetState.
     */
    public void cancle() {
        isSelectable = false;
        notifyDataSetChanged();
    }

    /**
     * Clears the local list first, then reports deletion with a null id list and the delete-all
     * flag set.
     */
    public void onDeleteAllClick() {
        mMessageLists.clear();
        notifyDataSetChanged();
        deleteListener.onItemsDelete(null, true);
    }

    /**
     * Removes selected rows from the list, then reports the selected ids in a new list.
     */
    public void onDeleteChosenClick() {
        // Sorts numerically rather than as text, so "10" comes after "9"; ascending order is what
        // the offset removal below relies on.
        Collections.sort(chosenPositionList, (o1, o2) -> Integer.valueOf(o1) - Integer.valueOf(o2));
        for (int i = 0; i < chosenPositionList.size(); i++) {
            // Each earlier removal shifts later rows up by one, so the i-th position is reduced by
            // i; for positions 2 and 5, index 2 is removed and then index 4.
            mMessageLists.remove((Integer.valueOf(chosenPositionList.get(i)) - i));
        }
        notifyDataSetChanged();
        ArrayList<String> deleteIds = new ArrayList<>(chosenIdList);
        deleteListener.onItemsDelete(deleteIds, false);
    }

    /**
     * Hands the reset to the delete listener instead of clearing this adapter's state directly.
     */
    public void hideAndResetState() {
        deleteListener.resetState();
    }

    /**
     * Leaves multi-select mode, drops the selection, redraws every row and hides the fragment's
     * bottom controls.
     */
    public void resetState() {
        isSelectable = false;
        chosenIdList.clear();
        chosenPositionList.clear();
        notifyDataSetChanged();
        messageFragment.showMsgBottomController(false);
    }

    /**
     * Holder for text rows; its content container is used only as the anchor when positioning the
     * long-press popup.
     */
    class TypeTextViewHoler extends RecyclerView.ViewHolder {

        private TextView mTvMessageTime;
        private TextView mTvMessageContent;
        private ToggleRadioButton mTrbSelectBtn;
        private LinearLayout mLlContent;

        public TypeTextViewHoler(View itemView) {
            super(itemView);
            mTvMessageTime = itemView.findViewById(R.id.tv_message_time);
            mTvMessageContent = itemView.findViewById(R.id.tv_message_content);
            mTrbSelectBtn = itemView.findViewById(R.id.trb_msg_select_btn);
            mLlContent = itemView.findViewById(R.id.ll_content);
        }
    }

    /**
     * Holder for app rows; logo, name, tip and content container all open the message on tap.
     */
    class TypeAppViewHoler extends RecyclerView.ViewHolder {

        private TextView mTvMessageTime;
        private TextView mTvAppName;
        private ImageView mIvAppLogo;
        private TextView mTvAppTip;
        private ToggleRadioButton mTrbSelectBtn;
        private LinearLayout mLlContent;

        public TypeAppViewHoler(View itemView) {
            super(itemView);
            mTvMessageTime = itemView.findViewById(R.id.tv_message_time);
            mTvAppName = itemView.findViewById(R.id.tv_app_name);
            mIvAppLogo = itemView.findViewById(R.id.iv_app_logo);
            mTvAppTip = itemView.findViewById(R.id.tv_app_tip);
            mTrbSelectBtn = itemView.findViewById(R.id.trb_msg_select_btn);
            mLlContent = itemView.findViewById(R.id.ll_content);
        }
    }

    /**
     * Holder for picture rows; the shadow image is shown only for expired messages.
     */
    class TypePicViewHoler extends RecyclerView.ViewHolder {

        private TextView mTvMessageTime;
        private ImageView mIvPicPhoto;
        private TextView mTvPicTitle;
        private TextView mTvPicTip;
        private ToggleRadioButton mTrbSelectBtn;
        private LinearLayout mLlContent;
        private ImageView mIvPicShadow;

        public TypePicViewHoler(View itemView) {
            super(itemView);
            mTvMessageTime = itemView.findViewById(R.id.tv_message_time);
            mIvPicPhoto = itemView.findViewById(R.id.iv_pic_photo);
            mTvPicTitle = itemView.findViewById(R.id.tv_pic_title);
            mTvPicTip = itemView.findViewById(R.id.tv_pic_tip);
            mTrbSelectBtn = itemView.findViewById(R.id.trb_msg_select_btn);
            mLlContent = itemView.findViewById(R.id.ll_content);
            mIvPicShadow = itemView.findViewById(R.id.iv_pic_shadow);
        }
    }

    /**
     * Holder for tool rows, which embed a bridge web view and have their own delete icon.
     */
    class TypeWebViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvMessageTime;
        private LinearLayout mLlContent;
        private NewBridgeWebview webview;
        private ToggleRadioButton mTrbSelectBtn;
        private ImageView mIvToolLogo;
        private TextView mTvToolName;
        private ImageView mIvToolDelete;

        public TypeWebViewHolder(View itemView) {
            super(itemView);
            mLlContent = itemView.findViewById(R.id.ll_content);
            mTvMessageTime = itemView.findViewById(R.id.tv_message_time);
            webview = itemView.findViewById(R.id.webview);
            mIvToolLogo = itemView.findViewById(R.id.iv_tool_logo);
            mTvToolName = itemView.findViewById(R.id.tv_tool_name);
            mIvToolDelete = itemView.findViewById(R.id.iv_tool_delete);
            mTrbSelectBtn = itemView.findViewById(R.id.trb_msg_select_btn);
        }
    }

    /**
     * Captures the holder, bound position and message id so the popup's delete action can remove
     * this row.
     */
    class ItemLongClickListener implements View.OnLongClickListener {
        private RecyclerView.ViewHolder viewHolder;
        private int position;
        private String itemId;

        ItemLongClickListener(RecyclerView.ViewHolder viewHolder, int position, String itemId) {
            this.viewHolder = viewHolder;
            this.position = position;
            this.itemId = itemId;
        }

        @Override
        public boolean onLongClick(View v) {
            // The popup appears only outside multi-select mode and when the user is logged in;
            // long-press is consumed either way.
            if (!isSelectable && LoginUtil.getInstance().isLogin()) {
                // The popup and its multi-select action are built once; the multi-select action
                // turns on selection mode, redraws all rows, shows the bottom controls and closes
                // the popup.
                if (null == popupWindow) {
                    View inflateCustomerWindow = LayoutInflater.from(mContext).inflate(R.layout.message_popup_message, null, false);
                    inflateCustomerWindow.findViewById(R.id.tv_msg_multi_select).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            isSelectable = true;
                            notifyDataSetChanged();
                            messageFragment.showMsgBottomController(true);
                            popupWindow.dismiss();
                        }
                    });
                    popupWindow = new BasePopupWindow(inflateCustomerWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    Drawable drawable = new ColorDrawable(0x00000000);
                    popupWindow.setBackgroundDrawable(drawable);
                    popupWindow.setFocusable(true);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(true);
                }

                // Any earlier selection is discarded before a new long-press popup is shown.
                chosenIdList.clear();
                chosenPositionList.clear();

                int[] location = new int[2];
                // The popup is positioned relative to the row's content container on screen;
                // location stays at 0,0 for an unknown holder type.
                if (viewHolder instanceof TypeTextViewHoler) {
                    ((TypeTextViewHoler) viewHolder).mLlContent.getLocationOnScreen(location);
                } else if (viewHolder instanceof TypeAppViewHoler) {
                    ((TypeAppViewHoler) viewHolder).mLlContent.getLocationOnScreen(location);
                } else if (viewHolder instanceof TypePicViewHoler) {
                    ((TypePicViewHoler) viewHolder).mLlContent.getLocationOnScreen(location);
                } else if (viewHolder instanceof TypeWebViewHolder) {
                    ((TypeWebViewHolder) viewHolder).mLlContent.getLocationOnScreen(location);
                }
                int deviceScreenWidth = DeviceUtil.getDeviceScreenWidth(mContext);
                // Measuring with 0 for both specs means unspecified size, so the measured width
                // and height are the content's natural size.
                popupWindow.getContentView().measure(0, 0);
                // The delete action is reattached on each long-press so it removes the row that
                // was pressed, not the one that first created the popup.
                popupWindow.getContentView().findViewById(R.id.tv_msg_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMessageLists.remove(position);
                        notifyDataSetChanged();
                        popupWindow.dismiss();
                        ArrayList<String> deleteIds = new ArrayList<>(1);
                        deleteIds.add(itemId);
                        deleteListener.onItemsDelete(deleteIds, false);
                    }
                });
                int contentHeight = popupWindow.getContentView().getMeasuredHeight();
                int contentWidth = popupWindow.getContentView().getMeasuredWidth();
                popupWindow.setDark(popupWindow.getContentView(), SpHelper.getInstance().isDarkMode());
                // Centers the popup horizontally and places it 4 px above the content's top edge;
                // for a 1080 px screen and a 300 px popup, x is 390.
                popupWindow.showAtLocation(viewHolder.itemView, Gravity.NO_GRAVITY, deviceScreenWidth / 2 - contentWidth / 2, location[1] - contentHeight - 4);
            }
            // Returning true consumes the long-press so no click follows it.
            return true;
        }
    }

    /**
     * Keeps the item bound at the time the listener was created and forwards taps to handleJump.
     */
    class ItemOnClickListener implements View.OnClickListener {
        private MessageListBean.ResultBean.ItemsBean resultBean;

        ItemOnClickListener(MessageListBean.ResultBean.ItemsBean resultBean) {
            this.resultBean = resultBean;
        }

        @Override
        public void onClick(View v) {
            handleJump(resultBean);
        }
    }

    /**
     * Receives deletions after the adapter has already updated its own list, plus requests to
     * reset the selection state.
     */
    public interface ItemsDeleteListener {
        /**
         * list holds message ids as strings; for delete-all it is null and deleteAll is true.
         */
        void onItemsDelete(ArrayList<String> list, boolean deleteAll);

        void resetState();
    }
}
