/*
 * Receives JSON messages that a web page sends to the native side, reads their "type" and routes
 * each one to a handler. A handler may open a native screen through ARouter, read or write local
 * storage, make an HTTP request, change the system bars, or forward the message to the web view or
 * its container through dispatch2NativeMsg. Replies go back as JSON text through a
 * CallBackFunction, either at once or later. When the answer depends on an activity result, a
 * dialog, a permission grant or a background task, the handler first stores the callback in
 * mCallBackFunction, which a newer request overwrites. mLevel limits which types a page may use,
 * and several handlers share mutable fields such as the share values, timeMs, mKeyList and the
 * cache table name. Optional feature modules are loaded by class name through RouterClassUtil and
 * receive the level, the raw message, the callback and the web view.
 */
package com.caldanor.icity.web;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.espressif.iot.esptouch.util.ByteUtil;
import com.espressif.iot.esptouch.util.TouchNetUtil;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.AuthUserInfoBean;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.bean.UserLocationBean;
import com.caldanor.icity.base.jsbridge.BridgeWebView;
import com.caldanor.icity.base.jsbridge.CallBackFunction;
import com.caldanor.icity.base.jsbridge.IBridgeWebViewContainer;
import com.caldanor.icity.base.jsbridge.WebViewPermissionUtils;
import com.caldanor.icity.base.location.LocationManger;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.base.util.FileUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StatusBarUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.glide.GlideApp;
import com.caldanor.icity.base.util.image.BitmapUtil;
import com.caldanor.icity.base.util.image.CommonUtil;
import com.caldanor.icity.base.util.image.ISavePic;
import com.caldanor.icity.base.view.ClearpoupWindows;
import com.caldanor.icity.ib.HintTitleDialog;
import com.caldanor.icity.ib.ICityDbOperate;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.model.UserAgreeBean;
import com.caldanor.icity.ib.ref.BaseObjectParameterBean;
import com.caldanor.icity.ib.ref.RouterClassUtil;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.IcityStringUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ib.util.NotificationHelper;
import com.caldanor.icity.ib.util.OauthDbHelper;
import com.caldanor.icity.ib.util.OauthHelper;
import com.caldanor.icity.ib.util.PermissionResult;
import com.caldanor.icity.ib.util.WXAppletHelper;
import com.caldanor.icity.icitymd5library.ICityMD5;
import com.caldanor.icity.ocr.IDCardHelper;
import com.caldanor.icity.web.module.DataBean;
import com.caldanor.icity.web.module.LifeJSBean;
import com.caldanor.icity.web.module.OpenTokenBean;
import com.caldanor.icity.web.module.RequestDataBean;
import com.caldanor.icity.web.util.PDFShare;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.Glide4Engine;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one web view and its container. Handlers use mActivity, resolved once in the
 * constructor, for toasts, dialogs, permission checks and for launching screens for a result.
 */
public class Bridge2NativeManager {
    private static final String TAG = "Bridge2NativeManager";
    /**
     * Request codes passed with permission requests and screen launches. The container uses them
     * to tell results apart, so changing one means changing every place that receives that result.
     */
    static final int CAMERA_REQUEST_CODE = 1;
    static final int H5_CAMERA_PERMISSION_REQUEST = 3332;
    static final int H5_CAMERA_PERMISSION_REQUEST_CODE = 235;//h5请求相机权限，编码唯一
    static final int H5_CAMERA_PERMISSION_REQUEST_ID_CODE = 255;//h5请求相机权限，编码唯一
    static final int H5_ALBUM_PERMISSION_REQUEST_CODE = 244;//h5请求相册权限，编码唯一
    public static final int H5_VIDEO_SELECTION = 108;
    public static final int SELECT_IMAGE_CODE = 30002;
    public static final int VIDEO_REQUEST = 121;
    public static final int SAVE_PHOTO = 112;
    private static final int RESULT_PROTOCOL_OK = 112;
    public static final int REQUEST_POSITION = 1145;
    static final int BANK_QILU_REQUEST = 1101;
    /**
     * All three permissions are requested together under VIDEO_REQUEST before gotoQiNiuVideo opens
     * the recorder. The recorder opens only when WebViewPermissionUtils.getPermission reports the
     * whole set.
     */
    private static final String[] VIDEO_PERMISSION = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * These names are either sent as dispatch2NativeMsg message names or used as boolean extra
     * keys on the login and verification screens. H5_WITH_CALLBACK, VERIFY_FOR_CASH and
     * HIDE_MOBILE_VERIFY are the extra keys; the receiving side matches the exact text.
     */
    static final String SHARE = "share";
    static final String IMAGE_SHARE = "image_share";
    static final String IMAGE64_SHARE = "image64_share";
    static final String NORMAL_SHARE = "normal_share";
    static final String H5_WITH_CALLBACK = "h5_with_callback";
    public static final String LOCAL_STORAGE = "local_storage";
    static final String LOADING_SHOW = "loading_show";
    static final String VERIFY_FOR_CASH = "verifyForCash";
    public static final String HIDE_MOBILE_VERIFY = "onlyFace";
    public static final String IV_SHARE = "iv_share";
    public static final String TITLE = "title";
    public static final String KEY_MAX = "key_max";
    public static final String PAY_TRAFFIC = "pay_traffic";
    public static final String SHOW_CUSTOM_VIEW = "show_custom_view";
    public static final String HIDE_CUSTOM_VIEW = "hide_custom_view";
    public static final String NEED_ONRESUME = "need_onresume";
    static final String CALLBACK_NOTICE_PERMISSION = "cb_notice_permission";
    public static final String DEAL_WITH_IMAGE_SHARE = "deal_with_image_share";
    /**
     * More request codes, for launches made with ARouter navigation(activity, code) or for
     * permission prompts. Examples are GET_USER_ADDRESS for the address picker, QRCODE_SCAN for
     * the scanner with a result, and PAYREQUESTCODE for the cashier.
     */
    static final int GET_LOCATION_CODE = 101;
    static final int REQUEST_PERMISSIONS_SHARE_DOCMENT = 365;
    static final String APP_ID = "app_id";
    static final int BANK_CARD_SCAN = 102;
    static final int QRCODE_SCAN = 103;
    public static final int GET_USER_ADDRESS = 104;
    static final int IHEALTH_QRSCAN = 105;
    static final int CGSP_AUTH = 106;
    static final int H5_LOCATION_REQUEST_CODE = 6677;
    static final int H5_CAMERA_REQUEST_CODE = 111;
    static final int H5_CROP_REQUEST_CODE = 113;
    public static final int PAYREQUESTCODE = 6666;
    public static final int PAYRESULTCODE = 6677;
    IEsptouchTask esptouchTask = null;
    /**
     * Values of the most recent share. goToShare, goShareContent and dealCommonShare overwrite a
     * field only when its key is present. A share that omits, for example, imageUrl therefore
     * sends the image of the previous share made through this manager.
     */
    private String shareId;
    private String imageUrl;
    private String url;
    private String title;
    private String description;
    /**
     * Raw JSON text of the last multiShare, navigator, scan or shareDocument message, returned as
     * is by getData.
     */
    private String mData;
    private FragmentActivity mActivity;
    private UserLocationBean userLocationBean;
    /**
     * Parameter names of the current request, sorted. gotoRequest rebuilds the list on every call,
     * and postRequest reads it in the same synchronous call to build the form body.
     */
    private ArrayList<String> mKeyList = null;
    private String mComeFrom;
    public JSONObject extParam;
    /**
     * Cache row key: the SHA from EncryptUtil.getSHA of the full request URL with sorted
     * parameters. The same key names the preference that holds the length of the cached body.
     */
    private String mCacheName;
    /**
     * Cache table for the current cached request: "core_" plus options.tablename, or
     * "core_data_cache" when options or tablename is missing or empty.
     */
    private String mTableName;
    private ICityDbOperate mICityDbOperateInstance;
    /**
     * Callback for the latest request whose answer arrives later. Each such handler overwrites it,
     * so executeCallBack, the notification dialog and the IOT task answer only the most recent
     * caller.
     */
    private CallBackFunction mCallBackFunction;
    private AbstractBridgeWebView bridgeWebview;
    /**
     * Maximum recording or selection length in milliseconds. It is seconds times 1000, so "15"
     * gives 15000. It starts at 0 and keeps its last value when uploadVideo sends no
     * maxVideoDuration.
     */
    private int timeMs;
    private ClearpoupWindows mClearPopupWindows;
    /**
     * City code set by setShortcutInfo. When it is empty, getHeader sends the stored user's city
     * code instead.
     */
    private String cityCode;
    /**
     * ID card side chosen by the last OCR request: true for IDCardShootPage "0". startScanID
     * reuses it to start the same scan again.
     */
    private boolean mIsFront;
    private final String mFromPage;
    /**
     * Status values sent in data.status of the location reply built by onLocatedFinished.
     */
    private final int LOCATION_SUCCESS = 1;
    private final int LOCATION_FAILED = 0;
    private final int LOCATION_DENIED = 2;
    private IBridgeWebViewContainer webViewContainer;
    /**
     * The SmartConfig task that is currently running. iotConnectNet cancels it before starting a
     * new one, and onPostExecute sets it back to null.
     */
    EsptouchAsyncTask4 mTask = null;
    /**
     * Access level given by the container. It is compared with 0, 1 and 2 in bridgeToNative and
     * processReqdata, and it is passed as the first parameter to every module reached by
     * reflection.
     */
    int mLevel;

    public Bridge2NativeManager(IBridgeWebViewContainer webViewContainer, AbstractBridgeWebView bridgeWebview, int level, String cameFrom, String fromPage) {
        this.webViewContainer = webViewContainer;

        mLevel = level;
        this.bridgeWebview = bridgeWebview;
        this.mComeFrom = cameFrom;
        this.mFromPage = fromPage;
        // An activity container is used as it is. A fragment container supplies requireActivity(),
        // which throws IllegalStateException when the fragment is not attached, so the manager
        // must be created after attachment. Any other container type leaves mActivity null.
        if (webViewContainer instanceof FragmentActivity) {
            mActivity = (FragmentActivity) webViewContainer;
        } else if (webViewContainer instanceof Fragment) {
            mActivity = ((Fragment) webViewContainer).requireActivity();
        }
    }

