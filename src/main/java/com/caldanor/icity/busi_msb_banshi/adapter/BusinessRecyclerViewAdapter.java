/*
 * Binds a list of BusinessAppBean entries to rows that show an icon, a name and a tag. A tap turns
 * the row's bean into an IcityBean through setupIcityBean, logs an event named after the app, and
 * hands the bean to ClickHelperUtil for navigation. getItemViewType always reports TYPE_ITEM, so
 * onCreateViewHolder only inflates msb_business_item rows with an ItemViewHolder.
 */
package com.caldanor.icity.busi_msb_banshi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.busi_msb_banshi.R;
import com.caldanor.icity.busi_msb_banshi.model.BusinessAppBean;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ib.util.PictureUtils;

import java.util.List;

public class BusinessRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private Context context;
    private List<BusinessAppBean> appBeanList;
    private int itemType;

    public BusinessRecyclerViewAdapter(Context context, List<BusinessAppBean> appBeanList, int itemType) {
        this.context = context;
        this.appBeanList = appBeanList;
        this.itemType = itemType;
    }

    /**
     * Only swaps the list; the RecyclerView shows the new rows once the caller issues a notify
     * call.
     */
    public void setData(List<BusinessAppBean> appBeanList) {
        this.appBeanList = appBeanList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_ITEM) {
            View view = inflater.inflate(R.layout.msb_business_item, parent, false);
            return new ItemViewHolder(view);
        } else
        {
            View view = inflater.inflate(R.layout.msb_business_footer_item, parent, false);
            return new FooterViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Stays empty for a null bean, so the image load below still runs for that row.
        String url = "";
        if (holder instanceof ItemViewHolder) {
            final BusinessAppBean appBean = appBeanList.get(position);
            if (appBean != null) {
                // The name and tag are filled next; a null or empty tag is shown as blank.
                url = appBean.getAppIcon();
                ((ItemViewHolder) holder).mTvAppName.setText(appBean.getAppName());
                ((ItemViewHolder) holder).mTvAppTip.setText(TextUtils.isEmpty(appBean.getTag()) ? "" : appBean.getTag());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Built from the bean captured at bind time; an app of type 1 opens its
                        // appUrl, and other types take their fields from the detail entry.
                        IcityBean bean = setupIcityBean(appBean);
                        // The event name is the prefix followed by the app name, e.g. an app named
                        // Tax logs banshi_nmg_multiModule_Tax.
                        LoginUtil.logEvent("banshi_nmg_multiModule_" + appBean.getAppName());
                        ClickHelperUtil.getInstance().doJumpWithCheck(bean, "", false);
                    }
                });
            } else {
                ((ItemViewHolder) holder).mTvAppName.setText("");
                ((ItemViewHolder) holder).mTvAppTip.setText("");
                // Null entries clear the texts and the tap handler, so a recycled row keeps
                // nothing from the app it showed before.
                holder.itemView.setOnClickListener(null);
            }
            PictureUtils.loadPictureIntoView(context, url, ((ItemViewHolder) holder).mIvAppIcon,
                    R.drawable.feedback_list_default);
        } else if (holder instanceof  SecondItemViewHolder){
            final BusinessAppBean appBean = appBeanList.get(position);
            if (appBean != null) {
                url = appBean.getAppIcon();
                ((SecondItemViewHolder) holder).mTvAppTitle.setText(appBean.getAppName());
                ((SecondItemViewHolder) holder).mTvAppTip.setText(appBean.getTag());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IcityBean bean = setupIcityBean(appBean);
                        LoginUtil.logEvent("banshi_nmg_multiModule_" + bean.getName());
                        ClickHelperUtil.getInstance().doJumpWithCheck(bean,"",false);
                    }
                });
            }
            PictureUtils.loadPictureIntoView(context, url, ((SecondItemViewHolder) holder).mIvAppIcon,
                    R.drawable.feedback_list_default);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows.
        return (appBeanList == null || appBeanList.isEmpty()) ? 0 : appBeanList.size();
    }

    /**
     * Returns null for a null input. appType 1 yields a web entry with the app's own URL and name
     * at level 1. Any other type copies fields from the detail entry, and a missing detail leaves
     * only the type set.
     */
    private IcityBean setupIcityBean(BusinessAppBean icityBean) {
        if(null == icityBean){
            return null;
        }
        int appType = icityBean.getAppType();
        IcityBean bean = new IcityBean();
        // The dispatcher opens nothing without a type: an H5 app is a web page, the others apps.
        bean.setType(appType == 1 ? "web" : "app");
        if(appType == 1) {
            bean.setGotoUrl(icityBean.getAppUrl());
            bean.setName(icityBean.getAppName());
            bean.setLevel(1);
        }else {
            BusinessAppBean.AppItemBean detail = icityBean.getDetail();
            if(detail != null){
                bean.setGotoUrl(detail.getGotoUrl());
                String level = detail.getLevel();
                // An empty or null level gives 1, and e.g. "3" gives 3; a non-numeric level makes
                // Integer.valueOf throw NumberFormatException.
                bean.setLevel(TextUtils.isEmpty(level) ? 1 : Integer.valueOf(level));
                bean.setName(detail.getName());
                bean.setAppType(detail.getAppType());
                bean.setCode(detail.getCode());
                bean.isSupportShortcut = detail.getIsSupportShortcut();
                bean.setDescription(detail.getDescription());
                bean.setSecurity(detail.getSecurity());
                bean.setIsShare(detail.getIsShare());
                bean.setId(detail.getId());
                // The detail value is passed on in its String.valueOf text form.
                bean.setIsShowTopTitle(String.valueOf(detail.getIsShowTopTitle()));
            }
        }
        return bean;
    }

    /**
     * Holds the views of an msb_business_item row: the icon, the name and the tag.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvAppIcon;
        private TextView mTvAppName;
        private TextView mTvAppTip;

        public ItemViewHolder(View view) {
            super(view);
            mIvAppIcon = view.findViewById(R.id.app_img);
            mTvAppName = view.findViewById(R.id.app_name);
            mTvAppTip = view.findViewById(R.id.app_tip);
        }
    }

    /**
     * Looks up app_icon and app_title, ids that differ from those ItemViewHolder uses.
     */
    public static class SecondItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvAppIcon;
        private TextView mTvAppTitle;
        private TextView mTvAppTip;

        public SecondItemViewHolder(View view) {
            super(view);
            mIvAppIcon = view.findViewById(R.id.app_icon);
            mTvAppTitle = view.findViewById(R.id.app_title);
            mTvAppTip = view.findViewById(R.id.app_tip);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvFooterText;
        public FooterViewHolder(View view) {
            super(view);
            mTvFooterText = view.findViewById(R.id.textview);
        }
    }

    /**
     * Every position reports TYPE_ITEM, so onCreateViewHolder takes its item branch for each row.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

}
