/*
 * Shows one business module as a title above a row of app tiles. setData stores the module and
 * redraws: the row is cleared, one tile is inflated for each app, given edge-aware padding and a
 * rounded shadow background, and sized from the screen width when there are exactly three apps.
 * Tapping a tile's icon builds an IcityBean from the app, logs an event named with the app name,
 * and hands the bean to ClickHelperUtil to open it. init must run before setData, because it
 * creates the title and row views that the redraw fills.
 */
package com.caldanor.icity.busi_msb_banshi.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.busi_msb_banshi.R;
import com.caldanor.icity.busi_msb_banshi.model.BusinessAppBean;
import com.caldanor.icity.busi_msb_banshi.model.MsbBusinessModuleBean;
import com.caldanor.icity.busi_msb_banshi.shadowview.ShadowProperty;
import com.caldanor.icity.busi_msb_banshi.shadowview.ShadowViewDrawable;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ib.util.PictureUtils;

import java.util.List;

public class MsbBusinessCore extends FrameLayout {

    private Context context;

    private TextView coreTitle;
    private LinearLayout coreLayout;
    /**
     * Null until setData is called; a null module leaves the title and tiles as they were.
     */
    private MsbBusinessModuleBean moduleBean;

    public MsbBusinessCore(Context context) {
        this(context, null);
    }

    public MsbBusinessCore(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsbBusinessCore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setData(MsbBusinessModuleBean bean) {
        this.moduleBean = bean;
        refreshView();
    }

    private void refreshView() {
        if (moduleBean != null) {
            coreTitle.setText(moduleBean.getModuleName());
            bindCoreModuleItem();
        }
    }

    /**
     * Rebuilds the tile row from scratch on each call, so repeated setData calls don't add
     * duplicate tiles.
     */
    private void bindCoreModuleItem() {
        List<BusinessAppBean> apps = moduleBean.getApps();
        if (apps == null) return;
        int size = apps.size();
        // One LayoutParams object is created here and reused for each tile added below.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        float mItemWidth = 0f;
        float mItemHeight = 0f;
        // Only a three-tile row gets computed sizes; for any other count width and height stay 0.
        // Example: a 720px screen at density 2 gives (720 - 30*2 - 15*2) / 3 = 210 width and 210 *
        // 1.09 = 228.9 height.
        if (size == 3) {
            mItemWidth = (DeviceUtil.getDeviceScreenWidth(context) - DeviceUtil.dpTopx(context, 15) * 2 - DeviceUtil.dpTopx(context, 7.5f) * (size - 1)) / size;
            mItemHeight = mItemWidth * 1.09f;
        }
        int mCssPaddingBig = DeviceUtil.dpTopx(context, 10);
        int mCssPaddingSm = DeviceUtil.dpTopx(context, 3.75f);
        LayoutInflater inflater = LayoutInflater.from(context);

        coreLayout.removeAllViews();
        for (int i = 0; i < size; i++) {

            View itemLayout = inflater.inflate(R.layout.msb_business_core_item, coreLayout, false);
            int pl = 0;
            int pt = 0;
            int pr = 0;
            int pb = 0;
            // Inner tiles get small left and right and big top and bottom padding; the last tile
            // is small only on the left, the first only on the right. A single tile matches i ==
            // size - 1 first, so it gets the last tile's padding.
            if (i > 0 && i < size - 1) {
                pl = pr = mCssPaddingSm;
                pt = pb = mCssPaddingBig;
            } else if (i == size - 1) {
                pr = pb = pt = mCssPaddingBig;
                pl = mCssPaddingSm;
            } else if (i == 0) {
                pl = pb = pt = mCssPaddingBig;
                pr = mCssPaddingSm;
            }
            itemLayout.setPadding(pl, pt, pr, pb);
            // The shadow uses the same padding as the tile, so it is drawn inside the padded area
            // around the content.
            ShadowProperty sp = new ShadowProperty()
                    .setShadowColor(getResources().getColor(R.color.color_12000000))
                    .setShadowDy(DeviceUtil.dpTopx(context, 2))
                    .setShadowRadius(DeviceUtil.dpTopx(context, 8))
                    .setPadding(itemLayout.getPaddingLeft(), itemLayout.getPaddingTop(), itemLayout.getPaddingRight(), itemLayout.getPaddingBottom())
                    .setShadowSide(4369);
            float radius = DeviceUtil.dpTopx(context, 8);
            ShadowViewDrawable sd = new ShadowViewDrawable(sp, Color.TRANSPARENT, radius, radius);
            ViewCompat.setBackground(itemLayout, sd);
            itemLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            final BusinessAppBean appBean = apps.get(i);
            ImageView imageview = itemLayout.findViewById(R.id.imageview);
            String appIcon = "";
            // A null entry still gets a tile, but with an empty icon URL and no click listener.
            if (appBean != null) {
                appIcon = appBean.getAppIcon();
                imageview.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The bean is built at click time from the captured appBean, so it
                        // reflects that entry's current fields.
                        IcityBean icityBean = setupIcityBean(appBean);
                        LoginUtil.logEvent("banshi_nmg_core_" + appBean.getAppName());
                        ClickHelperUtil.getInstance().doJumpWithCheck(icityBean, "", false);
                    }
                });
            }
            PictureUtils.loadCircleCornerIntoView(context, appIcon, imageview, 16, R.drawable.banner_default);

