/*
 * Until configWebView runs, the managers are null and loadUrl loads pages without the app's
 * headers. The container must pass its activity and permission results into
 * onWebViewActivityResult and onWebViewRequestPermissionResult, and most of those results end in
 * executeCallback, which answers the page's pending call through Bridge2NativeManager. Two pieces
 * of state span calls: a file input's callback and accept types wait from onShowFileChooser
 * through the permission check and the picker to deliverChosenFiles, and a notice-settings flag
 * set by a bridge message waits for the next onResume to tell the page whether notifications are
 * enabled.
 */
package com.caldanor.icity.web;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.jsbridge.BridgeWebViewClient;
import com.caldanor.icity.base.jsbridge.IBridgeWebViewContainer;
import com.caldanor.icity.base.jsbridge.WebViewPermissionUtils;
import com.caldanor.icity.base.util.FileUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.image.BitmapUtil;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.NotificationHelper;
import com.caldanor.icity.share.OnSharedListener;
import com.caldanor.icity.web.module.DataBean;
import com.caldanor.icity.web.module.LifeJSBean;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.Glide4Engine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's H5 web view. configWebView joins it to its container: the page's messages to the
 * native handler "bridgeToNative" go to Bridge2NativeManager (through IcityB2nManager), messages
 * to the page go to its "bridgeToWeb" handler (Bridge2WebManager), share requests of the page to
 * Webview2NativeMsgHandler, permission results to WebPermissionResult, and the results of the
 * screens the bridge opened come back here as answers to the page.
 */
public class NewBridgeWebview extends AbstractBridgeWebView {
    private static final String TAG = "NewBridgeWebview";
    public static final String NATIVE_HANDLER_NAME = "bridgeToNative";
    /** Permission request of the page's file chooser (see WebPermissionResult). */
    public static final int FILE_CHOOSER_PERMISSION = 4098;
    /**
     * Both file-input pickers, the video gallery and the photo picker, use this one request code,
     * so deliverChosenFiles has to read either kind of result.
     */
    static final int FILE_CHOOSER_REQUEST = 4097;

    private Bridge2NativeManager mBridge2NativeManager;
    private IcityB2nManager mIcityB2nManager;
    private Bridge2WebManager mBridge2WebManager;
    private Webview2NativeMsgHandler mMsgHandler;
    private IcityBean mIcityBean;
    private String mModuleCode;
    private boolean isThirdApp;
    private String mChangedUrl;
    /**
     * Kept after onShowFileChooser returns and exposed by getmAcceptTypes, so the picker can be
     * opened later with the same types.
     */
    private String[] mAcceptTypes;
    /**
     * The page's file input waiting for an answer; it is answered and cleared in
     * deliverChosenFiles, or answered with null when a newer chooser replaces it.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Set by CALLBACK_NOTICE_PERMISSION and cleared by the next onResume, which reports the
     * notification state once.
     */
    private boolean isNoticeSettingOpened;

    public NewBridgeWebview(Context context) {
        super(context);
    }

    public NewBridgeWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Joins the view to its container; level is the page's trust level (0 data only, 1, 2 all).
     */
    public void configWebView(IBridgeWebViewContainer container, int level, String comeFromClass, String fromPage,
                              IcityBean icityBean, String moduleCode, boolean isThirdApp) {
        // Each call replaces every manager and the handler, so a second configuration starts with
        // fresh bridge state.
        mContainer = container;
        mIcityBean = icityBean;
        mModuleCode = moduleCode;
        this.isThirdApp = isThirdApp;
        mBridge2NativeManager = new Bridge2NativeManager(container, this, level, comeFromClass, fromPage);
        mIcityB2nManager = new IcityB2nManager(mBridge2NativeManager);
        mBridge2WebManager = new Bridge2WebManager(this);
        // Share results reach the container only when it implements OnSharedListener; a null
        // icityBean becomes an empty bean for the handler, while mIcityBean itself stays null.
        mMsgHandler = new Webview2NativeMsgHandler(container, this,
                container instanceof OnSharedListener ? (OnSharedListener) container : null,
                icityBean == null ? new IcityBean() : icityBean);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The marker is appended, so the system user agent stays intact and pages can still tell
        // they run inside the app.
        settings.setUserAgentString(settings.getUserAgentString() + " icity/5.2.7");
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                try {
                    JSONObject json = new JSONObject();
                    // The JSON object only carries the live view and callback objects to the
                    // container; they are not turned into text.
                    json.put("view", view);
                    json.put("customViewCallback", callback);
                    mContainer.dispatch2NativeMsg(Bridge2NativeManager.SHOW_CUSTOM_VIEW, json);
                } catch (JSONException e) {
                    LogProxy.w(TAG, "onShowCustomView: " + e.getMessage());
                }
            }

