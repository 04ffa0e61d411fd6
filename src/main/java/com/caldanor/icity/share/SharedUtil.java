package com.caldanor.icity.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.LogProxy;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares a ShareBean to a platform through Umeng: a link (normalShare), an image by address
 * (imgShare), by bytes (img64Share) or a bitmap. The outcome goes to the listener as
 * SharePopWindows' states ("1" done, "2" failed, "3" cancelled).
 */
public class SharedUtil implements UMShareListener {
    private static final String TAG = "SharedUtil";

    private final Activity mActivity;
    private final ShareBean mShareBean;
    private OnSharedListener mOnSharedListener;

    private SharedUtil(Context context, ShareBean shareBean) {
        // Umeng shares from an activity: a non-activity context shares from the top one.
        mActivity = context instanceof Activity ? (Activity) context : BaseApplication.getTopActivity();
        mShareBean = shareBean == null ? new ShareBean() : shareBean;
    }

    /** A sharer of the bean, from the context's activity. */
    public static SharedUtil getInstance(Context context, ShareBean shareBean) {
        return new SharedUtil(context, shareBean);
    }

    public void setOnSharedListener(OnSharedListener listener) {
        mOnSharedListener = listener;
    }

    /** The link with its title, description and thumbnail. */
    public void normalShare(SHARE_MEDIA platform) {
        UMWeb web = new UMWeb(mShareBean.getShareUrl());
        web.setTitle(mShareBean.getTitle());
        web.setDescription(mShareBean.getDescription());
        if (!TextUtils.isEmpty(mShareBean.getImageUrl())) {
            web.setThumb(new UMImage(mActivity, mShareBean.getImageUrl()));
        }
        new ShareAction(mActivity).setPlatform(platform).withMedia(web).setCallback(this).share();
    }

    /** The image at the bean's image address. */
    public void imgShare(SnsPlatform platform) {
        UMImage image = new UMImage(mActivity, mShareBean.getImageUrl());
        new ShareAction(mActivity).setPlatform(platform.mPlatform).withMedia(image).setCallback(this).share();
    }

    /** The image of the bean's bytes. */
    public void img64Share(SHARE_MEDIA platform) {
        UMImage image = new UMImage(mActivity, mShareBean.getBase64());
        new ShareAction(mActivity).setPlatform(platform).withMedia(image).setCallback(this).share();
    }

    /** A bitmap (a screenshot). */
    public void imgShare(SHARE_MEDIA platform, Bitmap bitmap) {
        UMImage image = new UMImage(mActivity, bitmap);
        image.setThumb(new UMImage(mActivity, bitmap));
        new ShareAction(mActivity).setPlatform(platform).withMedia(image).setCallback(this).share();
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        report(platform, SharePopWindows.SUCCESS_STATE);
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        LogProxy.w(TAG, "share failed: " + t);
        report(platform, SharePopWindows.FAIL_STATE);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        report(platform, SharePopWindows.CANCEL_STATE);
    }

    private void report(SHARE_MEDIA platform, String state) {
        if (mOnSharedListener == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("id", mShareBean.getId());
            json.put("type", mShareBean.getType());
            json.put("shareUrl", mShareBean.getShareUrl());
            json.put("title", mShareBean.getTitle());
            json.put("platform", platform == null ? "" : platform.name());
        } catch (JSONException e) {
            LogProxy.w(TAG, "report: " + e.getMessage());
        }
        mOnSharedListener.onShareResult(json, state);
    }
}