            // Example at density 2: a first tile with 20px top and bottom padding gets height
            // (int)(20 + 228.9 + 20) = 268.
            lp.width = (int) (pl + mItemWidth + pr);
            lp.height = (int) (pt + mItemHeight + pb);
            coreLayout.addView(itemLayout, lp);
        }
    }

    /**
     * Returns null only for a null app. appType 1 copies the app's own URL and name with level 1;
     * any other type copies the fields from detail, and when detail is null the bean carries only
     * its type.
     */
    private IcityBean setupIcityBean(BusinessAppBean appBean) {
        if (appBean != null) {
            int appType = appBean.getAppType();
            IcityBean tmpBean = new IcityBean();
            // The dispatcher opens nothing without a type: an H5 app is a web page, the others apps.
            tmpBean.setType(appType == 1 ? "web" : "app");
            if (1 == appType) {//应用直接为H5
                String gotoUrl = appBean.getAppUrl();
                String appName = appBean.getAppName();
                tmpBean.setGotoUrl(gotoUrl);
                tmpBean.setName(appName);
                tmpBean.setLevel(1);
            } else {
                BusinessAppBean.AppItemBean detail = appBean.getDetail();
                if (detail != null) {
                    tmpBean.setGotoUrl(detail.getGotoUrl());
                    String level = detail.getLevel();
                    // An empty level falls back to 1; a non-numeric level makes Integer.valueOf
                    // throw NumberFormatException.
                    tmpBean.setLevel(TextUtils.isEmpty(level) ? 1 : Integer.valueOf(level));
                    tmpBean.setName(detail.getName());
                    tmpBean.setAppType(detail.getAppType());
                    tmpBean.setCode(detail.getCode());
                    tmpBean.isSupportShortcut = detail.getIsSupportShortcut();
                    tmpBean.setDescription(detail.getDescription());
                    tmpBean.setSecurity(detail.getSecurity());
                    tmpBean.setIsShare(detail.getIsShare());
                    tmpBean.setId(detail.getId());
                    tmpBean.setIsShowTopTitle(String.valueOf(detail.getIsShowTopTitle()));
                }
            }
            return tmpBean;
        }
        return null;
    }


    /**
     * Inflates without attaching and then adds the view, so the inflated root is this layout's
     * single child.
     */
    private void init(Context context) {
        this.context = context;
        View mView = LayoutInflater.from(context).inflate(R.layout.msb_business_core, this, false);
        coreTitle = (TextView) mView.findViewById(R.id.core_title);
        coreLayout = (LinearLayout) mView.findViewById(R.id.core_layout);

        addView(mView);
    }

}
