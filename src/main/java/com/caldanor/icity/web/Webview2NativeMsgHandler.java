/*
 * Turns share requests from the web page into native shares and reports share outcomes back to the
 * page. The constructor resolves an Activity from the container, and icityBean supplies fallback
 * id, type, share URL, name and content. goImgShare, goNormalShare and goImg64Share fill a
 * ShareBean and send it straight to the SharedUtil platform chosen by a type string from "0" to
 * "4". goShare instead opens a SharePopWindows for the user to pick the platform. sharedToServer
 * records the share remotely and then, on success or failure, pushes a state object into the web
 * view through dealWithCallBack.
 */
package com.caldanor.icity.web;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.Gravity;

import androidx.fragment.app.Fragment;

import com.caldanor.icity.base.RequiredBehavior;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.jsbridge.IBridgeWebViewContainer;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.IcityStringUtil;
import com.caldanor.icity.share.MarkBean;
import com.caldanor.icity.share.OnSharedListener;
import com.caldanor.icity.share.ShareBean;
import com.caldanor.icity.share.SharePopWindows;
import com.caldanor.icity.share.SharedUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class Webview2NativeMsgHandler {
    private static final String TAG = "Webview2NativeMsgHandler";
    private IBridgeWebViewContainer webViewContainer;
    private NewBridgeWebview bridgeWebview;
    private IcityBean icityBean;
    private OnSharedListener onSharedListener;
    /**
     * Stays null when the container is neither an Activity nor a Fragment.
     */
    private Activity activity;

    public Webview2NativeMsgHandler(IBridgeWebViewContainer webViewContainer, NewBridgeWebview bridgeWebview,
                                    OnSharedListener onSharedListener, IcityBean icityBean){
        this.webViewContainer = webViewContainer;
        if (this.webViewContainer instanceof Activity) {
            activity = (Activity)this.webViewContainer;
        } else if (this.webViewContainer instanceof Fragment) {
            activity = ((Fragment) this.webViewContainer).getActivity();
        }
        this.icityBean = icityBean;
        this.onSharedListener = onSharedListener;
        this.bridgeWebview = bridgeWebview;
    }

    /**
     * An empty id falls back to icityBean's id turned into a string, and an empty or null imageUrl
     * becomes "". A type outside "0" to "4" matches no case, so nothing is shared.
     */
    public void goImgShare(String imageUrl, String id, String type) {
        //开始分享
        ShareBean bean = new ShareBean();
        if (!TextUtils.isEmpty(id)) {
            bean.setId(id);
        } else {
            bean.setId(icityBean.getId()+"");
        }
        bean.setType(icityBean.getType());
        bean.setShareUrl(icityBean.getShareUrl());
        if (TextUtils.isEmpty(imageUrl)) {
            bean.setImageUrl("");
        } else {
            bean.setImageUrl(imageUrl);
        }
        SharedUtil mshare = SharedUtil.getInstance(activity, bean);
        mshare.setOnSharedListener(onSharedListener);
        switch (type) {
            case "0"://微信好友
                // imgShare takes the platform converted with toSnsPlatform(), while the other
                // share methods take the SHARE_MEDIA value itself.
                mshare.imgShare(SHARE_MEDIA.WEIXIN.toSnsPlatform());
                break;
            case "1"://微信朋友圈
                mshare.imgShare(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
                break;
            case "2"://QQ
                mshare.imgShare(SHARE_MEDIA.QQ.toSnsPlatform());
                break;
            case "3"://空间
                mshare.imgShare(SHARE_MEDIA.QZONE.toSnsPlatform());
                break;
            case "4"://微博
                mshare.imgShare(SHARE_MEDIA.SINA.toSnsPlatform());
                break;
        }
    }

    /**
     * 普通分享
     */
    @RequiredBehavior.NeedLogin
    public void goNormalShare(String url, String title, String describe, String img, String id, String type){
        if(TextUtils.isEmpty(url)){
            // With no URL from the page, a fallback share page URL is built from the id.
            url = getShareUrl(id);
        }
        ShareBean bean = new ShareBean();
        if (!TextUtils.isEmpty(id)) {
            bean.setId(id);
        } else {
            bean.setId(icityBean.getId() + "");
        }
        bean.setType(icityBean.getType());
        bean.setShareUrl(url);
        if (TextUtils.isEmpty(title)) {
            // The default title is the formatted comefrom string filled with the app name.
            bean.setTitle(activity.getString(R.string.bicity_comefrom, activity.getString(R.string.shell_app_name)));
        }else {
            bean.setTitle(title);
        }
        if(TextUtils.isEmpty(img)){
            bean.setImageUrl("");
        }else {
            bean.setImageUrl(img);
        }
        if(TextUtils.isEmpty(describe)){
            // The description falls back to the already resolved title, so the title must be set
            // before this step.
            bean.setDescription(bean.getTitle());
        }else {
            bean.setDescription(describe);
        }
        // Content comes from icityBean: its content if set, else its name.
        if(TextUtils.isEmpty(icityBean.getContent())){
            bean.setContent(icityBean.getName());
        }else {
            bean.setContent(icityBean.getContent());
        }
        SharedUtil mshare = SharedUtil.getInstance(activity, bean);
        mshare.setOnSharedListener(onSharedListener);
        switch (type) {
            case "0"://微信好友
                mshare.normalShare(SHARE_MEDIA.WEIXIN);
                break;
            case "1"://微信朋友圈
                mshare.normalShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case "2"://QQ
                mshare.normalShare(SHARE_MEDIA.QQ);
                break;
            case "3"://空间
                mshare.normalShare(SHARE_MEDIA.QZONE);
                break;
            case "4"://微博
                mshare.normalShare(SHARE_MEDIA.SINA);
                break;
        }
    }

    /**
     * Builds the fallback URL from the given id, or icityBean's id when that is empty, plus fixed
     * build and version parameters and the signed-in user's city code from BaseApplication.
     */
    private String getShareUrl(String id) {
        String shareUrl;
        if (TextUtils.isEmpty(id)) {
            shareUrl = "https://app.example/icity/apps/appShare/index.html?id=" + icityBean.getId() + "&build=287&version=5.2.7&cityCode=" + BaseApplication.getUserInfo().getCityCode();
        } else {
            shareUrl = "https://app.example/icity/apps/appShare/index.html?id=" + id + "&build=287&version=5.2.7&cityCode=" + BaseApplication.getUserInfo().getCityCode();
        }
        return shareUrl;
    }

    public void goImg64Share(String image, String id, String type) {
        //开始分享
        ShareBean bean = new ShareBean();
        if (!TextUtils.isEmpty(id)) {
            bean.setId(id);
        } else {
            bean.setId(icityBean.getId()+"");
        }
        bean.setType(icityBean.getType());
        bean.setShareUrl(icityBean.getShareUrl());
        // The page sends the image as Base64 text without line breaks; it is decoded into raw
        // bytes on the bean. Text that is not valid Base64 makes decode throw
        // IllegalArgumentException.
        bean.setBase64(Base64.decode(image,Base64.NO_WRAP));
        SharedUtil mshare = SharedUtil.getInstance(activity, bean);
        mshare.setOnSharedListener(onSharedListener);
        switch (type) {
            case "0"://微信好友
                mshare.img64Share(SHARE_MEDIA.WEIXIN);
                break;
            case "1"://微信朋友圈
                mshare.img64Share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case "2"://QQ
                mshare.img64Share(SHARE_MEDIA.QQ);
                break;
            case "3"://空间
                mshare.img64Share(SHARE_MEDIA.QZONE);
                break;
            case "4"://微博
                mshare.img64Share(SHARE_MEDIA.SINA);
                break;
        }
    }

    /**
     * Like goNormalShare, but the image URL is passed through IcityStringUtil.getImgUrl, and the
     * platform is chosen by the user in a popup anchored at the bottom of the container's root
     * view.
     */
    @RequiredBehavior.NeedLogin
    public void goShare(String url, String title, String content, String description, String imageUrl, String id, boolean isallIn) {
        if (TextUtils.isEmpty(url)) {
            url = getShareUrl(id);
        }
        ShareBean bean = new ShareBean();
        if (!TextUtils.isEmpty(id)) {
            bean.setId(id);
        } else {
            bean.setId(icityBean.getId()+"");
        }
        bean.setType(icityBean.getType());
        bean.setShareUrl(url);
        if (TextUtils.isEmpty(title)) {
            bean.setTitle(activity.getString(R.string.bicity_comefrom,activity.getString(R.string.shell_app_name)));
        }else {
            bean.setTitle(title);
        }
        if(TextUtils.isEmpty(imageUrl)){
            bean.setImageUrl("");
        }else {
            bean.setImageUrl(IcityStringUtil.getImgUrl(imageUrl));
        }
        if(TextUtils.isEmpty(description)){
            bean.setDescription(bean.getTitle());
        }else {
            bean.setDescription(description);
        }
        // With empty content, the name is used only when isallIn is true; otherwise the bean's
        // content is left unset.
        if(TextUtils.isEmpty(content)){
            if(isallIn){
                bean.setContent(icityBean.getName());
            }
        }else {
            bean.setContent(content);
        }
        SharePopWindows shareWindow = new SharePopWindows(activity, bean);
        shareWindow.setOnSharedListener(onSharedListener);
        shareWindow.showAtLocation(webViewContainer.getRootView(), Gravity.BOTTOM,0,0);
    }

    /**
     * Adds the manager's extParam to the caller's params object, which changes it in place, then
     * wraps it under "params" and posts it with headers. Results are observed on the main thread
     * because the handlers show toasts and call into the web view.
     */
    public void sharedToServer(JSONObject params, String type) throws JSONException {
        params.put("extParam", bridgeWebview.getBridge2NativeManager().getExtParam());
        JSONObject baseParam = new JSONObject();
        baseParam.put("params", params);
        new ICityHttpOperation.ICityRequestBuilder().url("https://app.example/operation-activity-share/share/share").post().params(baseParam)
                .isHaveHeader(true).execute().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        JSONObject retObj = new JSONObject(result);
                        // "0000" is the success code. markInfo is parsed into a MarkBean, and a
                        // toast appears only when type is "1".
                        if (TextUtils.equals(retObj.optString("code"), "0000")) {
                            String markInfo = retObj.optJSONObject("data").optString("markInfo");
                            MarkBean markBean = FastJsonUtils.getObject(markInfo, MarkBean.class);
                            if (TextUtils.equals("1", type) && markBean.isPop == 1) {
                                // The first span colours the three-character prefix white and the
                                // second colours "+mark" orange. For mark 5 the text is the prefix
                                // plus "+5", with indices 0 to 3 white and 3 to 5 orange.
                                SpannableString spanString = new SpannableString("五彩石+" + markBean.mark);
                                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")),
                                        0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#fc901d")),
                                        3, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                IcityToast.getInstance().makeOneShotToast(ResourcesUtil.getString(activity, R.string.share_success),
                                        spanString);
                            } else if (TextUtils.equals("1", type)) {
                                IcityToast.getInstance().showToastShort(activity,
                                        ResourcesUtil.getString(activity, R.string.share_success));
                            }
                        }
                        // Runs for every response that reaches this point, even when the code is
                        // not "0000", and reports the caller's type unchanged.
                        dealWithCallBack(type);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request is reported to the page as state "2".
                        dealWithCallBack("2");
                    }
                });

    }

    /**
     * Builds the reply the page expects, with an empty reqid and type. For type "1" it sends
     * {"reqid":"","type":"","data":{"state":"1"}}.
     */
    private void dealWithCallBack(String type) throws JSONException {
        JSONObject callBack = new JSONObject();
        callBack.put("reqid", "");
        callBack.put("type", "");
        JSONObject content = new JSONObject();
        content.put("state", type);
        callBack.put("data", content);
        LogProxy.d(TAG, "dealWithCallBack: " + callBack.toString());
        bridgeWebview.executeCallback(callBack.toString());
    }
}
