/*
 * Shows a full-screen popup for sharing a screenshot of the current screen. showSharePop decodes
 * the image file at the given path and crops off the status and bottom bars. The crop serves as a
 * blurred background and as a preview, and createNewBitmap turns it into the taller bitmap that
 * every share button sends through SharedUtil.imgShare. Any button closes the popup, and
 * AutoclosePop closes it after ten seconds. The SharedUtil field is refreshed on each call and
 * read later by the click listeners.
 */
package com.caldanor.icity.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.StatusBarUtil;
import com.caldanor.icity.ib.CustomPopWindow;
import com.caldanor.icity.ib.util.FastBlur;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareFullPopUtil {

    private SharedUtil mSharedUtil;

    public void showSharePop(String str, final Activity activity) {
        // No ShareBean is passed because each handler here hands the bitmap to imgShare directly.
        mSharedUtil = SharedUtil.getInstance(BaseApplication.getInstance(), null);
        final CustomPopWindow popWindow;
        View decorView = activity.findViewById(android.R.id.content);
        // The first child of the content frame is the anchor view that showAtLocation needs.
        View view = ((ViewGroup) decorView).getChildAt(0);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.share_layout_shotscreen_pop, null);
        LinearLayout shareWxFriendsLl = contentView.findViewById(R.id.detail_share_wx_friends_ll);
        LinearLayout shareWxLl = contentView.findViewById(R.id.detail_share_wx_ll);
        LinearLayout shareQQFriendsLl = contentView.findViewById(R.id.detail_share_qq_friends_ll);
        LinearLayout shareQQZoneLl = contentView.findViewById(R.id.detial_share_qq_zone_ll);
        LinearLayout shareSinali = contentView.findViewById(R.id.detail_share_sina);
        LinearLayout linearLayout = contentView.findViewById(R.id.linear_bg);
        ImageView ivBgShareShot = contentView.findViewById(R.id.img_bg);
        ImageView ivOutlineShareShot = contentView.findViewById(R.id.img_outline);

        ImageView ivPopOutside = contentView.findViewById(R.id.pop_outside);
        ImageView ivCloseShareShot = contentView.findViewById(R.id.img_close_shot_share);
        TextView shareTvCancle = contentView.findViewById(R.id.detail_share_cancle_tv);
        final Bitmap bitmap = BitmapFactory.decodeFile(str);

        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(activity);
        Point point = DeviceUtil.getAccurateScreenDpi(activity);
        // The crop starts two rows below the status bar and spans the full screen width. Its
        // height is the screen height minus the status bar, the bottom bar and those two rows.
        // Example: a 1080x2340 screen with a 72 px status bar and 126 px bottom bar gives y from
        // 74 and a height of 2140. Bitmap.createBitmap throws IllegalArgumentException if this
        // region runs past the decoded image.
        final Bitmap crop = Bitmap.createBitmap(bitmap, 0, statusBarHeight + 2, point.x, point.y - statusBarHeight - DeviceUtil.getBottomStatusHeight(activity) - 2);
        //初始化新的Bitmap 用于底部分享图片
        final Bitmap shot = createNewBitmap(crop, statusBarHeight, activity);
        // The listener stays registered and returns true so drawing proceeds; FastBlur.blur
        // therefore runs before each draw of the view tree, not just once.
        ivBgShareShot.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                FastBlur.blur(crop, ivBgShareShot, activity);
                return true;
            }
        });
        // The unblurred crop is shown here, while the blurred copy fills the background.
        ivPopOutside.setImageBitmap(crop);
        LogProxy.d("ShellActivityLifecycleL", "activity=" + activity);
        // size(-1, -1) uses MATCH_PARENT for both width and height, so the popup covers the
        // window, with the background dimmed to 0.6 alpha.
        popWindow = new CustomPopWindow.PopupWindowBuilder(activity)
                .setView(contentView)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true)
                .setClippingEnable(false)
                .setBgDarkAlpha(0.6f)
                .setAnimationStyle(R.style.share_activity_fade_in_out)
                .size(-1, -1).create().showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The ten-second timer starts only after the popup is shown.
        AutoclosePop(contentView, popWindow);
        ivBgShareShot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dissmiss();
            }
        });
        ivCloseShareShot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dissmiss();
            }
        });
        shareTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dissmiss();
            }
        });
        // Every share handler dismisses first and then shares the prepared bitmap. Note the
        // mapping: detail_share_wx_friends_ll sends to WEIXIN and detail_share_wx_ll sends to
        // WEIXIN_CIRCLE.
        shareQQFriendsLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dissmiss();
                mSharedUtil.imgShare(SHARE_MEDIA.QQ, shot);
            }
        });
        shareWxFriendsLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dissmiss();
                mSharedUtil.imgShare(SHARE_MEDIA.WEIXIN, shot);
            }
        });
        shareQQZoneLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dissmiss();
                mSharedUtil.imgShare(SHARE_MEDIA.QZONE, shot);
            }
        });
        shareWxLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dissmiss();
                mSharedUtil.imgShare(SHARE_MEDIA.WEIXIN_CIRCLE, shot);
            }
        });
        shareSinali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dissmiss();
                mSharedUtil.imgShare(SHARE_MEDIA.SINA, shot);
            }
        });
    }


    /**
     * Renders the crop through share_screenshot_layout into a new bitmap that is 90 dp taller than
     * the laid-out view. The canvas is filled white first, so any area the view does not paint
     * stays white. Example: on a 1080x2340 screen with bars of 72 and 126 px at density 3, layout
     * height is 2142, and the bitmap is 1080x2412.
     */
    public Bitmap createNewBitmap(Bitmap bitmap, int statusBarHeight, Activity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.share_screenshot_layout, null);
        ImageView imageView = contentView.findViewById(R.id.iv_shot_content);
        imageView.setImageBitmap(bitmap);
        Point point = DeviceUtil.getAccurateScreenDpi(activity);
        // A detached inflated view has no size, so measure and then layout must run before
        // drawing. The bitmap's size comes from getWidth and getHeight, which read the layout
        // bounds, not the measured height.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(point.x, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(point.y, View.MeasureSpec.EXACTLY));
        contentView.layout(0, 0, point.x, point.y - statusBarHeight - DeviceUtil.getBottomStatusHeight(activity));
        Bitmap newBitmap = Bitmap.createBitmap(contentView.getWidth(), (int) (contentView.getHeight() + DeviceUtil.dp2px(activity, 90)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        contentView.draw(canvas);
        return newBitmap;
    }

    // 10 秒后自动关闭弹窗
    private void AutoclosePop(View view, CustomPopWindow popWindow) {
        // new Handler() binds to the calling thread's Looper, so showSharePop must run on a thread
        // that has one, normally the main thread. The runnable fires after 10000 ms whether or not
        // the user has already closed the popup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popWindow != null) {
                    popWindow.dissmiss();
                }
            }
        }, 10000);

    }
}