            @Override
            public void onHideCustomView() {
                mContainer.dispatch2NativeMsg(Bridge2NativeManager.HIDE_CUSTOM_VIEW, null);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // A chooser still waiting is answered with null first, since WebView expects each
                // callback to be answered.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                mAcceptTypes = fileChooserParams.getAcceptTypes();
                // When getPermission returns false the picker is not opened here; the permission's
                // result comes back under FILE_CHOOSER_PERMISSION through
                // onWebViewRequestPermissionResult.
                if (WebViewPermissionUtils.getPermission(mContainer, FILE_CHOOSER_PERMISSION,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openFileChooserByAcceptType(mAcceptTypes);
                }
                // Returning true tells WebView the app shows the chooser and will answer
                // mFilePathCallback itself.
                return true;
            }
        });
        // The named handler and the default handler both feed the same chain, so a message sent
        // without the handler name still reaches Bridge2NativeManager; level is passed as
        // findMessage's type.
        registerHandler(NATIVE_HANDLER_NAME, (data, function) -> mIcityB2nManager.findMessage(level, data, function, this));
        setDefaultHandler((data, function) -> mIcityB2nManager.findMessage(level, data, function, this));
    }

    public void setThirdApp(boolean thirdApp) {
        isThirdApp = thirdApp;
    }

    public Bridge2NativeManager getBridge2NativeManager() {
        return mBridge2NativeManager;
    }

    public IcityBean getIcityBean() {
        return mIcityBean;
    }

    public void setChangedUrl(String url) {
        mChangedUrl = url;
        if (mContainer != null) {
            mContainer.setChangedUrl(url);
        }
    }

    /** Loads a page with the app's headers (token, version, city, push token, referer). */
    @Override
    public void loadUrl(String url) {
        // Before configWebView, for null and for javascript: URLs, the load goes through
        // unchanged; otherwise the headers are built for each URL by getHeader.
        if (mBridge2NativeManager == null || url == null || url.startsWith("javascript:")) {
            super.loadUrl(url);
        } else {
            super.loadUrl(url, mBridge2NativeManager.getHeader(url));
        }
    }

    /** Answers the page's pending call (the last one that waits for an answer). */
    public void executeCallback(String data) {
        mBridge2NativeManager.executeCallBack(data);
    }

    @Override
    public void sendData2Web(String data) {
        mBridge2WebManager.sendData2Web(data);
    }

    @Override
    public void sendCommonDataToWeb() {
        mBridge2WebManager.sendCommonDataToWeb(mIcityBean, mModuleCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only after the page opened the notice settings: the flag is cleared first so the state
        // is sent once, as "1" when notifications are enabled and "0" otherwise.
        if (isNoticeSettingOpened && mBridge2WebManager != null) {
            isNoticeSettingOpened = false;
            mBridge2WebManager.sendRemindMsgToWeb(NotificationHelper.isNotificationEnable(getContext()) ? "1" : "0");
        }
    }

    /**
     * The bridge's messages: shares go to the share handler, loading to the container, the app
     * id is the bean's; the others are the container's.
     */
    @Override
    public Object dispatch2NativeMsg(String type, JSONObject json) {
        switch (type) {
            case Bridge2NativeManager.SHARE:
                // optString gives "" and optBoolean false for missing keys, so absent fields reach
                // the share handler as empty text rather than null.
                mMsgHandler.goShare(json.optString("url"), json.optString("title"), json.optString("content"),
                        json.optString("description"), json.optString("imageUrl"), json.optString("id"),
                        json.optBoolean("isContent"));
                return null;
            case Bridge2NativeManager.IMAGE_SHARE:
                mMsgHandler.goImgShare(json.optString("imageUrl"), json.optString("id"), json.optString("shareType"));
                return null;
            case Bridge2NativeManager.NORMAL_SHARE:
                mMsgHandler.goNormalShare(json.optString("url"), json.optString("title"), json.optString("description"),
                        json.optString("imageUrl"), json.optString("id"), json.optString("shareType"));
                return null;
            case Bridge2NativeManager.IMAGE64_SHARE:
                mMsgHandler.goImg64Share(json.optString("imgdata"), json.optString("id"), json.optString("shareType"));
                return null;
            case Bridge2NativeManager.LOADING_SHOW:
                // Only an exact "1" shows the loading view; any other or missing value hides it.
                if (TextUtils.equals("1", json.optString("isShow"))) {
                    mContainer.showLoading();
                } else {
                    mContainer.hideLoading();
                }
                return null;
            case Bridge2NativeManager.APP_ID:
                // The bean's id as decimal text, or null when no bean was configured.
                return mIcityBean == null ? null : String.valueOf(mIcityBean.getId());
            case Bridge2NativeManager.CALLBACK_NOTICE_PERMISSION:
                isNoticeSettingOpened = true;
                return null;
            default:
                // Unknown types go to AbstractBridgeWebView, which hands them to the container, or
                // answers null without one.
                return super.dispatch2NativeMsg(type, json);
        }
    }

    public void onWebViewRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // When the container is a fragment, its host activity is used.
        Activity activity = mContainer instanceof Fragment ? ((Fragment) mContainer).requireActivity() : (Activity) mContainer;
        WebPermissionResult.getInstance(activity, this, mBridge2NativeManager.getData(), mIcityB2nManager, mContainer)
                .onWebViewRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /** The results of the screens the bridge opened, answered to the page. */
    public void onWebViewActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than RESULT_OK counts as failure below, apart from the password
        // codes mapped for 133.
        boolean ok = resultCode == Activity.RESULT_OK;
        switch (requestCode) {
            case FILE_CHOOSER_REQUEST:
                // The file input is answered even when the picker was cancelled: null data leads
                // to a null answer, so the input does not stay waiting.
                deliverChosenFiles(ok ? data : null);
                break;
            case Bridge2NativeManager.CAMERA_REQUEST_CODE:
                if (ok) {
                    // The photo is read from the camera file named by the "camera" preference and
                    // sent as a one-item list; an unreadable file gives an empty list.
                    mBridge2WebManager.sendImageToWeb(toBase64(cameraFile()));
                }
                break;
            case Bridge2NativeManager.H5_CAMERA_REQUEST_CODE:
                if (ok) {
                    mBridge2WebManager.sendCropImageToWeb(toBase64(cameraFile()));
                }
                break;
            case PhotoPicker.REQUEST_CODE:
                if (ok && data != null) {
                    mBridge2WebManager.sendImageToWeb(toBase64(data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS)));
                }
                break;
            // Handled like PhotoPicker.REQUEST_CODE, but the images go to the page as crop images.
            case 234:
                if (ok && data != null) {
                    mBridge2WebManager.sendCropImageToWeb(toBase64(data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS)));
                }
                break;
            case Bridge2NativeManager.H5_VIDEO_SELECTION:
                if (ok && data != null) {
                    List<String> paths = Matisse.obtainPathResult(data);
                    if (paths != null && !paths.isEmpty()) {
                        // Only the first picked video is sent.
                        sendVideo(paths.get(0));
                    }
                }
                break;
            case Bridge2NativeManager.H5_LOCATION_REQUEST_CODE:
                if (ok) {
                    // After the returning screen reports RESULT_OK, the location is fetched again
                    // and answered through the stored callback function.
                    mBridge2NativeManager.getLocationInfo(mBridge2NativeManager.getCallBackFunction());
                }
                break;
            case 107:
                // Each of these request codes is answered under its own type name, with its state
                // and the result's extras (see answerResult).
                answerResult("realname", resultCode, data);
                break;
            case 307:
                answerResult("face_verification", resultCode, data);
                break;
            case 308:
                // A "response" extra is passed to the page exactly as it is; without one the usual
                // faceRecognition answer is built.
                if (ok && data != null && data.getStringExtra("response") != null) {
                    executeCallback(data.getStringExtra("response"));
                } else {
                    answerResult("faceRecognition", resultCode, data);
                }
                break;
            case 133:
                // CheckPwdActivity answers its success codes RES_SUCCESS_1..3 (0x6f..0x71)
                answerResult("check_password", resultCode >= 0x6f && resultCode <= 0x71 ? Activity.RESULT_OK : resultCode, data);
                break;
            case Bridge2NativeManager.QRCODE_SCAN:
                answerResult("scan", resultCode, data);
                break;
            case Bridge2NativeManager.GET_USER_ADDRESS:
                answerResult("openUserAddress", resultCode, data);
                break;
            case Bridge2NativeManager.PAYREQUESTCODE:
                answerResult("WebType_iCityPay", resultCode, data);
                break;
            case 263:
                answerResult("auth_ykb", resultCode, data);
                break;
            default:
                break;
        }
    }

    /** {"type":type,"reqid":"","data":{"state":"1" or "0", the result's extras}}. */
    private void answerResult(String type, int resultCode, Intent data) {
        try {
            JSONObject content = new JSONObject();
            // Example: scan returns RESULT_OK with extras {code: 5} and gives
            // {"type":"scan","reqid":"","data":{"state":"1","code":"5"}}.
            content.put("state", resultCode == Activity.RESULT_OK ? "1" : "0");
            Bundle extras = data == null ? null : data.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    // Every extra is turned into text with String.valueOf, so a null value becomes
                    // "null"; an extra named "state" replaces the state put above.
                    content.put(key, String.valueOf(extras.get(key)));
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("type", type);
            answer.put("reqid", "");
            answer.put("data", content);
            executeCallback(answer.toString());
        } catch (JSONException e) {
            LogProxy.w(TAG, "answerResult: " + e.getMessage());
        }
    }

    /** A video picked in the gallery, answered like a recorded one ("shortvideo"). */
    private void sendVideo(String path) {
        File file = new File(path);
        LifeJSBean lifeJSBean = new LifeJSBean();
        lifeJSBean.setType("shortvideo");
        lifeJSBean.setReqid("");
        DataBean dataBean = new DataBean();
        dataBean.setUrl(path);
        dataBean.setName(file.getName());
        // Megabytes of 1,000,000 bytes with two decimals in the default locale: 2,500,000 bytes
        // give "2.50MB", and a missing file gives "0.00MB".
        dataBean.setSize(String.format("%.2fMB", file.length() / 1e6));
        lifeJSBean.setData(dataBean);
        executeCallback(JSON.toJSONString(lifeJSBean));
    }

    private File cameraFile() {
        // The camera file's name is read from the "camera" preference saved before the camera was
        // opened.
        return FileUtils.getCameraImg(BaseApplication.getmSpHelper().readStringPreference("camera"));
    }

    private List<String> toBase64(File file) {
        List<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        return toBase64(paths);
    }

    /** The images as base64 JPEG texts, as the page shows them; unreadable files are left out. */
    private List<String> toBase64(List<String> paths) {
        List<String> images = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                // decodeFile returns null for a missing or undecodable file, and such a file is
                // skipped; each image is decoded at full size.
                android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    images.add(BitmapUtil.bitmapToBase64(bitmap));
                }
            }
        }
        return images;
    }

    public String[] getmAcceptTypes() {
        return mAcceptTypes;
    }

    /** Opens the picker for the page's file input: the video gallery for videos, else the photos. */
    public void openFileChooserByAcceptType(String[] acceptTypes) {
        boolean video = false;
        if (acceptTypes != null) {
            for (String type : acceptTypes) {
                video |= type != null && type.startsWith("video");
            }
        }
        // The video gallery allows one video only and shows videos alone.
        if (video) {
            (mContainer instanceof Fragment ? Matisse.from((Fragment) mContainer) : Matisse.from((Activity) mContainer))
                    .choose(MimeType.ofVideo())
                    .showSingleMediaType(true)
                    .theme(R.style.Matisse_Zhihu)
                    .countable(false)
                    .maxSelectable(1)
                    .imageEngine(new Glide4Engine())
                    .forResult(FILE_CHOOSER_REQUEST, new Bundle());
        } else {
            // One photo, with the camera offered, no GIFs and no preview.
            PhotoPicker.PhotoPickerBuilder builder = PhotoPicker.builder().setPhotoCount(1).setShowCamera(true)
                    .setShowGif(false).setPreviewEnabled(false);
            if (mContainer instanceof Fragment) {
                builder.start(getContext(), (Fragment) mContainer, FILE_CHOOSER_REQUEST);
            } else {
                builder.start((Activity) mContainer, FILE_CHOOSER_REQUEST);
            }
        }
    }

    private void deliverChosenFiles(Intent data) {
        if (mFilePathCallback == null) {
            return;
        }
        List<String> paths = null;
        if (data != null) {
            // The photo picker's extra is tried first and the Matisse result second, since both
            // pickers answer under FILE_CHOOSER_REQUEST.
            paths = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            if (paths == null) {
                paths = Matisse.obtainPathResult(data);
            }
        }
        Uri[] uris = null;
        // No selection gives null, which WebView takes as a cancelled chooser; otherwise each path
        // becomes a file URI, in the picker's order.
        if (paths != null && !paths.isEmpty()) {
            uris = new Uri[paths.size()];
            for (int i = 0; i < paths.size(); i++) {
                uris[i] = Uri.fromFile(new File(paths.get(i)));
            }
        }
        mFilePathCallback.onReceiveValue(uris);
        // Cleared so that a later result or chooser does not answer the same callback again.
        mFilePathCallback = null;
    }

    @Override
    protected BridgeWebViewClient generateBridgeWebViewClient() {
        // Page events of the client come back to this view, which hands them on to the container.
        return new IcityWebviewClient<NewBridgeWebview>(this);
    }
}
