/*
 * Draws a header with search and scan controls above a row of shortcut app items, and sends taps
 * either into the app dispatcher or out to a listener. setData replaces the app list and redraws
 * the row. Each item is tagged with its position, and an IcityBean is built for it in the same
 * order, so a tapped item's tag selects both its app and its bean. Taps on untagged controls go to
 * the OnBusinessTitleClick set through setTitleClickListener.
 */
package com.caldanor.icity.busi_msb_banshi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.busi_msb_banshi.R;
import com.caldanor.icity.busi_msb_banshi.model.BusinessAppBean;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ib.util.PictureUtils;

import java.util.ArrayList;
import java.util.List;

public class MsbBusinessTitle extends FrameLayout implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private ConstraintLayout mCsSearch;
    private ImageView mIvSearch;
    private ImageView mIvScan;
    private LinearLayout mLlServiceLayout;
    private List<BusinessAppBean> appBeans;
    /**
     * Rebuilt on each setData and filled in item order, so index i matches appBeans index i and
     * the item tagged i.
     */
    private List<IcityBean> icityBeanList;
    /**
     * Must be set before the search or scan controls are tapped, since onClick calls it without a
     * null check.
     */
    private OnBusinessTitleClick titleClick;

    public MsbBusinessTitle(Context context) {
        this(context, null);
    }

    public MsbBusinessTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsbBusinessTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * appBeans must not be null, because its size is read at once.
     */
    public void setData(List<BusinessAppBean> appBeans, boolean isUpdate) {
        this.appBeans = appBeans;
        this.icityBeanList = new ArrayList<>(appBeans.size());
        refreshView(isUpdate);
    }

    public void setTitleClickListener(OnBusinessTitleClick clickListener) {
        this.titleClick = clickListener;
    }

    /**
     * An empty list changes nothing, so the items shown before stay visible.
     */
    private void refreshView(boolean isUpdate) {
        int size = appBeans.size();
        if (size > 0) {
            // A non-update call, or an update whose count differs from the items shown, rebuilds
            // every item. Otherwise an update only rebinds the existing items.
            if (!isUpdate || size != mLlServiceLayout.getChildCount()) {
                mLlServiceLayout.removeAllViews();
                for (int i = 0; i < size; i++) {
                    // Inflated with the row as parent so the item's own layout params are read,
                    // then given new ones below.
                    View view = inflater.inflate(R.layout.msb_business_title_item, mLlServiceLayout, false);
                    bindItemData(view, i);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Weight 1 on each item shares the row's width equally; example: four items
                    // each get a quarter of the width.
                    lp.weight = 1f;
                    lp.topMargin = DeviceUtil.dpTopx(context, 15);
                    lp.bottomMargin = DeviceUtil.dpTopx(context, 17);
                    mLlServiceLayout.addView(view, lp);
                }
            } else {
                int childCount = mLlServiceLayout.getChildCount();
                if (size == childCount) {
                    for (int i = 0; i < childCount; i++) {
                        View childAt = mLlServiceLayout.getChildAt(i);
                        if (childAt instanceof ViewGroup) {
                            bindItemData(childAt, i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each call appends one bean to icityBeanList, so items must be bound in index order for the
     * lists to stay aligned.
     */
    private void bindItemData(View view, int i) {
        ImageView mIvIcon = view.findViewById(R.id.app_icon);
        TextView mTvName = view.findViewById(R.id.app_name);
        BusinessAppBean bean = appBeans.get(i);
        setupIcityBean(bean, bean.getAppType());
        PictureUtils.loadPictureIntoView(context, bean.getAppIcon(), mIvIcon);
        mTvName.setText(bean.getAppName());
        // The Integer tag tells onClick that this view is an app item rather than a header
        // control.
        view.setTag(i);
        view.setOnClickListener(this);
    }

    /**
     * appType 1 copies the app's own URL and name with level 1 and type "web"; any other type
     * copies the detail fields with type "app". A bean is appended even when detail is null, which
     * keeps indices aligned.
     */
    private void setupIcityBean(BusinessAppBean appBean, int appType) {
        IcityBean tmpBean = new IcityBean();
        if (appType == 1) {//应用直接为H5
            String gotoUrl = appBean.getAppUrl();
            String appName = appBean.getAppName();
            tmpBean.setGotoUrl(gotoUrl);
            tmpBean.setName(appName);
            tmpBean.setLevel(1);
            tmpBean.setType("web");
        } else {
            BusinessAppBean.AppItemBean detail = appBean.getDetail();
            if (detail != null) {
                tmpBean.setGotoUrl(detail.getGotoUrl());
                String level = detail.getLevel();
                // An empty level falls back to 1; a non-numeric level throws
                // NumberFormatException.
                tmpBean.setLevel(TextUtils.isEmpty(level) ? 1 : Integer.valueOf(level));
                tmpBean.setName(detail.getName());
                tmpBean.setAppType(detail.getAppType());
                tmpBean.setCode(detail.getCode());
                tmpBean.isSupportShortcut = detail.getIsSupportShortcut();
                tmpBean.setDescription(detail.getDescription());
                tmpBean.setSecurity(detail.getSecurity());
                tmpBean.setIsShare(detail.getIsShare());
                tmpBean.setId(detail.getId());
                tmpBean.setType("app");
                tmpBean.setIsShowTopTitle(String.valueOf(detail.getIsShowTopTitle()));
            }
        }
        icityBeanList.add(tmpBean);
    }


    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        View mView = inflater.inflate(R.layout.msb_business_title, this, false);
        mCsSearch = mView.findViewById(R.id.cs_search);
        mIvSearch = mView.findViewById(R.id.search);
        mIvScan = mView.findViewById(R.id.scan);
        mLlServiceLayout = mView.findViewById(R.id.service_layout);

        // The header controls carry no Integer tag, so their taps take the listener branch in
        // onClick.
        mCsSearch.setOnClickListener(this);
        mIvSearch.setOnClickListener(this);
        mIvScan.setOnClickListener(this);
        addView(mView);
    }

    /**
     * The index comes from the tag set in bindItemData, and the same index reads both the app for
     * the logged name and its prebuilt bean.
     */
    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof Integer) {
            Integer idx = (Integer) tag;
            BusinessAppBean bean = appBeans.get(idx);
            ClickHelperUtil.getInstance().doJumpWithCheck(icityBeanList.get(idx), "", false);
            LoginUtil.logEvent("banshi_nmg_header_" + bean.getAppName());
        } else {
            // Passes the tapped view itself, so the listener can tell the search area, search icon
            // and scan icon apart by their ids.
            titleClick.onTitleItemClick(view);
        }
    }

    public interface OnBusinessTitleClick {
        void onTitleItemClick(View view);
    }
}
