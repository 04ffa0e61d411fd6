/*
 * Builds the top of the home page: a background image sized from the screen width, a search bar
 * with search, scan and message buttons, an unread marker and a scrolling notice line. updateData
 * feeds notice titles to the marquee and loads the first item's image as the background.
 * addTopSearchBar wires a second bar to the same click handler, and updateUnReadMsgCount keeps the
 * unread markers of both bars in step.
 */
package com.caldanor.busi_home.module;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.caldanor.busi_home.HomePageFragment;
import com.caldanor.busi_home.R;
import com.caldanor.busi_home.helper.JumpHelper;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.busi_home.widget.MarqueeTextView;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.StatusBarUtil;
import com.caldanor.icity.ib.util.PermissionResult;
import com.caldanor.icity.ib.util.PictureUtils;

import java.util.ArrayList;
import java.util.List;

public class TopModule extends BaseModule implements View.OnClickListener {
    private ImageView mBg = rootView.findViewById(R.id.img_top_bg);
    /**
     * Marker on the view passed to addTopSearchBar; it stays null until that call.
     */
    private View mUnReadPointFixed;
    private List<HomePageItemBean> mList;
    private final MarqueeTextView marqueeText;
    private final View mUnReadPoint;
    private final View mNoticeContainer;
    /**
     * Background height-to-width ratio: a 1080 px width gives (int)(1080 * 0.37333333) = 403 px.
     */
    private static final float BG_RATIO = 0.37333333f;


    @Override
    int getLayoutRes() {
        return R.layout.home_module_top;
    }

    public TopModule(HomePageFragment fragment) {
        super(fragment);

        int width = DeviceUtil.getDeviceScreenWidth(context);
        ViewGroup.LayoutParams layoutParams = mBg.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = (int) (width * BG_RATIO);
        mBg.setLayoutParams(layoutParams);

        rootView.findViewById(R.id.home_module_top_search).setOnClickListener(this);
        rootView.findViewById(R.id.home_module_top_scan).setOnClickListener(this);
        rootView.findViewById(R.id.home_module_top_msg).setOnClickListener(this);
        mUnReadPoint = rootView.findViewById(R.id.home_module_top_msg_red_point);
        // A top padding of one status bar height keeps the buttons below the status bar.
        rootView.findViewById(R.id.home_module_search).setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, 0);
        mNoticeContainer = rootView.findViewById(R.id.home_module_top_notice);
        marqueeText = rootView.findViewById(R.id.home_marquee_textview);
        marqueeText.setTextColor(R.color.color_666666)
                .setTextSize(R.dimen.sp_28px)
                .setInterval(5 * 1000);

        marqueeText.setOnItemClickListener(index -> {
            // index is a position among the marquee titles, which updateData builds from mList in
            // the same order, so it maps back to the matching item.
            JumpHelper.setICityBean2Jump(fragment.getString(R.string.home_tab_title)+"_滚动栏", mList.get(index), "notice_click", index);
        });
    }

    public void addTopSearchBar(View topSearch) {
        // These views use the same ids as the inner bar, so onClick handles these buttons the same
        // way.
        topSearch.findViewById(R.id.home_module_top_search).setOnClickListener(this);
        topSearch.findViewById(R.id.home_module_top_scan).setOnClickListener(this);
        topSearch.findViewById(R.id.home_module_top_msg).setOnClickListener(this);
        mUnReadPointFixed = topSearch.findViewById(R.id.home_module_top_msg_red_point);
        topSearch.setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, 0);
    }

    public void updateData(List<HomePageItemBean> list) {
        // The list is stored even when null or empty, replacing the previous one.
        mList = list;
        if (list != null && list.size() != 0) {
            ArrayList<String> titleList = new ArrayList<>();
            for (HomePageItemBean bean : list) {
                // Each bean's comment becomes one marquee line, in list order.
                titleList.add(bean.comment);

            }
            marqueeText.updateTextData(titleList);
            mNoticeContainer.setVisibility(View.VISIBLE);
            // Only the first item's imageUrl sets the background, with home_top_bg passed as the
            // default drawable.
            String bgUrl = list.get(0).imageUrl;
            if (bgUrl != null) {
                PictureUtils.loadPictureIntoView(context, bgUrl, mBg, R.drawable.home_top_bg);
            }
        } else {
            // With no items the whole notice strip is hidden, and the background keeps its last
            // image.
            mNoticeContainer.setVisibility(View.GONE);
        }

    }


    /**
     * Loads the image as a bitmap and, once it is ready, resizes mBg to the bitmap's pixel width
     * and height in place of the size based on the screen; on failure home_top_bg is shown.
     */
    private void updateBgImg(String url) {
        Glide.with(context).asBitmap().load(url).
                listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        ViewGroup.LayoutParams layoutParams = mBg.getLayoutParams();
                        layoutParams.width = resource.getWidth();
                        layoutParams.height = resource.getHeight();
                        mBg.setLayoutParams(layoutParams);
                        // Returning false lets Glide go on to set the bitmap into the view.
                        return false;
                    }
                })
                .error(R.drawable.home_top_bg)
                .into(mBg);
    }

    public void updateUnReadMsgCount(int newNum) {
        // Any count above zero shows the marker on both bars; zero or a negative count hides both.
        if (newNum > 0) {
            mUnReadPoint.setVisibility(View.VISIBLE);
            // The null check covers calls made before addTopSearchBar.
            if (mUnReadPointFixed != null) {
                mUnReadPointFixed.setVisibility(View.VISIBLE);
            }
        } else {
            mUnReadPoint.setVisibility(View.GONE);
            if (mUnReadPointFixed != null) {
                mUnReadPointFixed.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.home_module_top_scan) {
            dealScanClick();
        } else if (id == R.id.home_module_top_search) {
            ARouter.getInstance().build("/isearch/IcitySearchActivity").withString("type", "home").navigation();
        } else if (id == R.id.home_module_top_msg) {
            ARouter.getInstance().build("/msg/MessageActivity").navigation();
        }
    }

    private void dealScanClick() {
        // The watcher is registered before the reminder screen opens, so it is already in place
        // for the result. It opens the scanner only when permission type 2 is granted, the same
        // type sent with the request below.
        PermissionResult.getInstance().registerPermissionStateWatcher(new PermissionResult.PermissionStateWatcher() {
            @Override
            public void onPermissionStateChanged(int i, boolean b) {
                if (b && i == 2) {
                    ARouter.getInstance().build("/scan/ScanActivity").navigation();
                }
            }
        });
        // NEW_TASK with CLEAR_TOP lets the start work from a non-activity context and clears any
        // activities above an existing instance of the reminder screen.
        ARouter.getInstance().build("/base/BasePermissionRemindActivity").withString("title", "扫一扫")
                .withInt("type", 2).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
    }

}