    /***
     * b2n(js call native)统一方法,通过level，type控制不同方法的调用
     * 返回code为100，代表的是level等级出错。
     */
    public IcityB2nManager bridgeToNative(final IcityB2nManager icityB2nManager, String data, CallBackFunction function) {
        //解析data：JSON字符串
        LogProxy.w(TAG, "level=" + mLevel + "   data=" + data);
        // Returns the given manager when a branch handled the type. Returns null for an unknown
        // type, for close_share, for the refusals that return early, and when parsing fails. A
        // missing "type" or unparsable data raises JSONException; it is caught at the end, which
        // only prints the stack trace and sends no reply.
        try {
            final JSONObject jsonObject = new JSONObject(data);
            String type = jsonObject.getString("type");
            // dateCache, sqlite and WebHTTPRequest are checked before the level gate, so a page at
            // level 0 can still make HTTP requests, use the day cache and use its own SQLite
            // table.
            if (TextUtils.equals(type, "dateCache")) {
                //缓存请求数据
                gotoRequest(jsonObject, function, true);
            } else if (TextUtils.equals(type, "sqlite")) {//SQLite
                gotoSQLite(jsonObject, function);
            } else if (TextUtils.equals(type, "WebHTTPRequest")) {
                //web网络请求
                gotoRequest(jsonObject, function, false);
            } else if (mLevel <= 0) {
                // Every type tested after this point needs a level above 0. Pages at 0 or below
                // get getNullInfo with their level, the base_level_low text and code "100", and
                // the call returns null.
                function.onCallBack(getNullInfo(mLevel, ResourcesUtil.getString(mActivity, R.string.base_level_low), "100"));
                return null;
            } else if (TextUtils.equals(type, "login") && !BaseApplication.getUserInfo().isLogin()) {
                // This branch runs only while the user is logged out. A logged-in user's "login"
                // matches no later branch and ends in the final else with null and no reply.
                // data.callback "1" keeps the callback and opens login for a result through
                // jumpWithCallback. Otherwise the container is told no H5 reply is needed and
                // login opens without a result.
                if (dealWithCallback(jsonObject.optJSONObject("data"))) {
                    mCallBackFunction = function;
                    jumpWithCallback(type);
                } else {
                    JSONObject jsonWithCallback = new JSONObject();
                    jsonWithCallback.put("isNeedH5Callback", false);
                    jsonWithCallback.put("isLoginCallback", true);
                    webViewContainer.dispatch2NativeMsg("login", jsonWithCallback);
                    ARouter.getInstance().build("/login/LoginActivity")
                            .withString("comefrom", mComeFrom)
                            .navigation();
                }
            } else if ("loading".equals(type)) {
                gotoLoading(jsonObject);
            } else if ("webtitle".equals(type)) {
                gotoSetTitle(jsonObject);
            } else if (TextUtils.equals(type, "dialog")) {
                goToShowDialog(jsonObject);
            } else if ("reqdata".equals(type)) {
                processReqdata(jsonObject, function);
            } else if (TextUtils.equals(type, "realname")) {
                // realname needs level 2. With callback "1" the callback is kept and the
                // verification screen is opened with H5_WITH_CALLBACK. At level 1 the page gets
                // the code "100" reply and the call returns null.
                if (mLevel == 2) {
                    if (dealWithCallback(jsonObject.optJSONObject("data"))) {
                        mCallBackFunction = function;
                        gotoVerifyActivity(true);
                    } else {
                        gotoVerifyActivity(false);
                    }
                } else {
                    function.onCallBack(getNullInfo(mLevel, ResourcesUtil.getString(mActivity, R.string.base_level_low), "100"));
                    return null;
                }
            } else if ("share".equals(type)) {
                goToShare(jsonObject, function);
            } else if ("share_content".equals(type)) {
                goShareContent(jsonObject, function);
            } else if (TextUtils.equals(type, "share_single")) {
                gotoShareSingle(jsonObject, function);
            } else if (TextUtils.equals(type, "multiShare")) {
                // multiShare stores the raw message and the callback before routing by sharetype,
                // so getData and getCallBackFunction can reach them afterwards.
                mData = data;
                mCallBackFunction = function;
                dealWithShare(jsonObject, function);
            } else if (TextUtils.equals(type, "cam")) {
                // The camera opens only when getPermission returns true. On false nothing else
                // happens in this call and no reply is sent.
                if (WebViewPermissionUtils.getPermission(webViewContainer, CAMERA_REQUEST_CODE, Manifest.permission.CAMERA)) {
                    goToCamera();
                }
            } else if (TextUtils.equals(type, "cut_avatar")) {
                // cut_avatar reads data.type. "cam" takes a photo under H5_CAMERA_REQUEST_CODE
                // after the camera permission, and "photolib" picks one image under code 234 after
                // the storage permissions. Missing data or any other value does nothing, and no
                // callback is stored for either path.
                JSONObject avatarJSON = jsonObject.optJSONObject("data");
                if (avatarJSON != null) {
                    String avatarType = avatarJSON.optString("type");
                    if (TextUtils.equals(avatarType, "cam")) {
                        if (WebViewPermissionUtils.getPermission(webViewContainer, H5_CAMERA_PERMISSION_REQUEST_CODE, Manifest.permission.CAMERA)) {
                            goToCameraAndCrop();
                        }
                    } else if (TextUtils.equals(avatarType, "photolib")) {
                        String[] photoPermission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (WebViewPermissionUtils.getPermission(webViewContainer, H5_ALBUM_PERMISSION_REQUEST_CODE, photoPermission)) {
                            gotoPhotoSelectorAndCrop(jsonObject);
                        }
                    }
                }
            } else if ("photolib".equals(type)) {
                // The callback is stored before the permission check, so it is in place whether
                // the picker opens now or not. The literal 2 is the request code handed to
                // getPermission.
                mCallBackFunction = function;
                String[] photoPermission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (WebViewPermissionUtils.getPermission(webViewContainer, 2, photoPermission)) {
                    gotoPhotoSelector(jsonObject);
                }
            } else if (TextUtils.equals(type, "navigator")) {
                // The raw message and callback are saved before the location permission check
                // under REQUEST_POSITION. goToNavigator runs at once only when the permission is
                // already held.
                mData = data;
                mCallBackFunction = function;
                if (WebViewPermissionUtils.getPermission(webViewContainer, REQUEST_POSITION, PermissionUtils.GET_PHONE_LOCATION)) {
                    goToNavigator(jsonObject);
                }
            } else if (TextUtils.equals(type, "invite")) {
                goToInVite(jsonObject);
            } else if (TextUtils.equals(type, "wallet")) {
                goToWallet();
            } else if (TextUtils.equals(type, "changephone")) {
                gotoChangePhone();
            } else if (TextUtils.equals(type, "savephoto")) {
                mCallBackFunction = function;
                String[] photoPermission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (WebViewPermissionUtils.getPermission(webViewContainer, SAVE_PHOTO, photoPermission)) {
                    gotoSavePhoto(jsonObject);
                }
            } else if (TextUtils.equals(type, "close")) {
                close();
            } else if (TextUtils.equals(type, "feedback")) {
                gotoFeedback();
            } else if (TextUtils.equals(type, "open_token")) {
                getOpenToken(function);
            } else if (TextUtils.equals(type, "openApp")) {
                // The container is told, through NEED_ONRESUME, before the new app opens.
                bridgeWebview.dispatch2NativeMsg(NEED_ONRESUME, null);
                goToApp(jsonObject);
            } else if (TextUtils.equals(type, "openNews")) {
                gotoNews(jsonObject);
            } else if (TextUtils.equals(type, "close_share")) {
                // close_share is forwarded to the web view and returns null, so the caller treats
                // it like an unhandled type.
                bridgeWebview.dispatch2NativeMsg("close_share", null);
                return null;
            } else if (TextUtils.equals(type, "open_id")) {
                getOpenId(function);
            } else if (TextUtils.equals(type, "hideTitleBar")) {
                JSONObject bridgeData = jsonObject.optJSONObject("data");
                bridgeWebview.dispatch2NativeMsg("hideTitleBar", bridgeData);
            } else if (TextUtils.equals(type, "scan")) {
                // scan does not check permission here. It registers a watcher and opens the
                // permission reminder screen with type 2. Only a granted report carrying request
                // code 2 starts goScan with this message and callback.
                mData = data;
                mCallBackFunction = function;
                PermissionResult.getInstance().registerPermissionStateWatcher(new PermissionResult.PermissionStateWatcher() {
                    @Override
                    public void onPermissionStateChanged(int reqeustCode, boolean granted) {
                        if (granted && reqeustCode == 2) {
                            goScan(jsonObject, function);
                        }
                    }
                });
                ARouter.getInstance().build("/base/BasePermissionRemindActivity").withString("title", "扫一扫").withInt("type", 2).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
            } else if (TextUtils.equals(type, "openWebView")) {
                bridgeWebview.dispatch2NativeMsg(NEED_ONRESUME, null);
                openNewWeb(jsonObject);
            } else if (TextUtils.equals(type, "openUserAddress")) {
                openUserAddress(function);
            } else if (TextUtils.equals(type, "face_verification")) {
                if (mLevel == 2) {
                    if (dealWithCallback(jsonObject.optJSONObject("data"))) {
                        mCallBackFunction = function;
                        gotoFaceVerifyActivity(true, false, false);
                    } else {
                        gotoFaceVerifyActivity(false, false, false);
                    }
                } else {
                    function.onCallBack(getNullInfo(mLevel, ResourcesUtil.getString(mActivity, R.string.base_level_low), "100"));
                }
            } else if (TextUtils.equals(type, "check_password")) {
                // The callback is stored at any level, but the password check opens only at level
                // 2. At level 1 there is no screen and no reply, and the call still returns the
                // manager.
                mCallBackFunction = function;
                if (mLevel == 2) {
                    gotoPwdCheckActivity();
                }
            } else if (TextUtils.equals(type, "ihealth")) {
                dealIHealth(data, function);
            } else if (TextUtils.equals(type, "WebType_iCityPay_WeChatPay")) {
                dealIWechatPay(data, function);
            } else if (TextUtils.equals(type, "WebType_iCityPay")) {
                mCallBackFunction = function;
                dealWithPay(jsonObject);
            } else if (TextUtils.equals(type, "shortvideo")) {
                // data must hold "duration" in seconds, either as a JSON string or as an object,
                // which getString turns into text. For example {"duration":"10"} sets timeMs to
                // 10000 before the recorder opens; a missing duration raises JSONException and the
                // recorder does not open.
                String dataStr = jsonObject.getString("data");
                JSONObject dataJson = new JSONObject(dataStr);
                String duration;
                if ((duration = dataJson.getString("duration")) != null) {
                    timeMs = (Integer.valueOf(duration)) * 1000;
                }
                mCallBackFunction = function;
                gotoQiNiuVideo();
            } else if (TextUtils.equals(type, "applet")) {
                mCallBackFunction = function;
                startApplet(jsonObject.optJSONObject("data"));
            } else if (TextUtils.equals(type, "openGoods")) {
                dealQualityChain(data, function);
            } else if (TextUtils.equals(type, "realnameed")) {
                if (mLevel == 2) {
                    gotoVerifyShowActivity();
                } else {
                    function.onCallBack(getNullInfo(mLevel, ResourcesUtil.getString(mActivity, R.string.base_level_low), "100"));
                }
            } else if (TextUtils.equals(type, "aihelper")) {
                if (mLevel == 2) {
                    gotoAiHelperActivity();
                } else {
                    function.onCallBack(getNullInfo(mLevel, ResourcesUtil.getString(mActivity, R.string.base_level_low), "100"));
                }
            } else if (TextUtils.equals(type, "gotopersoninfo")) {
                if (mLevel == 2) {
                    gotoPersonInfoActivity();
                } else {
                    function.onCallBack(getNullInfo(mLevel, ResourcesUtil.getString(mActivity, R.string.base_level_low), "100"));
                }
            } else if (TextUtils.equals(type, "mulface_verification")) {
                //人脸验证
                if (mLevel == 2) {
                    // With data.type "anyoneface_verification" and a logged-in user, faceCheck
                    // runs once the reminder screen reports a grant under request code 3; a
                    // logged-out user goes to login. Any other non-empty type does nothing. A
                    // missing data object or an empty type opens face verification for cash with
                    // mobile verification hidden.
                    mCallBackFunction = function;
                    JSONObject dataJO = jsonObject.optJSONObject("data");
                    if (dataJO != null) {
                        String faceType = dataJO.optString("type");
                        if (!TextUtils.isEmpty(faceType)) {
                            if (TextUtils.equals(faceType, "anyoneface_verification")) {
                                if (LoginUtil.getInstance().isLogin()) {
                                    PermissionResult.getInstance().registerPermissionStateWatcher(new PermissionResult.PermissionStateWatcher() {
                                        @Override
                                        public void onPermissionStateChanged(int reqeustCode, boolean granted) {
                                            if (granted && reqeustCode == 3) {
                                                faceCheck(function, dataJO.toString());
                                            }
                                        }
                                    });
                                    ARouter.getInstance().build("/base/BasePermissionRemindActivity").withString("title", "人脸").withInt("type", 3).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
                                } else {
                                    ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
                                }
                            }
                        } else {
                            mCallBackFunction = function;
                            gotoFaceVerifyActivity(false, true, true);
                        }
                    } else {
                        mCallBackFunction = function;
                        gotoFaceVerifyActivity(false, true, true);
                    }
                } else {
                    function.onCallBack(getNullInfo(mLevel, ResourcesUtil.getString(mActivity, R.string.base_level_low), "100"));
                }
            } else if (TextUtils.equals(type, "WebType_IdCardOcr")) {
                ocr(function, jsonObject);
            } else if (TextUtils.equals(type, "set_titlebar_btn")) {
                // Only a non-empty icon URL reaches the container, wrapped as {"url": icon}. The
                // callback is stored even when nothing is sent.
                mCallBackFunction = function;
                JSONObject dataJO = jsonObject.optJSONObject("data");
                if (dataJO != null) {
                    String iconUrl = dataJO.optString("icon");
                    if (!TextUtils.isEmpty(iconUrl)) {
                        JSONObject urlObject = new JSONObject();
                        urlObject.put("url", iconUrl);
                        webViewContainer.dispatch2NativeMsg("set_titlebar_btn", urlObject);
                    }
                }
            } else if (TextUtils.equals(type, "notice_permission")) {
                mCallBackFunction = function;
                checkNotificationEnable();
            } else if (TextUtils.equals(type, "shareDocument")) {
                mData = data;
                // The document is downloaded only after the storage permissions are granted.
                // docName, docType and docUrl go to PDFShare.download; missing keys are passed as
                // empty strings.
                if (WebViewPermissionUtils.getPermission(webViewContainer, REQUEST_PERMISSIONS_SHARE_DOCMENT, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    String dataStr = jsonObject.getString("data");
                    if (!TextUtils.isEmpty(dataStr)) {
                        JSONObject dataJson = new JSONObject(dataStr);
                        String docName = dataJson.optString("docName");
                        String docType = dataJson.optString("docType");
                        String docUrl = dataJson.optString("docUrl");
                        PDFShare.get().download(docUrl, mActivity, docType, docName);
                    }
                }
            } else if (TextUtils.equals(type, "gowrite_aihelper")) {
                // data is parsed as its own JSON text. source defaults to "online" when absent, so
                // {} opens feedback with source "online".
                String dataStr = jsonObject.getString("data");
                if (!TextUtils.isEmpty(dataStr)) {
                    JSONObject dataJson = new JSONObject(dataStr);
                    String source = dataJson.optString("source");
                    Postcard build = ARouter.getInstance().build("/feedback/FeedbackInformationActivity");
                    if (!TextUtils.isEmpty(source)) {
                        build.withString("source", source);
                    } else {
                        build.withString("source", "online");
                    }
                    build.navigation();
                }
            } else if (TextUtils.equals(type, "show_skeleton")) {
                // Both skeleton types send the container the same message shape, only
                // isSkeletonShow differing (true or false).
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("isSkeletonShow", true);
                webViewContainer.dispatch2NativeMsg("show_skeleton", jsonObj);
            } else if (TextUtils.equals(type, "hide_skeleton")) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("isSkeletonShow", false);
                webViewContainer.dispatch2NativeMsg("hide_skeleton", jsonObj);
            } else if (TextUtils.equals(type, "friendDetail")) {
                mCallBackFunction = function;
                // Requires a data object; friendPhone is passed to the search screen as
                // phoneOrCityNo and the callback is kept.
                JSONObject json = jsonObject.optJSONObject("data");
                String phoneOrCityNo = json.optString("friendPhone");
                goSearchByCodeActivity(phoneOrCityNo);
            } else if (TextUtils.equals(type, "uploadVideo")) {
                mCallBackFunction = function;
                // When maxVideoDuration is missing, timeMs keeps its earlier value. After a
                // shortvideo with duration "10", an uploadVideo without the field still limits
                // selection to 10000.
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject != null) {
                    String maxDuration = dataObject.optString("maxVideoDuration");
                    if (!TextUtils.isEmpty(maxDuration)) {
                        timeMs = (Integer.valueOf(maxDuration)) * 1000;
                    }
                }
                gotoVideoSelection(timeMs);
            } else if (TextUtils.equals(type, "QiluBankApplyForLoan") || TextUtils.equals(type, "WebType_TrafficPayment")) {
                // Both types go to the same reflected loan module, which receives the raw message
                // text and decides what to do by type.
                gotoQiluBank(data, function);
            } else if (TextUtils.equals(type, "socialCard") || TextUtils.equals(type, "useSocialCard") || TextUtils.equals(type, "socialCardVer")) {
                // The three social card types share one reflected module and also store the
                // callback here.
                mCallBackFunction = function;
                dealSSCA(data, function);
            } else if (type.startsWith("cgsp")) {
                // Any type beginning with "cgsp" is forwarded whole to the reflected gov module. A
                // new type that starts with this prefix is caught here unless it is tested earlier
                // in the chain.
                dealCGSP(data, function);
            } else if (TextUtils.equals(type, "auth_ykb")) {
                mCallBackFunction = function;
                dealYKBAuth(jsonObject);
            } else if (TextUtils.equals(type, "open_gov_gather")) {
                ClickHelperUtil.getInstance().doJumpNative("/gov/MultiWebviewActivity");
            } else if (TextUtils.equals(type, "news_common")) {
                // The three news types differ only in the newsType passed to gotoCommonNews: 1 for
                // a plain article, 2 for an image set and 3 for a special topic.
                String dataStr = jsonObject.getString("data");
                gotoCommonNews(new JSONObject(dataStr), 1);
            } else if (TextUtils.equals(type, "news_tuji")) {
                String dataStr = jsonObject.getString("data");
                gotoCommonNews(new JSONObject(dataStr), 2);
            } else if (TextUtils.equals(type, "news_special")) {
                String dataStr = jsonObject.getString("data");
                gotoCommonNews(new JSONObject(dataStr), 3);
            } else if (TextUtils.equals(type, "show_status_bar")) {
                // On the main screen, getLocalClassName being "modules.main.view.MainActivity",
                // status-bar changes are skipped but the manager is still returned, so the page
                // sees the request as handled.
                if(TextUtils.equals("modules.main.view.MainActivity", mActivity.getLocalClassName())){
                    return icityB2nManager;
                }
                StatusBarUtil.clearColorSetting(mActivity);
                JSONObject dataJson = jsonObject.optJSONObject("data");
                try {
                    // opacity is parsed as a float. An empty value throws NumberFormatException,
                    // and a bad bgcolor makes Color.parseColor throw; both are
                    // IllegalArgumentException and are only logged. At opacity exactly 1 the solid
                    // bgcolor is applied too, and the container is told in every case after the
                    // catch.
                    double alpha = Float.parseFloat(dataJson.optString("opacity"));
                    StatusBarUtil.isShowStatusBar(mActivity, true);
                    StatusBarUtil.setStatusBar(alpha, mActivity);
                    if (alpha == 1) {
                        StatusBarUtil.setColorForH5(mActivity, Color.parseColor(dataJson.optString("bgcolor")), 0);
                    }
                } catch (IllegalArgumentException e) {
                    LogProxy.w(TAG, "show_status_bar: " + e.getMessage());
                }
                webViewContainer.dispatch2NativeMsg("show_status_bar", dataJson);
            } else if (TextUtils.equals(type, "show_bottom_bar")) {
                JSONObject dataJson = jsonObject.optJSONObject("data");
                try {
                    // Same opacity parsing as the status bar, applied to the navigation bar. No
                    // main-screen exception and no colour are used here.
                    double alpha = Float.parseFloat(dataJson.optString("opacity"));
                    StatusBarUtil.isShowNavBar(mActivity, true);
                    StatusBarUtil.setNavBar(alpha, mActivity);
                } catch (IllegalArgumentException e) {
                    LogProxy.w(TAG, "show_bottom_bar: " + e.getMessage());
                }
                webViewContainer.dispatch2NativeMsg("show_bottom_bar", dataJson);
            } else if (TextUtils.equals(type, "hide_status_bar")) {
                if(TextUtils.equals("modules.main.view.MainActivity", mActivity.getLocalClassName())){
                    return icityB2nManager;
                }
                // Colour settings are cleared before the status bar is hidden, and the page's data
                // object is forwarded to the container.
                StatusBarUtil.clearColorSetting(mActivity);
                StatusBarUtil.isShowStatusBar(mActivity, false);
                webViewContainer.dispatch2NativeMsg("hide_status_bar", jsonObject.optJSONObject("data"));
            } else if (TextUtils.equals(type, "hide_bottom_bar")) {
                StatusBarUtil.isShowNavBar(mActivity, false);
                webViewContainer.dispatch2NativeMsg("hide_bottom_bar", jsonObject.optJSONObject("data"));
            } else if (TextUtils.equals(type, "statusbar_safe_height")) {
                if(TextUtils.equals("modules.main.view.MainActivity", mActivity.getLocalClassName())){
                    return icityB2nManager;
                }
                mCallBackFunction = function;
                JSONObject object = new JSONObject();
                object.put("type", "statusbar_safe_height");
                // height is status-bar height divided by screen width, sent as text. For example
                // 72 px over 1080 px gives "0.06666666666666667", a value the page can multiply by
                // its own width.
                object.put("height", (double) StatusBarUtil.getStatusBarHeight(mActivity) / DeviceUtil.getDeviceScreenWidth(mActivity) + "");
                function.onCallBack(object.toString());
            } else if (TextUtils.equals(type, "statusbar_theme_color")) {
                if(TextUtils.equals("modules.main.view.MainActivity", mActivity.getLocalClassName())){
                    return icityB2nManager;
                }
                JSONObject dataObj = jsonObject.optJSONObject("data");
                // The theme text is passed to StatusBarUtil.setStatuBarTheme as received, then
                // forwarded to the container.
                StatusBarUtil.setStatuBarTheme(mActivity, dataObj.optString("theme"));
                webViewContainer.dispatch2NativeMsg("statusbar_theme_color", dataObj);
            } else if (TextUtils.equals(type, "saveUrlPhoto")) {
                savePhotoFromUrl(jsonObject.optJSONObject("data"));
            } else if (TextUtils.equals(type, "openfile")) {
                openFile(jsonObject);
            } else if (TextUtils.equals(type, "scheme")) {
                goByScheme(jsonObject);
            } else if (TextUtils.equals(type, "IOT")) {
                mCallBackFunction = function;
                iotConnectNet(jsonObject);
            } else if (TextUtils.equals(type, "getWifiInfo")) {
                mCallBackFunction = function;
                getWifiInfo();
            } else if (TextUtils.equals(type, "upgrade")) {
                gotoAbout();
            } else if (TextUtils.equals(type, "friendChat")) {
                goFriendChat(data, function);
            } else if (TextUtils.equals(type, "busCode")) {
                JSONObject dataObj = jsonObject.optJSONObject("data");
                // openBusCode and authorizeColorBus open the same bus code screen with
                // FLAG_ACTIVITY_CLEAR_TOP. openBankCard forwards the inner data object to the
                // container, and other values do nothing.
                String iBusType = dataObj.optString("type");
                if (TextUtils.equals("openBusCode", iBusType)) {
                    ARouter.getInstance().build("/bus/BusCodeActivity").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
                } else if (TextUtils.equals("openBankCard", iBusType)) {
                    JSONObject data1 = dataObj.optJSONObject("data");
                    webViewContainer.dispatch2NativeMsg("openBankCard", data1);
                } else if (TextUtils.equals("authorizeColorBus", iBusType)) {//请求一卡通授权
                    ARouter.getInstance().build("/bus/BusCodeActivity").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
                }
            } else if (TextUtils.equals(type, "safe")) {
                JSAntiSpoofing.getInstance().ydtAntiSpoofing(mActivity, jsonObject.optJSONObject("data"), function);
            } else if (TextUtils.equals(type, "live_play")) {
                // mobilephone and streamKey are read from the top level of the message, not from
                // data.
                ARouter.getInstance().build("/livevideo/LivePlayActivity")
                        .withString("liveUserPhone", jsonObject.optString("mobilephone"))
                        .withString("streamKey", jsonObject.optString("streamKey"))
                        .navigation();
            } else if (TextUtils.equals(type, "live_open")) {
                ARouter.getInstance().build("/livevideo/LiveVideoActivity")
                        .navigation();
            } else if (TextUtils.equals(type, "iflySDK")) {
                mCallBackFunction = function;
                dealWithIflySDK(jsonObject);
            } else if (TextUtils.equals(type, "FFD_SDK")) {
                dealWithFFDSDK(data, function);
            } else if (TextUtils.equals(type, "app_check_exist")) {
                mCallBackFunction = function;
                checkAppExist(jsonObject, mCallBackFunction);
            } else if (TextUtils.equals(type, "faceRecognition")) {
                mCallBackFunction = function;
                gotoHangGangFaceVerify(jsonObject);
            } else if (TextUtils.equals(type, "auth_list")) {
                dealOauthList(function);
            } else if (TextUtils.equals(type, "cancel_auth")) {
                dealCancleAuth(jsonObject, function);
            } else if (TextUtils.equals(type, "oauth")) {
                dealH5Oauth(jsonObject.optJSONObject("data"));
            } else {
                // Unknown types send no reply and return null.
                return null;
            }
            return icityB2nManager;
        } catch (JSONException e) {
            // The exception is caught here without a reply, so a page whose message is malformed
            // waits without an answer.
            e.printStackTrace();
        }
        return null;
    }

    private void dealH5Oauth(JSONObject oauthData) {

        // The container is told about every oauth message first. OauthHelper.dealOauth then
        // decides; only when it returns false is a status object pushed to the page through
        // sendData2Web.
        webViewContainer.dispatch2NativeMsg("oauth", oauthData);
        IcityBean icityBean = new IcityBean();
        icityBean.setImgUrl(oauthData.optString("imgUrl"));
        icityBean.setGotoUrl(oauthData.optString("gotoUrl"));
        icityBean.setLevelJson(oauthData.optString("levelJson"));
        icityBean.setHintJson(oauthData.optString("hintJson"));
        icityBean.setName(oauthData.optString("title"));
        icityBean.setIsH5Oauth("1");
        if (!OauthHelper.dealOauth(icityBean, "", false)) {
            //发送给js
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "oauth");
                UserInfoBean userInfoBean = SpHelper.getInstance().getUserInfoBean();
                JSONObject data = new JSONObject();
                data.put("isLogin", userInfoBean.isLogin() ? 1 : 0);
                data.put("isRealName", userInfoBean.isAuthenticate() ? 1 : 0);
                // The stored grant is looked up by a hash of gotoUrl, city code, customer id and
                // "oauth", so the same page has a separate grant per user and city. isLogin and
                // isRealName are sent as 1 or 0.
                int oauth = OauthDbHelper.getInstance().getIsOauth(IcityStringUtil.getHash(oauthData.optString("gotoUrl") + userInfoBean.getCityCode() + userInfoBean.getCustId() + "oauth"));
                data.put("isOauth", oauth);
                jsonObject.put("data", data);
                bridgeWebview.sendData2Web(jsonObject.toString());
            } catch (Exception e) {
                LogProxy.d(TAG, "dealOauthCallBack: ");
            }
        }
    }

    private void dealCancleAuth(JSONObject jsonObject, CallBackFunction function) {
        // data.key is the cache key of the grant to delete. The reply is "true" without checking
        // whether a row matched.
        JSONObject dataObject = jsonObject.optJSONObject("data");
        String key = dataObject.optString("key");
        OauthDbHelper.getInstance().delByCacheKey(key);
        JSONObject object = new JSONObject();
        try {
            object.put("type", "cancel_auth");
            object.put("data", "true");
            function.onCallBack(object.toString());
        } catch (JSONException e) {

        }
    }

    private void dealOauthList(CallBackFunction function) {
        // Results are observed on the main thread, so the callback runs there. A query failure
        // replies with getNullInfo code "10010".
        OauthDbHelper.getInstance().quareAllOauth().observeOn(AndroidSchedulers.mainThread())
                .subscribe((list) -> {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", "auth_list");
                    jsonObject.put("data", list);
                    function.onCallBack(jsonObject.toString());
                }, (e) -> {
                    function.onCallBack(getNullInfo(mLevel, "查询异常", "10010"));
                });

    }

    private void checkAppExist(JSONObject jsonObject, CallBackFunction function) throws JSONException {
        // No reply is sent when data is missing. Otherwise exist is "1" or "0" as text, for
        // example {"exist":"1"}.
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject != null) {
            String pckName = dataObject.optString("package");
            boolean isInstall = checkAppInstalled(mActivity, pckName);
            JSONObject call = new JSONObject();
            if (isInstall) {
                call.put("exist", "1");
            } else {
                call.put("exist", "0");
            }
            function.onCallBack(call.toString());
        }
    }

    //检查包是否存在
    private boolean checkAppInstalled(Context context, String pkgName) {
        // An empty or null name means not installed. getPackageInfo throws NameNotFoundException
        // for a package the query cannot see, and that is turned into false.
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    private void gotoHangGangFaceVerify(JSONObject jsonObject) {
        JSONObject dataObject = jsonObject.optJSONObject("data");
        // idCard, realName and sessionid from data are mapped to the extras idCard, name and
        // serialNumber. The screen opens for a result under request code 308 with isH5NeedCallback
        // set.
        ARouter.getInstance().build("/direct/HuangGangDirectFaceVerifyActivity")
                .withString("idCard", dataObject.optString("idCard"))
                .withString("name", dataObject.optString("realName"))
                .withString("serialNumber", dataObject.optString("sessionid"))
                .withBoolean("isH5NeedCallback", true)
                .navigation(mActivity, 308);
    }

    private void dealWithFFDSDK(String data, CallBackFunction function) {
        try {
            // Loads the module class by name so the app works without it, and registers it with
            // RouterClassUtil under "FFD_b2n". findMessage is then called with parameters
            // declared, in this order, as int level, String raw message, CallBackFunction and
            // BridgeWebView. A missing class only prints a stack trace and the page gets no reply.
            Class<?> ffd_b2n = Class.forName("com.caldanor.icity.ffd.FFDB2nManager");
            RouterClassUtil.getInstance().routerV("FFD_b2n", ffd_b2n);
            List<BaseObjectParameterBean> baseObjectParameterBeans = new ArrayList<>();
            BaseObjectParameterBean baseObjectParameterBean = new BaseObjectParameterBean(int.class, mLevel);
            BaseObjectParameterBean baseObjectParameterBean1 = new BaseObjectParameterBean(String.class, data);
            BaseObjectParameterBean baseObjectParameterBean2 = new BaseObjectParameterBean(CallBackFunction.class, function);
            BaseObjectParameterBean baseObjectParameterBean3 = new BaseObjectParameterBean(BridgeWebView.class, bridgeWebview);
            baseObjectParameterBeans.add(baseObjectParameterBean);
            baseObjectParameterBeans.add(baseObjectParameterBean1);
            baseObjectParameterBeans.add(baseObjectParameterBean2);
            baseObjectParameterBeans.add(baseObjectParameterBean3);
            RouterClassUtil.getInstance().callMethodInModule("FFD_b2n", "com.caldanor.icity.ffd.FFDB2nManager", "findMessage", baseObjectParameterBeans);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void goFriendChat(String mData2, CallBackFunction function) {
        try {
            // Same reflective hand-off as dealWithFFDSDK, for the friend chat module under the key
            // "FRIEND_CHAT". A missing module is logged at debug level.
            Class<?> b2nClass = Class.forName("com.caldanor.icity.friends.FriendB2nManager");
            RouterClassUtil.getInstance().routerV("FRIEND_CHAT", b2nClass);
            List<BaseObjectParameterBean> baseObjectParameterBeans = new ArrayList<>();
            BaseObjectParameterBean baseObjectParameterBean = new BaseObjectParameterBean(int.class, mLevel);
            BaseObjectParameterBean baseObjectParameterBean1 = new BaseObjectParameterBean(String.class, mData2);
            BaseObjectParameterBean baseObjectParameterBean2 = new BaseObjectParameterBean(CallBackFunction.class, function);
            BaseObjectParameterBean baseObjectParameterBean3 = new BaseObjectParameterBean(BridgeWebView.class, bridgeWebview);
            baseObjectParameterBeans.add(baseObjectParameterBean);
            baseObjectParameterBeans.add(baseObjectParameterBean1);
            baseObjectParameterBeans.add(baseObjectParameterBean2);
            baseObjectParameterBeans.add(baseObjectParameterBean3);
            RouterClassUtil.getInstance().callMethodInModule("FRIEND_CHAT", "com.caldanor.icity.friends.FriendB2nManager", "findMessage", baseObjectParameterBeans);
        } catch (ClassNotFoundException e) {
            LogProxy.d(TAG, "The Module bus_friend is Miss");
        }
    }

    private void ocr(CallBackFunction mCallBackFunction, JSONObject json) throws JSONException {
        // A logged-out user goes to login instead. IDCardShootPage "0" scans the front and "1" the
        // back; any other value does nothing. The scan starts only if the camera permission is
        // already granted; otherwise mIsFront is still recorded for startScanID.
        if (LoginUtil.getInstance().isLogin()) {
            this.mCallBackFunction = mCallBackFunction;
            String dataStr = json.getString("data");
            if (!TextUtils.isEmpty(dataStr)) {
                JSONObject dataJson = new JSONObject(dataStr);
                String isFrontStr = dataJson.optString("IDCardShootPage");
                if (!TextUtils.isEmpty(isFrontStr)) {
                    if (isFrontStr.equals("0")) {
                        mIsFront = true;
                        if (PermissionUtils.getPermission(mActivity, Manifest.permission.CAMERA, H5_CAMERA_PERMISSION_REQUEST_ID_CODE)) {
                            IDCardHelper.getIDCardHelper().startScan(mActivity, true, true);
                        }
                    } else if (isFrontStr.equals("1")) {
                        mIsFront = false;
                        if (PermissionUtils.getPermission(mActivity, Manifest.permission.CAMERA, H5_CAMERA_PERMISSION_REQUEST_ID_CODE)) {
                            IDCardHelper.getIDCardHelper().startScan(mActivity, true, false);
                        }
                    }
                }
            }
        } else {
            ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
        }
    }

    private void gotoAbout() {
        ARouter.getInstance().build("/upgrade/AboutActivity").navigation();
    }

    private void iotConnectNet(JSONObject jsonObject) throws JSONException {
        JSONObject dataObject = jsonObject.optJSONObject("data");
        // All five fields are required; getString throws JSONException on a missing one before any
        // task starts. devicecount and brocast are sent as the bytes of their text and turned back
        // into values in doInBackground.
        String exe_SsidStr = dataObject.getString("ssid");
        String exe_PasswordStr = dataObject.getString("password");
        String exe_BssidStr = dataObject.getString("bssid");
        String exe_DeviceCountStr = dataObject.getString("devicecount");
        String exe_BrocastStr = dataObject.getString("brocast");

        byte[] ssid = ByteUtil.getBytesByString(exe_SsidStr);
        byte[] password = ByteUtil.getBytesByString(exe_PasswordStr);
        byte[] bssid = TouchNetUtil.parseBssid2bytes(exe_BssidStr);
        byte[] deviceCount = exe_DeviceCountStr.getBytes();
        byte[] broadcast = exe_BrocastStr.getBytes();
        // Only one SmartConfig run is kept at a time. The previous task is cancelled, and its
        // Esptouch task interrupted, before the new one is created.
        if (mTask != null) {
            mTask.cancelEsptouch();
        }

        mTask = new EsptouchAsyncTask4(mActivity);
        // execute() uses AsyncTask's serial executor, so the new run's background work may wait
        // until the cancelled run's doInBackground returns.
        mTask.execute(ssid, bssid, password, deviceCount, broadcast);
    }

    private void getWifiInfo() throws JSONException {
        // Reads the current Wi-Fi SSID and BSSID and answers at once through the stored callback.
        // The result looks like {"reqid":"","type":"getWifiInfo","data":{"ssid":…,"bssid":…}}.
        String ssid = NetStateUtil.getSSID(mActivity);
        String bssid = NetStateUtil.getBSSID(mActivity);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("reqid", "");
        jsonObject.put("type", "getWifiInfo");
        JSONObject dataObject = new JSONObject();
        dataObject.put("ssid", ssid);
        dataObject.put("bssid", bssid);
        jsonObject.put("data", dataObject);
        mCallBackFunction.onCallBack(jsonObject.toString());
    }

    private void goByScheme(JSONObject jsonObject) {
        JSONObject dataObject = jsonObject.optJSONObject("data");
        // Any URI in data.scheme is opened with ACTION_VIEW. If no installed app handles it, a
        // base_no_install toast is shown instead of a crash.
        String schemeUrl = dataObject.optString("scheme");
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(schemeUrl));
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            IcityToast.getInstance().showToastShort(mActivity, ResourcesUtil.getString(mActivity, R.string.base_no_install));
        }
    }

    private void openFile(JSONObject jsonObject) {
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if (dataObj != null) {
            String url = dataObj.optString("url");
            String translateType = dataObj.optString("type");
            String title = dataObj.optString("title");
            String token = dataObj.optString("token");
            // If any of url, type or title is empty, the URL goes to the system viewer. Only with
            // all three present is the file downloaded and shown through PDFShare.view, which also
            // receives the token.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(translateType) || TextUtils.isEmpty(title)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    IcityToast.getInstance().showToastShort(mActivity, ResourcesUtil.getString(mActivity, R.string.base_no_install));
                }
            } else {
                //下载并打开；
                PDFShare.get().view(url, mActivity, translateType, title, token);
            }
        }
    }

    private void savePhotoFromUrl(JSONObject jsonObject) {
        if (jsonObject != null) {
            String imgUrl = jsonObject.optString("imgUrl");
            // downloadOnly fetches the image as a file. Returning true from onLoadFailed stops
            // Glide from also calling the target's failure handling. Returning false from
            // onResourceReady lets the target below receive the file.
            GlideApp.with(mActivity).downloadOnly().load(imgUrl).listener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    IcityToast.getInstance().showToastShort(mActivity, "图片下载失败");
                    if (e != null) {
                        e.printStackTrace();
                    }
                    return true;
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource
                        dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, Transition<? super File> transition) {
                    // The downloaded file is decoded to a bitmap and written to the gallery. The
                    // success toast appears only when the save helper reports that scanning has
                    // completed.
                    Bitmap bmp = BitmapFactory.decodeFile(resource.getPath());
                    CommonUtil.getInstance().saveBmp2Gallery(mActivity, bmp, new ISavePic() {
                        @Override
                        public void onScanCompleted() {
                            IcityToast.getInstance().showToastShort(mActivity, "图片保存成功");
                        }
                    });
                }
            });
        }
    }

    public void faceCheck(CallBackFunction mCallBackFunction, String toString) {
        try {
            // Same reflective hand-off as dealWithFFDSDK, for the face module under "face_b2n".
            // Here the String parameter is the data object's JSON text rather than the whole
            // message.
            Class<?> ffd_b2n = Class.forName("com.caldanor.icity.FaceB2nManager");
            RouterClassUtil.getInstance().routerV("face_b2n", ffd_b2n);
            List<BaseObjectParameterBean> baseObjectParameterBeans = new ArrayList<>();
            BaseObjectParameterBean baseObjectParameterBean0 = new BaseObjectParameterBean(int.class, mLevel);
            BaseObjectParameterBean baseObjectParameterBean1 = new BaseObjectParameterBean(String.class, toString);
            BaseObjectParameterBean baseObjectParameterBean2 = new BaseObjectParameterBean(CallBackFunction.class, mCallBackFunction);
            BaseObjectParameterBean baseObjectParameterBean3 = new BaseObjectParameterBean(BridgeWebView.class, bridgeWebview);
            baseObjectParameterBeans.add(baseObjectParameterBean0);
            baseObjectParameterBeans.add(baseObjectParameterBean1);
            baseObjectParameterBeans.add(baseObjectParameterBean2);
            baseObjectParameterBeans.add(baseObjectParameterBean3);
            RouterClassUtil.getInstance().callMethodInModule("face_b2n", "com.caldanor.icity.FaceB2nManager", "findMessage", baseObjectParameterBeans);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void gotoCommonNews(JSONObject json, int newsType) {
        String id = json.optString("id");
        // Type 1 builds a news page from a fixed base address plus the id, level 2, no top title
        // and comefrom "tuisong". It passes the id through Integer.parseInt, so it must be numeric
        // there; types 2 and 3 pass the id as text.
        switch (newsType) {
            case 1:
                IcityBean appBean = new IcityBean();
                appBean.setGotoUrl("https://news.example/h5-news/index.html#/" + id);
                appBean.setLevel(2);
                appBean.isShowTopTitle = "0";
                appBean.setComefrom("tuisong");
                ClickHelperUtil.getInstance().doJumpToNewsDetail(Integer.parseInt(id), appBean);
                break;
            case 2:
                ClickHelperUtil.getInstance().doJumpTuJi(id);
                break;
            case 3:
                ClickHelperUtil.getInstance().doJumpSpecial(id);
                break;
        }
    }

    /**
     * Returns timeMs, the last limit set by shortvideo or uploadVideo, in milliseconds.
     */
    public int getVideoDuration() {
        return timeMs;
    }

    private void gotoVideoSelection(int duration) {
        // Opens a Matisse picker for a single video in four columns. The limit travels in the
        // bundle as maxVideoDuration, and the result returns under H5_VIDEO_SELECTION.
        Bundle bundle = new Bundle();
        bundle.putInt("maxVideoDuration", duration);
        Matisse.from(mActivity)
                .choose(MimeType.ofVideo())
                .spanCount(4)
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Zhihu)
                .countable(false)
                .maxSelectable(1)
                .imageEngine(new Glide4Engine())
                .forResult(H5_VIDEO_SELECTION, bundle);
    }

    private void dealYKBAuth(JSONObject jsonObject) {
        try {
            // Opens the auth screen from the top activity under request code 263 with data.title.
            // Any exception, including a missing data object, is swallowed without a reply.
            JSONObject dataObject = jsonObject.optJSONObject("data");
            ARouter.getInstance().build("/gov/CommonAuthActivity")
                    .withString("title", dataObject.optString("title"))
                    .navigation(BaseApplication.getTopActivity(), 263);
        } catch (Exception e) {

        }
    }

    public void gotoPwdCheckActivity() {
        // Launched from BaseApplication.getTopActivity() under request code 133. The result
        // therefore reaches whichever activity is on top, not necessarily mActivity.
        ARouter.getInstance().build("/user/CheckPwdActivity")
                .withString("title", ResourcesUtil.getString(BaseApplication.getInstance(), R.string.web_pwd_check))
                .withString("type", "type_pwd_4_fromh5")
                .navigation(BaseApplication.getTopActivity(), 133);
    }

    private void dealSSCA(String data, CallBackFunction function) {
        try {
            // Same reflective hand-off as dealWithFFDSDK, for the social card module under
            // "essc_b2n".
            Class<?> esscB2nClass = Class.forName("com.caldanor.icity.essc.EsscB2nManager");
            RouterClassUtil.getInstance().routerV("essc_b2n", esscB2nClass);
            List<BaseObjectParameterBean> baseObjectParameterBeans = new ArrayList<>();
            BaseObjectParameterBean baseObjectParameterBean = new BaseObjectParameterBean(int.class, mLevel);
            BaseObjectParameterBean baseObjectParameterBean1 = new BaseObjectParameterBean(String.class, data);
            BaseObjectParameterBean baseObjectParameterBean2 = new BaseObjectParameterBean(CallBackFunction.class, function);
            BaseObjectParameterBean baseObjectParameterBean3 = new BaseObjectParameterBean(BridgeWebView.class, bridgeWebview);
            baseObjectParameterBeans.add(baseObjectParameterBean);
            baseObjectParameterBeans.add(baseObjectParameterBean1);
            baseObjectParameterBeans.add(baseObjectParameterBean2);
            baseObjectParameterBeans.add(baseObjectParameterBean3);

            RouterClassUtil.getInstance().callMethodInModule("essc_b2n", "com.caldanor.icity.essc.EsscB2nManager", "findMessage", baseObjectParameterBeans);

        } catch (ClassNotFoundException e) {
            LogProxy.d(TAG, e.getMessage());
        }
    }

    private void dealCGSP(String data, CallBackFunction function) {
        try {
            // Same reflective hand-off, for the gov module under "cgsp_b2n"; it receives every
            // type starting with "cgsp".
            Class<?> govB2nClass = Class.forName("com.caldanor.icity.gov.GovB2nManager");
            RouterClassUtil.getInstance().routerV("cgsp_b2n", govB2nClass);
            List<BaseObjectParameterBean> baseObjectParameterBeans = new ArrayList<>();
            BaseObjectParameterBean baseObjectParameterBean = new BaseObjectParameterBean(int.class, mLevel);
            BaseObjectParameterBean baseObjectParameterBean1 = new BaseObjectParameterBean(String.class, data);
            BaseObjectParameterBean baseObjectParameterBean2 = new BaseObjectParameterBean(CallBackFunction.class, function);
            BaseObjectParameterBean baseObjectParameterBean3 = new BaseObjectParameterBean(BridgeWebView.class, bridgeWebview);
            baseObjectParameterBeans.add(baseObjectParameterBean);
            baseObjectParameterBeans.add(baseObjectParameterBean1);
            baseObjectParameterBeans.add(baseObjectParameterBean2);
            baseObjectParameterBeans.add(baseObjectParameterBean3);

            RouterClassUtil.getInstance().callMethodInModule("cgsp_b2n", "com.caldanor.icity.gov.GovB2nManager", "findMessage", baseObjectParameterBeans);
        } catch (ClassNotFoundException e) {
            LogProxy.d(TAG, e.getMessage());
        }
    }

    private void dealIHealth(String data, CallBackFunction function) {

        try {
            // The module's initWorkThread is called through RouterClassUtil before its bridge
            // manager is registered and given the message, so that step always comes first.
            Class<?> healthApplicationClass = Class.forName("com.caldanor.icity.ihealth.app.IHealthApplication");
            RouterClassUtil.getInstance().routerV("ihealth_APP", healthApplicationClass);
            RouterClassUtil.getInstance().callMethodInModule("ihealth_APP", "com.caldanor.icity.ihealth.app.IHealthApplication", "initWorkThread");

            Class<?> b2nClass = Class.forName("com.caldanor.icity.ihealth.IHealthB2NManager");
            RouterClassUtil.getInstance().routerV("ihealth_b2n", b2nClass);
            List<BaseObjectParameterBean> baseObjectParameterBeans = new ArrayList<>();
            BaseObjectParameterBean baseObjectParameterBean = new BaseObjectParameterBean(int.class, mLevel);
            BaseObjectParameterBean baseObjectParameterBean1 = new BaseObjectParameterBean(String.class, data);
            BaseObjectParameterBean baseObjectParameterBean2 = new BaseObjectParameterBean(CallBackFunction.class, function);
            BaseObjectParameterBean baseObjectParameterBean3 = new BaseObjectParameterBean(BridgeWebView.class, bridgeWebview);
            baseObjectParameterBeans.add(baseObjectParameterBean);
            baseObjectParameterBeans.add(baseObjectParameterBean1);
            baseObjectParameterBeans.add(baseObjectParameterBean2);
            baseObjectParameterBeans.add(baseObjectParameterBean3);

            RouterClassUtil.getInstance().callMethodInModule("ihealth_b2n", "com.caldanor.icity.ihealth.IHealthB2NManager", "findMessage", baseObjectParameterBeans);
        } catch (ClassNotFoundException e) {
            LogProxy.d(TAG, e.getMessage());
        }
    }

    private void dealIWechatPay(String data, CallBackFunction function) {

        try {
            // Same reflective hand-off, for the pay module under "wechat_pay_b2n". Its class lives
            // in a package outside this app's own, so it is looked up by that full name.
            Class<?> b2nClass = Class.forName("com.talvotro.comp_pay.PayB2NManager");
            RouterClassUtil.getInstance().routerV("wechat_pay_b2n", b2nClass);
            List<BaseObjectParameterBean> baseObjectParameterBeans = new ArrayList<>();
            BaseObjectParameterBean baseObjectParameterBean = new BaseObjectParameterBean(int.class, mLevel);
            BaseObjectParameterBean baseObjectParameterBean1 = new BaseObjectParameterBean(String.class, data);
            BaseObjectParameterBean baseObjectParameterBean2 = new BaseObjectParameterBean(CallBackFunction.class, function);
            BaseObjectParameterBean baseObjectParameterBean3 = new BaseObjectParameterBean(BridgeWebView.class, bridgeWebview);
            baseObjectParameterBeans.add(baseObjectParameterBean);
            baseObjectParameterBeans.add(baseObjectParameterBean1);
            baseObjectParameterBeans.add(baseObjectParameterBean2);
            baseObjectParameterBeans.add(baseObjectParameterBean3);

            RouterClassUtil.getInstance().callMethodInModule("wechat_pay_b2n", "com.talvotro.comp_pay.PayB2NManager", "findMessage", baseObjectParameterBeans);
        } catch (ClassNotFoundException e) {
            LogProxy.d(TAG, e.getMessage());
        }
    }


    private void dealQualityChain(String data, CallBackFunction function) {
        try {
            // Same reflective hand-off, for the openGoods module under "qualityChain_b2n". A
            // missing class is logged at warn level.
            Class<?> b2nClass = Class.forName("com.caldanor.icity.chain.QualityChainB2nManager");
            RouterClassUtil.getInstance().routerV("qualityChain_b2n", b2nClass);
            List<BaseObjectParameterBean> baseObjectParameterBeans = new ArrayList<>();
            BaseObjectParameterBean baseObjectParameterBean = new BaseObjectParameterBean(int.class, mLevel);
            BaseObjectParameterBean baseObjectParameterBean1 = new BaseObjectParameterBean(String.class, data);
            BaseObjectParameterBean baseObjectParameterBean2 = new BaseObjectParameterBean(CallBackFunction.class, function);
            BaseObjectParameterBean baseObjectParameterBean3 = new BaseObjectParameterBean(BridgeWebView.class, bridgeWebview);
            baseObjectParameterBeans.add(baseObjectParameterBean);
            baseObjectParameterBeans.add(baseObjectParameterBean1);
            baseObjectParameterBeans.add(baseObjectParameterBean2);
            baseObjectParameterBeans.add(baseObjectParameterBean3);

            RouterClassUtil.getInstance().callMethodInModule("qualityChain_b2n", "com.caldanor.icity.chain.QualityChainB2nManager", "findMessage", baseObjectParameterBeans);
        } catch (ClassNotFoundException e) {
            LogProxy.w(TAG, e.getMessage());
        }
    }

    private void goSearchByCodeActivity(String phoneOrCityNo) {
        // Opens the friend search screen with phoneOrCityNo and does not start it for a result.
        ARouter.getInstance().build("/friend/SearchFriendByCodeActivity")
                .withString("phoneOrCityNo", phoneOrCityNo)
                .navigation();
    }

    public void startScanID() {
        // Restarts the ID card scan using the side saved by the last ocr call.
        IDCardHelper.getIDCardHelper().startScan(mActivity, true, mIsFront);
    }

    private void checkNotificationEnable() throws JSONException {
        // When notifications are enabled the page gets data "1" at once. Otherwise a dialog asks:
        // cancel replies "0". Confirm opens the notification settings and tells the web view
        // CALLBACK_NOTICE_PERMISSION, without replying here.
        if (!NotificationHelper.isNotificationEnable(mActivity)) {
            new HintTitleDialog.HintTitleDialogBuilder(mActivity)
                    .title("友情提示")
                    .titleBold()
                    .content("您关闭了推送通知功能，需要打开相关设置以便及时接收最新便民服务和资讯信息吗？")
                    .textColor(R.color.color_666666, R.color.color_FE952C)
                    .button1("取消", new HintTitleDialog.OnBtnClickListener() {
                        @Override
                        public void onClick(HintTitleDialog dialog) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("type", "notice_permission");
                                jsonObject.put("data", "0");
                                mCallBackFunction.onCallBack(jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    })
                    .button2("确定", new HintTitleDialog.OnBtnClickListener() {
                        @Override
                        public void onClick(HintTitleDialog dialog) {
                            Intent intent = new Intent();
                            NotificationHelper.toNotificationSetting(mActivity);
                            bridgeWebview.dispatch2NativeMsg(CALLBACK_NOTICE_PERMISSION, null);
                            dialog.dismiss();
                        }

                    })
                    .build()
                    .show(mActivity.getSupportFragmentManager(), "notif_check");
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "notice_permission");
            jsonObject.put("data", "1");
            mCallBackFunction.onCallBack(jsonObject.toString());
        }
    }

    private void gotoPersonInfoActivity() {
        // Opens the profile edit screen through doJumpNative.
        ClickHelperUtil.getInstance().doJumpNative("/user/UserInfoEditActivity");
    }

    private void gotoAiHelperActivity() {
        // A logged-in user gets the assistant screen; anyone else is sent to login.
        if (LoginUtil.getInstance().isLogin()) {
            ClickHelperUtil.getInstance().doJumpNative("/unfeedback/FeedbackAIAssistantActivity");
        } else {
            ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
        }
    }

    private void dealWithPay(JSONObject jsonObject) {
        // Both total_amount and trade_no must be non-empty for the cashier to open. Otherwise
        // nothing happens and no reply is sent, although the callback was stored by the caller.
        JSONObject dataJson = jsonObject.optJSONObject("data");
        if (dataJson != null) {
            String pay_amount = dataJson.optString("total_amount");
            String pay_order = dataJson.optString("trade_no");

            if (!TextUtils.isEmpty(pay_amount) && !TextUtils.isEmpty(pay_order)) {
                ARouter.getInstance().build("/pay/CashierActivity")
                        .withString("pay_amount", pay_amount)
                        .withString("pay_order", pay_order)
                        .navigation(mActivity, PAYREQUESTCODE);
            }
        }

    }

    private void gotoVerifyShowActivity() {
        // For a logged-in user the screen depends on isAuthenticate(): already verified users see
        // the verification home with nameVerifyStatus true, others the face verification screen.
        // Logged-out users go to login.
        if (LoginUtil.getInstance().isLogin()) {
            if (BaseApplication.getUserInfo().isAuthenticate()) {
                ARouter.getInstance().build("/auth/AccountVerifyHomeActivity")
                        .withBoolean("nameVerifyStatus", true)
                        .navigation();
            } else {
                ARouter.getInstance().build("/direct/FaceAccountVerifyActivity")
                        .withBoolean("nameVerifyStatus", false)
                        .navigation();
            }
        } else {
            ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
        }
    }

    private void startApplet(JSONObject data) {
        String appletID;
        String cBack;
        String state;
        // userName, path and tag are all required. A missing one replies with the web_exception
        // text and code "103" before the applet opens.
        try {
            appletID = data.getString("userName");
            cBack = data.getString("path");
            state = data.getString("tag");
        } catch (JSONException e) {
            e.printStackTrace();
            mCallBackFunction.onCallBack(getNullInfo(mLevel, ResourcesUtil.getString(mActivity, R.string.web_exception), "103"));
            return;
        }
        WXAppletHelper.startWXApplet(mActivity, appletID, cBack, state, new WXAppletHelper.AppletCallback() {
            @Override
            public void onResponse(boolean result) throws JSONException {
                // The helper's result becomes state "1" or "0" with code "104". An exception in
                // the helper replies with code "103", like a missing field.
                if (result) {
                    mCallBackFunction.onCallBack(callInfo("1", "104", ""));
                } else {
                    mCallBackFunction.onCallBack(callInfo("0", "104", ""));
                }
            }

            @Override
            public void onException() {
                mCallBackFunction.onCallBack(getNullInfo(mLevel, ResourcesUtil.getString(mActivity, R.string.web_exception), "103"));
            }
        });

    }

    private void startActivityForResult(Intent intent, int requestCode) {
        // For a fragment container the launch goes through the fragment, so the result reaches the
        // fragment's onActivityResult rather than only the activity's.
        if (webViewContainer instanceof Activity) {
            mActivity.startActivityForResult(intent, requestCode);
        } else if (webViewContainer instanceof Fragment) {
            ((Fragment) webViewContainer).startActivityForResult(intent, requestCode);
        }
    }

    private void jumpWithCallback(String type) {
        switch (type) {
            // Tells the container an H5 reply is wanted, then opens login for a result under
            // request code 106 with H5_WITH_CALLBACK set. A failure to build the JSON is only
            // logged and does not stop the navigation.
            case "login":
                try {
                    JSONObject jsonWithCallback = new JSONObject();
                    jsonWithCallback.put("isNeedH5Callback", true);
                    jsonWithCallback.put("isLoginCallback", true);
                    webViewContainer.dispatch2NativeMsg("login", jsonWithCallback);
                } catch (Exception e) {
                    LogProxy.w(TAG, e.getMessage());
                }
                ARouter.getInstance().build("/login/LoginActivity")
                        .withString("comefrom", mComeFrom)
                        .withBoolean(H5_WITH_CALLBACK, true)
                        .navigation(mActivity, 106);
                break;
            // realname and face_verification both open their verification screens with the
            // callback flag set.
            case "realname":
                gotoVerifyActivity(true);
                break;
            case "face_verification":
                gotoFaceVerifyActivity(true, false, false);
                break;
        }
    }

    private boolean dealWithCallback(JSONObject data) {
        boolean isCall = false;
        if (data != null) {
            // Only the text "1" enables a reply. optString with a null fallback turns a numeric 1
            // into "1", so {"callback":1} passes too, while a missing key or "0" does not.
            String datacall = data.optString("callback", null);
            if (datacall != null && datacall.equals("1")) {
                isCall = true;
            }
        }
        return isCall;
    }

    public void gotoQiNiuVideo() {
        // Opens the recorder only when all VIDEO_PERMISSION entries are granted, passing timeMs as
        // maxTime in milliseconds.
        if (WebViewPermissionUtils.getPermission(webViewContainer, VIDEO_REQUEST, VIDEO_PERMISSION)) {
            ARouter.getInstance().build("/video/VideoRecordActivity").withInt("maxTime", timeMs).navigation();
        }
    }

    public void callToQiNiuVideo(boolean result) {
        // A granted result retries the recorder. A refusal clears the stored callback, so
        // executeCallBack then sends nothing.
        if (result) {
            gotoQiNiuVideo();
        } else {
            mCallBackFunction = null;
        }
    }

    public void executeCallBack(String date) {
        // Does nothing when no deferred callback is pending or it was cleared by callToQiNiuVideo.
        if (mCallBackFunction != null) {
            mCallBackFunction.onCallBack(date);
        }
    }

    public void setShortcutInfo(String cityCode) {
        // Stores the city code that getHeader sends instead of the user's own.
        this.cityCode = cityCode;
    }

    public JSONObject getExtParam() {
        // Returns the extParam of the latest share, multiShare or share_single message; it is null
        // until one has been seen.
        return extParam;
    }

    private void dealWithShare(JSONObject jsonObject, CallBackFunction function) {
        // sharetype "0" sends a link share and "1" an image share; other values only record
        // extParam. data must be an object, since extParam is read from it first.
        JSONObject dataJson = jsonObject.optJSONObject("data");
        extParam = dataJson.optJSONObject("extParam");
        String shareType = dataJson.optString("sharetype");
        if (TextUtils.equals("0", shareType)) {
            dealCommonShare(dataJson);
        } else if (TextUtils.equals("1", shareType)) {
            dealImageShaare(dataJson);
        }
    }

    private void dealImageShaare(JSONObject json) {
        if (json != null) {
            // The whole data object is forwarded to the web view as DEAL_WITH_IMAGE_SHARE.
            bridgeWebview.dispatch2NativeMsg(DEAL_WITH_IMAGE_SHARE, json);
        }
    }

    private void dealCommonShare(JSONObject json) {
        if (json != null) {
            // Only keys that are present overwrite the stored share fields, so a missing imageUrl
            // keeps the previous share's value. content is always sent empty.
            if (json.has("imageUrl")) {
                imageUrl = json.optString("imageUrl");
            }
            if (json.has("url")) {
                url = json.optString("url");
            }
            if (json.has("title")) {
                title = json.optString("title");
            }
            if (json.has("shareDesc")) {
                description = json.optString("shareDesc");
            }
            if (json.has("id")) {
                shareId = json.optString("id");
            }
            try {
                JSONObject jsonShare = new JSONObject();
                jsonShare.put("url", url);
                jsonShare.put("title", title);
                jsonShare.put("content", "");
                jsonShare.put("description", description);
                jsonShare.put("imageUrl", imageUrl);
                jsonShare.put("id", shareId);
                bridgeWebview.dispatch2NativeMsg(IV_SHARE, jsonShare);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void gotoQiluBank(String data, CallBackFunction function) {
        try {
            // Same reflective hand-off, for the loan module under "eloan_b2n". It receives both
            // QiluBankApplyForLoan and WebType_TrafficPayment messages.
            Class<?> esscB2nClass = Class.forName("com.caldanor.icity.eloan.ELoanB2nManager");
            RouterClassUtil.getInstance().routerV("eloan_b2n", esscB2nClass);
            List<BaseObjectParameterBean> baseObjectParameterBeans = new ArrayList<>();
            BaseObjectParameterBean baseObjectParameterBean = new BaseObjectParameterBean(int.class, mLevel);
            BaseObjectParameterBean baseObjectParameterBean1 = new BaseObjectParameterBean(String.class, data);
            BaseObjectParameterBean baseObjectParameterBean2 = new BaseObjectParameterBean(CallBackFunction.class, function);
            BaseObjectParameterBean baseObjectParameterBean3 = new BaseObjectParameterBean(BridgeWebView.class, bridgeWebview);
            baseObjectParameterBeans.add(baseObjectParameterBean);
            baseObjectParameterBeans.add(baseObjectParameterBean1);
            baseObjectParameterBeans.add(baseObjectParameterBean2);
            baseObjectParameterBeans.add(baseObjectParameterBean3);

            RouterClassUtil.getInstance().callMethodInModule("eloan_b2n", "com.caldanor.icity.eloan.ELoanB2nManager", "findMessage", baseObjectParameterBeans);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void openNewWeb(JSONObject jsonObject) {
        // The whole message, including its type, is passed to the container, which opens the new
        // page.
        webViewContainer.dispatch2NativeMsg("openWebView", jsonObject);
    }

    private void openUserAddress(CallBackFunction mCallBackFunction) {
        // The callback is stored before opening the address list for a result under
        // GET_USER_ADDRESS with jsBridge true.
        this.mCallBackFunction = mCallBackFunction;
        ARouter.getInstance().build("/user/AddressActivity").withBoolean("jsBridge", true).navigation(mActivity, GET_USER_ADDRESS);
    }

    private void goScan(JSONObject jsonObject, CallBackFunction function) {
        JSONObject dataObject = jsonObject.optJSONObject("data");
        // When StringUtil.isValidate accepts data.type, the scanner opens without a result.
        // Otherwise it opens with needResult under QRCODE_SCAN, so the scanned value can come back
        // to the page.
        if (StringUtil.isValidate(dataObject.optString("type"))) {
            ARouter.getInstance().build("/scan/ScanActivity").navigation();
        } else {
            ARouter.getInstance().build("/scan/ScanActivity").withBoolean("needResult", true).navigation(mActivity, QRCODE_SCAN);
        }
    }

    private void gotoNews(JSONObject json) {
        JSONObject messageJson = json.optJSONObject("data");
        if (messageJson != null) {
            // optInt gives 0 when id is missing or not a number, and that 0 is passed on to the
            // old news detail.
            int nid = messageJson.optInt("id");
            //跳转新闻详情
            ClickHelperUtil.doJumpOldNewsDetail(nid);
        }
    }

    private void goToApp(JSONObject jsonObject) throws JSONException {
        JSONObject dataJson = jsonObject.optJSONObject("data");
        if (dataJson != null) {
            // Copies the page's app description into an IcityBean and hands it to doJumpWithCheck.
            // Missing numeric fields become 0 through optInt, and mFromPage records where the jump
            // came from.
            IcityBean icityBean = new IcityBean();
            icityBean.setType("app");
            icityBean.setGotoUrl(dataJson.optString("gotoUrl"));
            icityBean.setLevel(dataJson.optInt("level"));
            icityBean.setIsShare(dataJson.optString("isShare"));
            icityBean.setCode(dataJson.optString("code"));
            icityBean.setId(dataJson.optInt("id"));
            icityBean.setImgUrl(dataJson.optString("imgUrl"));
            icityBean.setName(dataJson.optString("title"));
            icityBean.setDescription(dataJson.optString("description"));
            icityBean.setContent(dataJson.optString("content"));
            icityBean.setSecurity(dataJson.optString("security"));
            icityBean.isSupportShortcut = dataJson.optString("isSupportShortcut");
            icityBean.setFromPage(mFromPage);
            icityBean.isShowTopTitle = dataJson.optString("isShowTopTitle");
            // The app id is added to history only for logged-in users.
            if (BaseApplication.getUserInfo().isLogin()) {
                ICityDbOperate.getInstance().AppHistoryInsert(dataJson.optInt("id"));
            }
            icityBean.levelJson = dataJson.optString("levelJson");
            icityBean.hintJson = dataJson.optString("hintJson");
            ClickHelperUtil.getInstance().doJumpWithCheck(icityBean, "", false);
        }
    }

    /**
     * ============SQLite缓存策略======================
     */
    public void gotoSQLite(JSONObject json, CallBackFunction function) throws JSONException {
        // The database helper is fetched lazily and then kept for all later sqlite and request
        // calls.
        if (mICityDbOperateInstance == null) {
            mICityDbOperateInstance = ICityDbOperate.getInstance();
        }
        // Each page gets its own table "app_" plus the id that the web view returns for APP_ID.
        // With no id nothing happens and no reply is sent. createTable runs on every call before
        // any operation.
        Object object = bridgeWebview.dispatch2NativeMsg(APP_ID, null);
        if (object == null) return;
        String tableName = "app_" + object;
        mICityDbOperateInstance.createTable(tableName);
        String operate, key, value;
        JSONObject dataJson = json.optJSONObject("data");
        operate = dataJson.optString("type");
        key = dataJson.optString("key");
        value = dataJson.optString("value");
        // Operations come from data.type: get, put, delete and getall. Only get and getall reply;
        // put and delete are silent, and any other value is ignored.
        switch (operate) {
            case "get":
                // Reads the "value" column for the key. The reply is
                // {"type":"get","reqid":"","data":{"value":…}}.
                String resultCache = mICityDbOperateInstance.coreQuery(tableName, key, "value");
                JSONObject nativeJSON = new JSONObject();
                nativeJSON.put("type", "get");
                nativeJSON.put("reqid", "");
                JSONObject sqliteObject = new JSONObject();
                sqliteObject.put("value", resultCache);
                nativeJSON.put("data", sqliteObject);
                function.onCallBack(nativeJSON.toString());
                break;
            case "put":
                // Every write is stamped with today's date from formatTodayDate1, the same stamp
                // the day cache in gotoRequest compares.
                String now = DateTimeUtil.formatTodayDate1();
                mICityDbOperateInstance.coreInsertOrUpdateData(tableName, key, value, now);
                break;
            case "delete":
                mICityDbOperateInstance.coreDeleteData(tableName, key);
                break;
            case "getall":
                // Results arrive on the main thread. A failure replies with getNullInfo code "101"
                // and the "查询数据异常" text.
                mICityDbOperateInstance.quareAllByName(tableName).observeOn(AndroidSchedulers.mainThread())
                        .subscribe((list) -> {
                            JSONObject querALLJson = new JSONObject();
                            querALLJson.put("type", "getall");
                            querALLJson.put("data", list);
                            function.onCallBack(querALLJson.toString());
                        }, (e) -> {
                            function.onCallBack(getNullInfo(mLevel, "查询数据异常", "101"));
                        });
                break;
            default:
                break;
        }
    }

    /**
     * ============网络请求======================
     */
    private void gotoRequest(JSONObject json, CallBackFunction function, boolean isCacheTable) {
        // The database helper is fetched lazily, as in gotoSQLite.
        if (mICityDbOperateInstance == null) {
            mICityDbOperateInstance = ICityDbOperate.getInstance();
        }
        JSONObject dataObject = json.optJSONObject("data");
        String isPost = dataObject.optString("isPost");
        String url = dataObject.optString("url");

        JSONObject paraDic = dataObject.optJSONObject("paraDic");
        // mKeyList is rebuilt here and sorted so the URL below, and the POST body, always list
        // parameters in name order.
        mKeyList = new ArrayList<>();
        if (paraDic != null) {
            Iterator<String> keys = paraDic.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                mKeyList.add(key);
            }
            Collections.sort(mKeyList);
        }
        // Builds the cache identity from url plus sorted query. For example url "/list" with
        // paraDic {"z":"1","a":"2"} becomes "/list?a=2&z=1", so the page's key order does not
        // change the key. The query is not URL-encoded.
        StringBuilder urlStringBuilder = new StringBuilder(url);

        for (int i = 0; i < mKeyList.size(); i++) {
            if (i == 0) {
                urlStringBuilder.append("?").append(mKeyList.get(i)).append("=").append(paraDic != null ? paraDic.optString(mKeyList.get(i)) : "");
            } else {
                urlStringBuilder.append("&").append(mKeyList.get(i)).append("=").append(paraDic != null ? paraDic.optString(mKeyList.get(i)) : "");
            }
        }

        boolean isSatisfy = false;
        boolean isHasCache = false;
        String valueStr = "";

        // isSatisfy is true when the cached row was written today. isHasCache is true when a
        // non-empty value exists and its length equals the length saved in preferences when it was
        // written. When both hold, the cached body is answered now with source "cache".
        if (isCacheTable) {
            mCacheName = EncryptUtil.getSHA(urlStringBuilder.toString());
            JSONObject option = dataObject.optJSONObject("options");
            if (option != null) {
                mTableName = option.optString("tablename");
            } else {
                mTableName = "";
            }
            if (!TextUtils.isEmpty(mTableName)) {
                // A named table gets the "core_" prefix and is created on demand. The shared
                // core_data_cache table is used without a createTable call here.
                mTableName = "core_" + mTableName;
                mICityDbOperateInstance.createTable(mTableName);
            } else {
                mTableName = "core_data_cache";
            }
            String updateString = DateTimeUtil.formatTodayDate1();
            String sqlupdateTime = mICityDbOperateInstance.coreQuery(mTableName, mCacheName, "updateTime");
            isSatisfy = TextUtils.equals(updateString, sqlupdateTime);
            valueStr = mICityDbOperateInstance.coreQuery(mTableName, mCacheName, "value");
            // A stored value whose length differs from the saved length counts as no cache. For a
            // 120-character body written yesterday with 120 saved, isHasCache is true but
            // isSatisfy is false, so nothing is sent yet and the network result decides below.
            if (!TextUtils.isEmpty(valueStr) && valueStr.length() == BaseApplication.getmSpHelper().readIntPreference(mCacheName, -1)) {
                isHasCache = true;
                if (isSatisfy) {
                    RequestDataBean requestDataBean = new RequestDataBean();
                    requestDataBean.setSource("cache");
                    requestDataBean.setState("1");
                    requestDataBean.setBody(valueStr);
                    function.onCallBack(JSON.toJSONString(requestDataBean));
                }
            }
        }

        // Only isPost "1" selects POST; anything else, including a missing key, sends a GET.
        if ("1".equals(isPost)) {
            postRequest(url, paraDic, function, isCacheTable, isHasCache, mTableName, mCacheName, valueStr, isSatisfy);
        } else {
            getRequest(url, paraDic, function, isCacheTable, isHasCache, mTableName, mCacheName, valueStr, isSatisfy);
        }
    }

    /**
     * isSugar is gotoRequest's isSatisfy. !isHasCache || !isSugar is false exactly when a same-day
     * cache already answered. Every branch tests it, so that request gets no second reply while
     * the network result still refreshes the table.
     */
    private void getRequest(String url, JSONObject paraDic, CallBackFunction function, boolean isCacheTable, boolean isHasCache, String tableName, String mCacheName, String sqlCacheData, boolean isSugar) {
        new ICityHttpOperation.ICityRequestBuilder()
                .get()
                .isHaveHeader(true)
                .url(url)
                .params(paraDic == null ? new JSONObject() : paraDic)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    LogProxy.i(TAG, "getRequest: " + res);
                    // code, result and data are read only to decide whether the body is worth
                    // caching. The page receives the whole raw body with state "1".
                    JSONObject resJSON = new JSONObject(res);
                    String code = resJSON.optString("code");
                    String result = resJSON.optString("result");
                    String data = resJSON.optString("data");
                    RequestDataBean requestDataBean = new RequestDataBean();
                    requestDataBean.setSource("network");
                    requestDataBean.setState("1");
                    requestDataBean.setBody(res);
                    if (isCacheTable) {
                        //缓存整个body
                        if (!TextUtils.isEmpty(res) && TextUtils.equals("0000", code) && (!TextUtils.isEmpty(result) || !TextUtils.isEmpty(data))) {
                            String now = DateTimeUtil.formatTodayDate1();
                            mICityDbOperateInstance.coreInsertOrUpdateData(tableName, mCacheName, res, now);
                            BaseApplication.getmSpHelper().writeToPreferences(mCacheName, res.length());
                            if (!isHasCache || !isSugar) {
                                function.onCallBack(JSON.toJSONString(requestDataBean));
                                LogProxy.i(TAG, "getRequestcallback:  (network) " + JSON.toJSONString(requestDataBean));
                            }
                        } else {
                            // For a body that is not cacheable, an older cache is preferred over
                            // it. A stale cached body is sent with source "cache"; with no cache
                            // the page gets the network body as is.
                            if (!isHasCache || !isSugar) {
                                if (isHasCache) {
                                    RequestDataBean cahceDataBean = new RequestDataBean();
                                    cahceDataBean.setSource("cache");
                                    cahceDataBean.setState("1");
                                    cahceDataBean.setBody(sqlCacheData);
                                    function.onCallBack(JSON.toJSONString(cahceDataBean));
                                    LogProxy.i(TAG, "getRequestcallback:  (cache) " + JSON.toJSONString(cahceDataBean));
                                } else {
                                    function.onCallBack(JSON.toJSONString(requestDataBean));
                                    LogProxy.i(TAG, "getRequestcallback:  (error_network) " + JSON.toJSONString(requestDataBean));
                                }
                            }
                        }
                    } else {
                        // Requests that do not use the cache answer once with the network body.
                        function.onCallBack(JSON.toJSONString(requestDataBean));
                        LogProxy.i(TAG, "getRequestcallback:  (web_network) " + JSON.toJSONString(requestDataBean));
                    }
                }, e -> {
                    // On a network failure the page gets the cached body if it has not already
                    // been sent. Otherwise it gets state "0" with body {"status":"700"}; nothing
                    // is sent when a same-day cache already answered.
                    e.printStackTrace();
                    if (!isHasCache || !isSugar) {
                        if (isHasCache) {
                            RequestDataBean cahceDataBean = new RequestDataBean();
                            cahceDataBean.setSource("cache");
                            cahceDataBean.setState("1");
                            cahceDataBean.setBody(sqlCacheData);
                            function.onCallBack(JSON.toJSONString(cahceDataBean));
                        } else {
                            RequestDataBean requestDataBean = new RequestDataBean();
                            requestDataBean.setSource("network");
                            requestDataBean.setState("0");
                            requestDataBean.setBody("{\"status\":\"700\"}");
                            function.onCallBack(JSON.toJSONString(requestDataBean));
                        }
                    }
                });
    }

    private void postRequest(String url, JSONObject paraDic, CallBackFunction function, boolean isCacheTable, boolean isHasCache, String tableName, String mCacheName, String sqlCacheData, boolean isSugar) {
        ICityHttpOperation.ICityRequestBuilder iCityRequestBuilder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> requestParam = new ArrayMap<>();
        // Walks mKeyList from the gotoRequest that called this method. paraDic is read only when
        // the list is non-empty, which happens only when paraDic was present.
        for (int i = 0; i < mKeyList.size(); i++) {
            String key = mKeyList.get(i);
            try {
                // Array values are flattened by joining their items without separators, so
                // ["a","b"] is sent as "ab". Other values are sent as optString text.
                if (paraDic.get(key) instanceof JSONArray) {
                    StringBuilder value = new StringBuilder();
                    JSONArray array = paraDic.optJSONArray(key);
                    for (int j = 0; j < array.length(); j++) {
                        value.append(array.optString(j));
                    }
                    requestParam.put(key, value.toString());
                } else {
                    requestParam.put(key, paraDic.optString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        iCityRequestBuilder.url(url).isHaveHeader(true).post().params(requestParam).execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    JSONObject resJSON = new JSONObject(res);
                    String code = resJSON.optString("code");
                    String result = resJSON.optString("result");
                    String data = resJSON.optString("data");
                    RequestDataBean requestDataBean = new RequestDataBean();
                    requestDataBean.setSource("network");
                    requestDataBean.setState("1");
                    requestDataBean.setBody(res);
                    // Caching and reply rules are the same as in getRequest: cache only "0000"
                    // bodies with result or data, and stay silent when a same-day cache already
                    // answered.
                    if (isCacheTable) {
                        //缓存整个body
                        if (!TextUtils.isEmpty(res) &&
                                TextUtils.equals("0000", code) && (!TextUtils.isEmpty(result) || !TextUtils.isEmpty(data))) {
                            String now = DateTimeUtil.formatTodayDate1();
                            mICityDbOperateInstance.coreInsertOrUpdateData(tableName, mCacheName, res, now);
                            BaseApplication.getmSpHelper().writeToPreferences(mCacheName, res.length());
                            if (!isHasCache || !isSugar) {
                                function.onCallBack(JSON.toJSONString(requestDataBean));
                            }
                        } else {
                            if (!isHasCache || !isSugar) {
                                if (isHasCache) {
                                    RequestDataBean cahceDataBean = new RequestDataBean();
                                    cahceDataBean.setSource("cache");
                                    cahceDataBean.setState("1");
                                    cahceDataBean.setBody(sqlCacheData);
                                    function.onCallBack(JSON.toJSONString(cahceDataBean));
                                } else {
                                    function.onCallBack(JSON.toJSONString(requestDataBean));
                                }
                            }
                        }
                    } else {
                        function.onCallBack(JSON.toJSONString(requestDataBean));
                    }
                }, e -> {
                    // The same failure handling as getRequest: the cached body if it is still
                    // unsent, otherwise state "0" with status 700.
                    e.printStackTrace();
                    if (!isHasCache || !isSugar) {
                        if (isHasCache) {
                            RequestDataBean cahceDataBean = new RequestDataBean();
                            cahceDataBean.setSource("cache");
                            cahceDataBean.setState("1");
                            cahceDataBean.setBody(sqlCacheData);
                            function.onCallBack(JSON.toJSONString(cahceDataBean));
                        } else {
                            RequestDataBean requestDataBean = new RequestDataBean();
                            requestDataBean.setSource("network");
                            requestDataBean.setState("0");
                            requestDataBean.setBody("{\"status\":\"700\"}");
                            function.onCallBack(JSON.toJSONString(requestDataBean));
                        }
                    }
                });
    }

    ArrayMap<String, String> getHeader(String url) {
        // Builds request headers: the access token, fixed version and build text, the push
        // registration id from the jPushRegisterId preference, and the city code. Referer holds
        // only the host of url; a malformed url leaves it out after printing the stack trace.
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("access_token", ICityHttpOperation.getInstance().getAccessToken());
        header.put("version", "5.2.7");
        header.put("build", "287");
        header.put("pushToken", SpHelper.getInstance().readStringPreference("jPushRegisterId"));
        header.put("cityCode", TextUtils.isEmpty(cityCode) ? SpHelper.getInstance().getUserInfoBean().getCityCode() : cityCode);
        if (url != null) {
            try {
                URL url1 = new URL(url);
                header.put("Referer", url1.getHost());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return header;
    }

    /***
     * 获得openToken
     */
    private void getOpenToken(CallBackFunction function) {
        // Answers at once with the current open token wrapped in an OpenTokenBean.
        String openToken = ICityHttpOperation.getInstance().getOpenToken();
        OpenTokenBean tokenData = new OpenTokenBean();
        tokenData.setOpenToken(openToken);
        function.onCallBack(JSON.toJSONString(tokenData));
    }

    /**
     * 获得openID
     */
    private void getOpenId(CallBackFunction function) {
        String openIDString;
        LifeJSBean lifeJS = new LifeJSBean();
        lifeJS.setType("open_id");
        lifeJS.setReqid("");
        DataBean dataBean = new DataBean();
        // Uses the logged-in user's custId. When that is 0 it falls back to the custId int
        // preference, whose default -1 gives the text "-1". The id is passed through
        // ICityMD5.MD5Message, so the page receives its hash rather than the raw id.
        if (BaseApplication.getUserInfo().getCustId() == 0L) {
            openIDString = "" + BaseApplication.getmSpHelper().readIntPreference("custId", -1);
        } else {
            openIDString = BaseApplication.getUserInfo().getCustId() + "";
        }
        LogProxy.i(TAG, "getOpenId: " + openIDString);
        openIDString = ICityMD5.MD5Message(openIDString);
        dataBean.setOpenId(openIDString);
        lifeJS.setData(dataBean);
        function.onCallBack(JSON.toJSONString(lifeJS));
    }

    private void gotoFeedback() {
        // Same target as aihelper: the assistant screen for logged-in users, login for others.
        if (LoginUtil.getInstance().isLogin()) {

            ClickHelperUtil.getInstance().doJumpNative("/unfeedback/FeedbackAIAssistantActivity");
        } else {
            ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
        }
    }

    private void close() {
        // Finishes the hosting activity with result code SAVE_PHOTO (112), even when the container
        // is a fragment.
        mActivity.setResult(SAVE_PHOTO);
        mActivity.finish();
    }

    /**
     * 保存照片
     */
    protected void gotoSavePhoto(JSONObject json) {
        JSONObject dataObject = json.optJSONObject("data");
        // Does nothing without imgdata. The text is decoded from Base64 with NO_WRAP, and
        // decodeByteArray returns null when the bytes are not an image.
        if (dataObject.has("imgdata")) {
            String imgData = dataObject.optString("imgdata");
            LogProxy.d(TAG, "gotoSavePhoto: " + imgData);
            byte[] buffer = Base64.decode(imgData, Base64.NO_WRAP);
            final Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);

            CommonUtil.getInstance().saveBmp2Gallery(mActivity, bitmap, new ISavePic() {
                @Override
                public void onScanCompleted() {
                    // The success toast is posted through runOnUiThread, so it appears on the main
                    // thread whichever thread reports the scan.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            IcityToast.getInstance().showToastShort(mActivity, "保存图片成功");
                        }
                    });
                }
            });
        }

    }

    private void gotoShareSingle(JSONObject json, CallBackFunction function) {
        // Logged-out users go to login without a reply. imgshare "1" shares an image URL, "0" a
        // link and "2" Base64 image data; other values send nothing.
        if (LoginUtil.getInstance().isLogin()) {
            this.mCallBackFunction = function;
            JSONObject dataObject = json.optJSONObject("data");
            extParam = dataObject.optJSONObject("extParam");
            LogProxy.d(TAG, "gotoShareSingle: " + dataObject);
            String imgShare = dataObject.optString("imgshare");
            String shareType;
            try {
                if (TextUtils.equals("1", imgShare)) {
                    // Unlike goToShare, each field is overwritten even when its key is absent,
                    // because optString gives "". A previous share's values therefore never leak
                    // into this one.
                    this.imageUrl = dataObject.optString("imageUrl");
                    this.shareId = dataObject.optString("id");
                    shareType = dataObject.optString("sharetype");

                    JSONObject json1 = new JSONObject();
                    json1.put("imageUrl", imageUrl);
                    json1.put("id", shareId);
                    json1.put("shareType", shareType);
                    bridgeWebview.dispatch2NativeMsg(IMAGE_SHARE, json1);
                } else if (TextUtils.equals("0", imgShare)) {
                    this.url = dataObject.optString("url");
                    shareType = dataObject.optString("sharetype");
                    this.title = dataObject.optString("title");
                    this.description = dataObject.optString("shareDesc");
                    this.imageUrl = dataObject.optString("imageUrl");
                    this.shareId = dataObject.optString("id");
                    JSONObject json1 = new JSONObject();
                    json1.put("url", url);
                    json1.put("title", title);
                    json1.put("description", description);
                    json1.put("imageUrl", imageUrl);
                    json1.put("id", shareId);
                    json1.put("shareType", shareType);
                    bridgeWebview.dispatch2NativeMsg(NORMAL_SHARE, json1);
                } else if (TextUtils.equals("2", imgShare)) {
                    String imgData = dataObject.optString("imgdata");
                    this.shareId = dataObject.optString("id");
                    shareType = dataObject.optString("sharetype");
                    JSONObject json1 = new JSONObject();
                    json1.put("imgdata", imgData);
                    json1.put("id", shareId);
                    json1.put("shareType", shareType);
                    bridgeWebview.dispatch2NativeMsg(IMAGE64_SHARE, json1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ARouter.getInstance().build("/login/LoginActivity")
                    .withString("comefrom", mComeFrom)
                    .navigation();
        }
    }

    private void gotoChangePhone() {
        // Opens the security centre with changePhone true.
        ARouter.getInstance().build("/user/SafeCenterActivity")
                .withBoolean("changePhone", true)
                .navigation();
    }

    private void goToWallet() {
        // Opens the wallet screen through doJumpNative.
        ClickHelperUtil.getInstance().doJumpNative("/wallet/NewWalletActivity");
    }

    private void goToInVite(JSONObject jsonObject) throws JSONException {
        String isInvite;
        // data is the invitation page URL itself, not an object. An empty value does nothing;
        // otherwise the page opens at level 2 with sharing off.
        isInvite = jsonObject.getString("data");
        if (!TextUtils.isEmpty(isInvite)) {
            IcityBean icityBean = new IcityBean();
            icityBean.setGotoUrl(isInvite);
            icityBean.setLevel(2);
            icityBean.setIsShare("0");
            icityBean.setName(ResourcesUtil.getString(mActivity, R.string.web_invite_friend));
            ARouter.getInstance().build("/web/InviteWebView")
                    .withParcelable("icityBean", icityBean)
                    .navigation();
        }
    }

    private void gotoSetTitle(JSONObject jsonObject) throws JSONException {
        // getJSONObject throws when data is missing or not an object. An empty title is ignored,
        // so the bar keeps its current text.
        JSONObject dataObject = jsonObject.getJSONObject("data");
        if (dataObject != null && dataObject.has("title")) {
            String title = dataObject.getString("title");
            if (!TextUtils.isEmpty(title)) {
                JSONObject titleObject = new JSONObject();
                titleObject.put("title", title);
                bridgeWebview.dispatch2NativeMsg("title", titleObject);
            }
        }
    }

    private void gotoLoading(JSONObject jsonObject) throws JSONException {
        // isShow is forwarded as text, for example "1" or "0", under LOADING_SHOW, as
        // goToNavigator also does.
        JSONObject dataObject = jsonObject.getJSONObject("data");
        if (dataObject != null && dataObject.has("isShow")) {
            LogProxy.i(TAG, "gotoLoading: " + dataObject.getString("isShow"));
            JSONObject loadBean = new JSONObject();
            loadBean.put("isShow", dataObject.getString("isShow"));
            bridgeWebview.dispatch2NativeMsg(LOADING_SHOW, loadBean);
        }
    }

    private void goShareContent(JSONObject jsonObject, CallBackFunction function) throws JSONException {
        // Works like goToShare, keeping absent fields from earlier shares, but sends IV_SHARE and
        // has no isContent flag.
        mCallBackFunction = function;
        JSONObject dataObject = jsonObject.getJSONObject("data");
        extParam = dataObject.optJSONObject("extParam");
        if (dataObject != null) {
            if (dataObject.has("imageUrl")) {
                this.imageUrl = dataObject.optString("imageUrl");
            }
            if (dataObject.has("url")) {
                this.url = dataObject.optString("url");
            }
            if (dataObject.has("title")) {
                this.title = dataObject.optString("title");
            }
            if (dataObject.has("shareDesc")) {
                this.description = dataObject.optString("shareDesc");
            }
            if (dataObject.has("id")) {
                this.shareId = dataObject.optString("id");
            }
            JSONObject jsonShare = new JSONObject();
            jsonShare.put("url", url);
            jsonShare.put("title", title);
            jsonShare.put("content", "");
            jsonShare.put("description", description);
            jsonShare.put("imageUrl", imageUrl);
            jsonShare.put("id", shareId);
            bridgeWebview.dispatch2NativeMsg(IV_SHARE, jsonShare);
        }
    }

    private void processReqdata(JSONObject jsonObject, CallBackFunction function) throws JSONException {
        // realInfo gives full real-name data at level 2 and only the phone at level 1. The other
        // sub-types answer at any level above 0, and location answers asynchronously. An empty or
        // unknown sub-type gets no reply.
        JSONObject dataJson = jsonObject.getJSONObject("data");
        if (dataJson.has("type")) {
            String type = dataJson.getString("type").trim();
            if (TextUtils.isEmpty(type)) return;
            if ("realInfo".equals(type)) {
                if (mLevel == 2) {
                    function.onCallBack(getRealInfoData());
                } else if (1 == mLevel) {
                    function.onCallBack(getPhoneInfo());
                }
            } else if ("baseInfo".equals(type)) {
                function.onCallBack(getBaseInfo());
            } else if ("location".equals(type)) {
                //点击定位，获取最新的定位地址
                getLocationInfo(function);
            } else if ("deviceInfo".equals(type)) {
                function.onCallBack(getDeviceInfo());
            } else if ("phone".equals(type)) {
                function.onCallBack(getPhoneInfo());
            } else if ("licenseInfo".equals(type)) {
                function.onCallBack(getLicensesInfo());
            } else if ("network_info".equals(type)) {
                function.onCallBack(getNetInfo());
            }
        }
    }

    /**
     * 点击定位，获取最新的定位地址
     */
    public void getLocationInfo(CallBackFunction mCallBackFunction) {
        // With location permission already held, the current fix is fetched, saved into the user
        // info and written AES-encrypted to the USER_INFO preference, and the page gets status
        // LOCATION_SUCCESS. A failed fix answers LOCATION_FAILED with the last stored coordinates.
        if (WebViewPermissionUtils.checkPermission(webViewContainer, PermissionUtils.GET_PHONE_LOCATION)) {
            LocationManger.getInstance().getLocation(mActivity)
                    .subscribe((location) -> {
                        // userLocationBean must be set before onLocatedFinished, which reads it on
                        // the success path.
                        userLocationBean = new UserLocationBean(location);
                        UserInfoBean userInfoBean = BaseApplication.getUserInfo();
                        userInfoBean.setRealLocationBean(userLocationBean);
                        String userString = userInfoBean.toJson().toString();
                        String str = AESUtils.userInfoEncrypt(userString);
                        BaseApplication.getmSpHelper().writeToPreferences("USER_INFO", str);
                        onLocatedFinished(true, LOCATION_SUCCESS, mCallBackFunction);
                    }, (e) -> {
                        onLocatedFinished(false, LOCATION_FAILED, mCallBackFunction);
                    });
        } else {
            // Without permission the callback is stored and a reminder screen opens for a result
            // under H5_LOCATION_REQUEST_CODE. It uses the page's name and location text when the
            // web view is a NewBridgeWebview with a bean, and blank text otherwise.
            this.mCallBackFunction = mCallBackFunction;
            if (bridgeWebview instanceof NewBridgeWebview) {
                IcityBean icityBean = ((NewBridgeWebview) bridgeWebview).getIcityBean();
                if (icityBean != null) {
                    ARouter.getInstance().build("/h5/H5PermissionRemindActivity")
                            .withString("title", icityBean.getName())
                            .withString("desc", icityBean.getLocation())
                            .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .navigation(mActivity, H5_LOCATION_REQUEST_CODE);
                    return;
                }
            }
            ARouter.getInstance().build("/h5/H5PermissionRemindActivity")
                    .withString("title", "")
                    .withString("desc", "")
                    .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(mActivity, H5_LOCATION_REQUEST_CODE);
        }
    }

    /**
     * 定位返回
     */
    private void onLocatedFinished(boolean located, int status, CallBackFunction mCallBackFunction) {
        // A successful fix reports the new coordinates and address. Otherwise it falls back to the
        // user info coordinates and the "address" preference. A null callback means nobody is
        // answered.
        LifeJSBean lifeJS = new LifeJSBean();
        lifeJS.setType("location");
        lifeJS.setReqid("");
        DataBean dataBean = new DataBean();
        dataBean.setStatus(status);
        if (located) {
            dataBean.setLatitude(userLocationBean.latitude);
            dataBean.setLongitude(userLocationBean.longitude);
            dataBean.setLocation(userLocationBean.address);
        } else {
            UserInfoBean userInfoBean = BaseApplication.getUserInfo();
            dataBean.setLatitude(userInfoBean.getLatitude());
            dataBean.setLongitude(userInfoBean.getLongitude());
            dataBean.setLocation(BaseApplication.getmSpHelper().readStringPreference("address"));
        }
        lifeJS.setData(dataBean);
        if (mCallBackFunction != null) {
            mCallBackFunction.onCallBack(JSON.toJSONString(lifeJS));
        }
    }

    /**
     * 设备信息
     */
    private String getDeviceInfo() {
        // noticeState reflects the isReceivePush preference, which counts as "open" when never
        // written. If JSON building fails, the fixed error text below is returned instead of JSON.
        try {
            //根节点部分
            JSONObject object = new JSONObject();
            object.put("type", "deviceInfo");
            object.put("reqid", "");
            //data部分
            JSONObject object1 = new JSONObject();
            object1.put("os", "android");
            object1.put("deviceToken",
                    BaseApplication.getmSpHelper().readStringPreference("DEVICE_ID"));
            if (BaseApplication.getmSpHelper().readBooleanPreferences("isReceivePush", true))
                object1.put("noticeState", "open");
            else
                object1.put("noticeState", "close");
            object.put("data", object1);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "数据读取异常 or 其他";
    }

    /**
     * 获取登录信息
     */
    public String getBaseInfo() {
        // Builds the baseInfo reply from the stored user: phone, nickname, sex, avatar URL and
        // registration city code.
        LifeJSBean lifeJS = new LifeJSBean();
        lifeJS.setType("baseInfo");
        lifeJS.setReqid("");
        DataBean dataBean = new DataBean();
        UserInfoBean baseBean = BaseApplication.getUserInfo();
        dataBean.setPhone(baseBean.getPhoneNum());
        dataBean.setNickname(baseBean.getNickName());
        dataBean.setSex(baseBean.getSex());
        dataBean.setLogo(baseBean.getImgUrl());
        dataBean.setRegisterCityCode(baseBean.getRegisterCityCode());
        lifeJS.setData(dataBean);
        return JSON.toJSONString(lifeJS);
    }

    /**
     * 获取手机号
     */
    public String getPhoneInfo() {
        // Sends only the phone number, under type "reqdata". It is also the level-1 answer to
        // realInfo.
        LifeJSBean lifeJS = new LifeJSBean();
        lifeJS.setType("reqdata");
        lifeJS.setReqid("");
        DataBean dataBean = new DataBean();
        UserInfoBean baseBean = BaseApplication.getUserInfo();
        dataBean.setPhone(baseBean.getPhoneNum());
        lifeJS.setData(dataBean);
        return JSON.toJSONString(lifeJS);
    }

    /**
     * 获取实名信息
     */
    private String getRealInfoData() {
        LifeJSBean lifeJS = new LifeJSBean();
        lifeJS.setType("realInfo");
        lifeJS.setReqid("");
        DataBean dataBean = new DataBean();
        UserInfoBean baseBean = BaseApplication.getUserInfo();
        String realname = "";
        String realid = "";
        String realphone = "";
        try {
            // Fields are filled only when getStatue() is 2. A failed cast leaves all three empty.
            // A decryption failure after the cast leaves name and phone set but id empty, because
            // the catch only logs.
            if (baseBean.getStatue() == 2) {
                realname = ((AuthUserInfoBean) baseBean).realName;
                realphone = ((AuthUserInfoBean) baseBean).realPhoneNum;
                realid = AESUtils.DecryptIDCard(((AuthUserInfoBean) baseBean).idNum);
            }
        } catch (Exception e) {
            LogProxy.e(TAG, "getRealInfoData: sth is wrong : e=" + e);
        }
        dataBean.setRealphone(realphone + "");
        dataBean.setRealname(realname + "");
        dataBean.setRealid(realid + "");
        lifeJS.setData(dataBean);
        return JSON.toJSONString(lifeJS);
    }

    private void goToShare(JSONObject jsonObject, CallBackFunction function) throws JSONException {
        // isContent false marks a plain share sent as "share"; absent keys keep the previous
        // share's values, as in dealCommonShare.
        this.mCallBackFunction = function;
        JSONObject dataObject = jsonObject.getJSONObject("data");
        extParam = dataObject.optJSONObject("extParam");
        if (dataObject.has("url")) this.url = dataObject.optString("url");
        if (dataObject.has("title")) this.title = dataObject.optString("title");
        if (dataObject.has("shareDesc"))
            this.description = dataObject.optString("shareDesc");
        if (dataObject.has("imageUrl")) this.imageUrl = dataObject.optString("imageUrl");
        if (dataObject.has("id")) this.shareId = dataObject.optString("id");
        JSONObject object = new JSONObject();
        object.put("url", url);
        object.put("title", title);
        object.put("content", "");
        object.put("description", description);
        object.put("imageUrl", imageUrl);
        object.put("id", shareId);
        //分享标记
        object.put("isContent", false);
        bridgeWebview.dispatch2NativeMsg("share", object);
    }

    public CallBackFunction getCallBackFunction() {
        // Returns the pending callback so the container can answer a deferred request itself.
        return mCallBackFunction;
    }

    public String getData() {
        // Returns the raw message saved by multiShare, navigator, scan or shareDocument.
        return mData;
    }

    private void goToShowDialog(JSONObject jsonObject) throws JSONException {
        JSONObject dataJson = jsonObject.getJSONObject("data");
        String type = "", msg = "";
        // Only the "notice" type shows something: a centred popup over the container's root view,
        // using the message text and the dark mode setting. Other types do nothing visible.
        if (dataJson.has("type")) {
            type = dataJson.getString("type");
        }
        if (dataJson.has("msg")) {
            msg = dataJson.getString("msg");
        }
        if (TextUtils.isEmpty(type)) {

        } else if (TextUtils.equals("notice", type)) {
            mClearPopupWindows = new ClearpoupWindows(mActivity, itemsOnClick, msg);
            mClearPopupWindows.setDark(mClearPopupWindows.getContentView(), SpHelper.getInstance().isDarkMode());
            mClearPopupWindows.showAtLocation(webViewContainer.getRootView(), Gravity.CENTER, 0, 0);
        } else if (TextUtils.equals("location", type)) {
            LogProxy.i(TAG, "goToShowDialog: ");
        } else if (TextUtils.equals("locationDialog", type)) {

        }
    }


    /**
     * The confirm button resumes push delivery, records isReceivePush as true, opens notification
     * settings and closes the popup; cancel only closes it.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_clear_ok) {
                JPushInterface.resumePush(mActivity);
                BaseApplication.getmSpHelper().writeToPreferences("isReceivePush", true);
                openMsg();
                mClearPopupWindows.dismiss();
            } else if (id == R.id.tv_clear_cancel) {
                //取消按钮
                mClearPopupWindows.dismiss();
            }
        }
    };

    protected void goToNavigator(JSONObject jsonObject) throws JSONException {
        JSONObject dataJson = jsonObject.getJSONObject("data"); // 经纬度信息 ;经度longitude;纬度latitude;
        // Coordinates with either value non-zero open the route screen directly. Longitude 0 with
        // latitude 36.6 still navigates, while 0 and 0 fall back to an address search.
        double longitude = 0, latitude = 0;
        if (dataJson.has("longitude")) {
            longitude = dataJson.optDouble("longitude");
        }
        if (dataJson.has("latitude")) {
            latitude = dataJson.optDouble("latitude");
        }
        // 经纬度不全为0时直接导航
        if (longitude != 0 || latitude != 0) {
            ARouter.getInstance().build("/map/RouteActivity")
                    .withDouble("lng", longitude)
                    .withDouble("lat", latitude)
                    .navigation();
            return;
        }
        // 查询位置信息
        String address = dataJson.optString("address");
        // The search is limited to region, or to the user's city code when the page gives none.
        String region = dataJson.optString("region");
        if (TextUtils.isEmpty(region)) {
            region = BaseApplication.getUserInfo().getCityCode();
            if (TextUtils.isEmpty(region)) {
                region = BaseApplication.getUserInfo().getCityCode();
            }
        }

        JSONObject loadBean = new JSONObject();
        // The loading indicator is shown before the asynchronous input-tips query and hidden when
        // its listener fires, whatever the result.
        loadBean.put("isShow", "1");
        bridgeWebview.dispatch2NativeMsg(LOADING_SHOW, loadBean);

        InputtipsQuery inputtipsQuery = new InputtipsQuery(address, region);
        inputtipsQuery.setCityLimit(true);
        Inputtips inputtips = new Inputtips(mActivity, inputtipsQuery);
        inputtips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> list, int i) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("isShow", "0");
                    bridgeWebview.dispatch2NativeMsg(LOADING_SHOW, object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        inputtips.requestInputtipsAsyn();
    }

    private void startPhotoPicker(PhotoPicker.PhotoPickerBuilder builder, int code){
        // Picks the activity or fragment variant of start, so the picker result reaches the same
        // object that owns the web view.
        if (webViewContainer instanceof Activity) {
            builder.start(mActivity,code);
        } else if (webViewContainer instanceof Fragment) {
            builder.start(mActivity, (Fragment) webViewContainer,code);
        }
    }
    public void gotoPhotoSelector(JSONObject json) throws JSONException {
        // imgnum is a required key; getString throws when it is missing. An empty value selects
        // one photo, and any other value must be numeric, so "3" allows three. The result comes
        // back under code 233.
        JSONObject dataObject = json.getJSONObject("data");
        String imgnumStr = dataObject.getString("imgnum");
        int imgnum;
        if (!TextUtils.isEmpty(imgnumStr)) {
            imgnum = Integer.valueOf(imgnumStr);
        } else {
            imgnum = 1;
        }
        PhotoPicker.PhotoPickerBuilder photoPickerBuilder = PhotoPicker.builder()
                .setPhotoCount(imgnum)
                .setShowCamera(false)
                .setShowGif(true)
                .setPreviewEnabled(false);
        startPhotoPicker(photoPickerBuilder, 233);
    }

    public void goToCamera() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (BitmapUtil.hasSdcard()) {
            // The photo goes to a file named after the current time in milliseconds, with its name
            // also saved under the "camera" preference. From Android N a FileProvider content URI
            // is used, because apps targeting N or later may not pass file URIs to other apps.
            String fileName = System.currentTimeMillis() + ".jpg";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, "com.caldanor.icity.jmshlj.fileProvider", FileUtils.getCameraImg(fileName)));
            } else {
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtils.getCameraImg(fileName)));
            }
            // setFlags replaces any earlier flags with the read grant, and the result comes back
            // under CAMERA_REQUEST_CODE.
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            BaseApplication.getmSpHelper().writeToPreferences("camera", fileName);
            startActivityForResult(i, CAMERA_REQUEST_CODE);
        } else {
            IcityToast.getInstance().showToastShort(mActivity, ResourcesUtil.getString(mActivity, R.string.base_error_camera));
        }
    }

    public void goToCameraAndCrop() {
        // Same capture steps as goToCamera, but the result returns under H5_CAMERA_REQUEST_CODE,
        // which the avatar flow uses.
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (BitmapUtil.hasSdcard()) {
            String fileName = System.currentTimeMillis() + ".jpg";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, "com.caldanor.icity.jmshlj.fileProvider", FileUtils.getCameraImg(fileName)));
            } else {
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtils.getCameraImg(fileName)));
            }
            BaseApplication.getmSpHelper().writeToPreferences("camera", fileName);
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(i, H5_CAMERA_REQUEST_CODE);
        } else {
            IcityToast.getInstance().showToastShort(mActivity, ResourcesUtil.getString(mActivity, R.string.base_error_camera));
        }
    }

    public void gotoPhotoSelectorAndCrop(JSONObject json) throws JSONException {
        // Picks exactly one photo without camera or preview; the result comes back under code 234.
        PhotoPicker.PhotoPickerBuilder photoPickerBuilder = PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(false)
                .setShowGif(true)
                .setPreviewEnabled(false);
        startPhotoPicker(photoPickerBuilder, 234);
    }

    private void gotoVerifyActivity(boolean callback) {
        // Opens face verification with empty prefilled name, ID and phone. It launches from the
        // top activity under request code 107, adding H5_WITH_CALLBACK only when a reply is
        // wanted.
        Postcard postcard = ARouter.getInstance()
                .build("/direct/FaceAccountVerifyActivity")
                .withBoolean("nameVerifyStatus", false)
                .withString("nameVerifyFailure", "")
                .withString("comefrom", mComeFrom)
                .withString("myCustName", "")
                .withString("myCustIdCard", "")
                .withString("myCustCheckPhone", "");
        if (callback) {
            postcard.withBoolean(H5_WITH_CALLBACK, true);
        }
        postcard.navigation(BaseApplication.getTopActivity(), 107);
    }

    private void gotoFaceVerifyActivity(boolean callback, boolean faceForCash, boolean hideMobileVerify) {
        // Logged-out users go to login. Otherwise the flags are added only when true, and the
        // screen opens under request code 307; the navigation callback only logs each stage.
        if (LoginUtil.getInstance().isLogin()) {
            Postcard postcard = ARouter.getInstance().build("/direct/FaceAccountVerifyActivity");
            if (callback) {
                postcard.withBoolean(H5_WITH_CALLBACK, true);
            }
            if (faceForCash) {
                postcard.withBoolean(VERIFY_FOR_CASH, true);
            }
            if (hideMobileVerify) {
                postcard.withBoolean(HIDE_MOBILE_VERIFY, true);
            }
            postcard.navigation(mActivity, 307, new NavigationCallback() {
                @Override
                public void onFound(Postcard postcard) {
                    LogProxy.d(TAG, "onFound");
                }

                @Override
                public void onLost(Postcard postcard) {
                    LogProxy.d(TAG, "onLost");
                }

                @Override
                public void onArrival(Postcard postcard) {
                    LogProxy.d(TAG, "onArrival");
                }

                @Override
                public void onInterrupt(Postcard postcard) {
                    LogProxy.d(TAG, "onInterrupt");
                }
            });
        } else {
            ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
        }
    }

    /***
     * 返回空的返回值,  type一定是reqData
     */
    public String getNullInfo(int level, String description, String code) {
        // Builds the standard error reply, for example
        // {"data":{"level":0,"description":…,"code":"100"},"type":"reqdata"}; the field order
        // depends on fastjson.
        LifeJSBean lifeJS = new LifeJSBean();
        lifeJS.setType("reqdata");
        DataBean dataBean = new DataBean();
        dataBean.setLevel(level);
        dataBean.setDescription(description);
        dataBean.setCode(code);
        lifeJS.setData(dataBean);
        return JSON.toJSONString(lifeJS);

    }

    private void openMsg() {
        try {
            // Opens the app's notification settings with both the platform extras and app_package
            // and app_uid. Any failure falls back to the app details settings page.
            Intent msgIntent = new Intent();

            msgIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            msgIntent.putExtra(Settings.EXTRA_APP_PACKAGE, mActivity.getPackageName());
            msgIntent.putExtra("android.intent.extra.CHANNEL_ID", mActivity.getApplicationInfo().uid);

            msgIntent.putExtra("app_package", mActivity.getPackageName());
            msgIntent.putExtra("app_uid", mActivity.getApplicationInfo().uid);
            mActivity.startActivity(msgIntent);
        } catch (Exception e) {
            //出现异常则跳转到应用设置界面
            e.printStackTrace();

            //打开系统设置中应用信息界面
            Intent msgIntent = new Intent();
            msgIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
            msgIntent.setData(uri);
            mActivity.startActivity(msgIntent);
        }
    }

    /**
     * 获取驾驶证信息
     */
    public String getLicensesInfo() {
        // Reads licence data stored under the UserAgree preference. It returns an empty string if
        // building the JSON fails.
        UserAgreeBean bean = new UserAgreeBean(BaseApplication.getmSpHelper().readStringPreference("UserAgree"));
        try {
            //根节点部分
            JSONObject object = new JSONObject();
            object.put("type", "licenseInfo");
            object.put("reqid", "");
            //data部分
            JSONObject object1 = new JSONObject();
            object1.put("idCard", bean.idCard);//身份证
            object1.put("driverCard", bean.driverCard);//驾驶证号
            JSONObject object2 = new JSONObject();
            object2.put("state", bean.drivingCardState);//档案生效状态
            object2.put("number", bean.drivingCardNum);//行驶证号
            object1.put("drivingCard", object2);
            object.put("data", object1);
            LogProxy.d(TAG, "getLicensesInfo");
            return object.toString();
        } catch (JSONException e) {
            LogProxy.w(TAG, "getLicensesInfo: ", e);
        }
        return "";
    }

    private String getNetInfo() {
        UserAgreeBean bean = new UserAgreeBean(BaseApplication.getmSpHelper().readStringPreference("UserAgree"));
        try {
            //根节点部分
            JSONObject object = new JSONObject();
            object.put("type", "network_info");
            object.put("reqid", "");
            //data部分
            JSONObject object1 = new JSONObject();
            // Reports the connection type from DeviceUtil.getAPNType under data.type.
            object1.put("type", DeviceUtil.getAPNType(mActivity));
            object.put("data", object1);
            LogProxy.d(TAG, "getNetInfo: " + object.toString());
            return object.toString();
        } catch (JSONException e) {
            LogProxy.w(TAG, "getNetInfo: ", e);
        }
        return "";
    }

    /**
     * callInfo("1", "104", "") gives
     * {"type":"reqdata","data":{"state":"1","code":"104","description":""}}. result becomes state
     * and type becomes code.
     */
    public String callInfo(String result, String type, String description) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("type", "reqdata");
        //data部分
        JSONObject object1 = new JSONObject();
        object1.put("state", result);
        object1.put("code", type);
        object1.put("description", description);
        object.put("data", object1);
        LogProxy.d(TAG, "callInfo: " + object.toString());
        return object.toString();
    }

    public void dealWithIflySDK(JSONObject jsonObject) throws JSONException {
        // The whole message is forwarded to the web view under "iflySDK".
        bridgeWebview.dispatch2NativeMsg("iflySDK", jsonObject);
    }

    /**
     * Runs one Esptouch SmartConfig session off the main thread. Each device found is shown as a
     * toast while the run continues, and the final list becomes the IOT reply through
     * mCallBackFunction.
     */
    private class EsptouchAsyncTask4 extends AsyncTask<byte[], IEsptouchResult, List<IEsptouchResult>> {
        /**
         * Guards creating and setting up mEsptouchTask inside doInBackground.
         */
        private final Object mLock = new Object();
        private Context mContext;
        private IEsptouchTask mEsptouchTask;

        EsptouchAsyncTask4(Context context) {
            mContext = context;
        }

        /**
         * cancel(true) interrupts the background thread and makes AsyncTask call onCancelled
         * instead of onPostExecute, so a cancelled run sends no IOT reply. interrupt tells the
         * Esptouch task to stop.
         */
        void cancelEsptouch() {
            cancel(true);
            if (mEsptouchTask != null) {
                mEsptouchTask.interrupt();
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(IEsptouchResult... values) {
            // Runs on the main thread for each published result, toasting the BSSID of the device
            // that joined.
            if (mContext != null) {
                IEsptouchResult result = values[0];
                Log.i(TAG, "EspTouchResult: " + result);
                String text = result.getBssid() + " is connected to the wifi";
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected List<IEsptouchResult> doInBackground(byte[]... params) {
            int taskResultCount;
            synchronized (mLock) {
                byte[] apSsid = params[0];
                byte[] apBssid = params[1];
                byte[] apPassword = params[2];
                byte[] deviceCountData = params[3];
                byte[] broadcastData = params[4];
                // An empty devicecount becomes -1. Otherwise the text is parsed, so "1" asks for
                // one device.
                taskResultCount = deviceCountData.length == 0 ? -1 : Integer.parseInt(new String(deviceCountData));
                Context context = mActivity.getApplicationContext();
                mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, context);
                // brocast whose first character is '1' turns on broadcast packets; any other first
                // character leaves them off.
                mEsptouchTask.setPackageBroadcast(broadcastData[0] == '1');
                // Each device result from the library is published, which moves it to
                // onProgressUpdate on the main thread.
                mEsptouchTask.setEsptouchListener(result -> EsptouchAsyncTask4.this.publishProgress(result));
            }
            // Blocks the background thread until the run finishes or is interrupted.
            return mEsptouchTask.executeForResults(taskResultCount);
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            // The finished task is released before the result is examined, so the next IOT request
            // starts without cancelling anything.
            mTask = null;
            if (result == null) {
                return;
            }
            // The first result decides the reply. A cancelled result sends nothing; otherwise
            // data.result is its isSuc().
            IEsptouchResult firstResult = result.get(0);
            // check whether the task is cancelled and no results received
            if (firstResult.isCancelled()) {
                return;
            }
            JSONObject object = new JSONObject();
            JSONObject object1 = new JSONObject();
            try {
                object1.put("reqid", "");
                object1.put("type", "IOT");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!firstResult.isSuc()) {
                //失败
                try {
                    object.put("result", false);
                    object1.put("data", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // For a failed run the reply is {"reqid":"","type":"IOT","data":{"result":false}}.
                mCallBackFunction.onCallBack(object1.toString());
            } else {
                try {
                    object.put("result", true);
                    object1.put("data", object);
                    mCallBackFunction.onCallBack(object1.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
