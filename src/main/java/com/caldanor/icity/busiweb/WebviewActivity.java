/*
 * Hosts an H5 page inside a bridge web view and turns the page's requests into native UI and
 * state. onCreate calls initIntent to copy fields from the launching IcityBean. It then either
 * asks the presenter for app info (city code present, not third-party), fetches third-party info
 * and the app icon, or goes straight to initView, which configures and loads the web view. The
 * page calls back through dispatch2NativeMsg to change the title bar, share buttons, full-screen
 * video, bar styling, speech recognition and OAuth state. Several of those calls only store flags,
 * which onResume, onWindowFocusChanged and onLoginStateChanged act on later. Back navigation walks
 * the web history before finishing the activity.
 */
package com.caldanor.icity.busiweb;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.AuthUserInfoBean;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.jsbridge.IBridgeWebViewContainer;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StatusBarUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.image.BitmapUtil;
import com.caldanor.icity.base.view.skeleton.Skeleton;
import com.caldanor.icity.base.view.skeleton.SkeletonScreen;
import com.caldanor.icity.busiweb.contract.NewWebViewContract;
import com.caldanor.icity.busiweb.model.ThirdAppInfoBean;
import com.caldanor.icity.busiweb.presenter.WebviewPresenter;
import com.caldanor.icity.busiweb.view.ThirdAppNotExistView;
import com.caldanor.icity.busiweb.view.ThirdAppPopUpWindow;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.ref.BaseObjectParameterBean;
import com.caldanor.icity.ib.ref.RouterClassUtil;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.PictureUtils;
import com.caldanor.icity.ib.util.IcityStringUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ib.util.OauthDbHelper;
import com.caldanor.icity.ib.util.ShortcutUtil;
import com.caldanor.icity.share.OnSharedListener;
import com.caldanor.icity.share.ShareBean;
import com.caldanor.icity.share.SharePopWindows;
import com.caldanor.icity.web.NewBridgeWebview;
import com.caldanor.icity.web.module.DataBean;
import com.caldanor.icity.web.module.LifeJSBean;
import com.umeng.socialize.UMShareAPI;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.Glide4Engine;

import icityapp.icity.caldanor.com.lib_iflysdk.IflytekSpeechRecognizer;
import icityapp.icity.caldanor.com.lib_iflysdk.JsonParser;

import java.io.File;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5页面
 */
@Route(path = "/web/WebviewActivity")
public class WebviewActivity extends BaseActivity implements NewWebViewContract.View, View.OnClickListener, OnSharedListener, ThirdAppPopUpWindow.ItemOnClickListener, LoginUtil.LoginStateWatcher, IBridgeWebViewContainer, RecognizerListener {
    public static final int REQ_CMBC = 1;
    /**
     * Result code set on every back press and back-button click before h5GoBack. A caller sees it
     * unless webviewActivityFinish later replaces it with RESULT_OK for a third-party app whose
     * collection state changed.
     */
    public static final int RESULT_PROTOCOL_CANCLE = 110;
    private final String TAG = "WebviewActivity";
    private NewBridgeWebview mBridgeWebview;			// h5控制区域
    private ImageView mIvShare;						    //右边图片1
    private ImageView mIvShortcut;                      //右边图片2
    public TextView mTvRightTitle;					    //右边标题
    private RelativeLayout mRlBack;					    //返回键区域
    public TextView mTvTitle;							//中间标题
    public TextView mTvClose;							//关闭键
    /**
     * Overwritten from the bean's type in initIntent and onAppInfoGot. An empty type or the
     * literal text "null" falls back to "app". The value also becomes the share type and the
     * analytics "type" entry.
     */
    private String mType = "app";						//类型 app,url
    public String mChangeUrl;							//跳转页面url
    /**
     * Maps a page URL to its title. initIntent and onAppInfoGot seed it with the start URL and app
     * name. The "title" message adds the URL last reported through setChangedUrl. setUrlTitle
     * reads it after going back, so pages restore the titles they set themselves.
     */
    public Map<String, String> mUrlTitle = new TreeMap<String, String>(); //h5页面及h5页面title存储
    private ImageView mIvMenu;						    //菜单
    private RelativeLayout mRlMenu;					    //菜单布局
    /**
     * Stored with a leading underscore, or "_其他" when the bean has no from-page. initView strips
     * the first character to build the web view label, and getTitleName appends it unchanged.
     */
    private String mFromPage;   						//in_city_service_url 表 from_page 字段值
    protected View mLLWarning;
    private View mContainer;

    private Button mBtnFail;
    private LinearLayout mllWebFail;

    private Intent mIntent;
    private WebviewPresenter mWebviewPresenter;
    private String cityCode;
    /**
     * Built only on the first initIntent, so a later onNewIntent keeps the original attributes.
     * onStop passes it to the analytics end event for the duration timer started in onResume.
     */
    private ArrayMap<String, String> markPointMap;

    /**
     * Set by the "need_onresume" message and consumed once: the next onResume sends an onResume
     * notice to the page and clears it.
     */
    public boolean isNeedOnResume = false;
    private String shareUrl,name, htmlString;
    private String description;
    private String url, mContent;
    protected IcityBean icityBean;
    private String appLogoUrl;
    private String isShare;
    private String isShortcut;
    private String isShowTopTitle;
    private int level;
    private int appId;
    /**
     * True when the bean's app type is "thirdParty". It switches the toolbar, the share handling,
     * shortcut creation and the finish result.
     */
    private boolean isThirdApp = false;
    private ThirdAppPopUpWindow thirdAppPopUpWindow;
    /**
     * isThirdAppCollected mirrors the server state and is updated after each collect or uncollect.
     * isPossibleCollectThirdApp says whether adding is allowed at all.
     */
    private boolean isThirdAppCollected = false;
    private boolean isPossibleCollectThirdApp = false;
    /**
     * Records whether the user was logged in when third-party info arrived. Collecting from the
     * popup is refused while this is false.
     */
    private boolean isThirdAppInfoSet = false;
    /**
     * Set only after a successful icon fetch for a third-party app. The popup's shortcut item
     * needs it, because the icon and name it writes into icityBean are what the shortcut uses.
     */
    private boolean isThirdAppIconGet = false;
    public SkeletonScreen skeletonScreen;
    private ImageView mIvThirdAppMore;
    private ImageView mIvThirdAppClose;
    /**
     * These three fields and the shared text fields are filled by setIvShare for third-party apps,
     * so the popup's share item can reuse the page-supplied values later.
     */
    private String jsShareTitle;
    private String jsShareImgUrl;
    private String jsShareH5Id;
    private ThirdAppInfoBean thirdAppInfoBean;
    private String moduleName;
    public static final String COLLECTION_STATE_CHANGED = "isCollectionStateChanged";
    /**
     * Set after any successful collect or uncollect. webviewActivityFinish then returns RESULT_OK
     * with COLLECTION_STATE_CHANGED so the caller can refresh.
     */
    private boolean isCollectionStateChanged = false;
    /**
     * isH5NeedCallback and isLoginNeedCallback are one-shot flags set by setIfCallback.
     * onLoginStateChanged reads and clears them after a successful login.
     */
    private boolean isH5NeedCallback = false;
    private boolean isLoginNeedCallback = false;
    private View mToolBar;
    private View mWebSpreadLine;
    // h5设置的状态栏/导航栏参数，在获取焦点时生效
    private JSONObject data = null;
    /**
     * Set by the "oauth" message together with mOauthData. The next onResume answers the page
     * through dealOauthCallBack, unless isNeedOnResume is set, which takes precedence.
     */
    private boolean isNeedOauth = false;

    /**
     * Choosing the startup path: app info first for ordinary apps with a city code, third-party
     * info plus icon for third-party apps, otherwise an immediate initView. The web view is not
     * loaded until one of these paths reaches initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bweb_layout_webview);

        // Must run before the presenter is built and before the branch below, because level,
        // cityCode, isThirdApp and appId all come from the intent here.
        initIntent();
        mWebviewPresenter = new WebviewPresenter(this,level);
        mllWebFail = findViewById(R.id.web_fail_view_ll);
        mllWebFail.setVisibility(View.GONE);

        initWebHeader();

        // With a city code, the presenter's answer arrives in onAppInfoGot, which ends in
        // initView. Without one, the page loads with the intent's values as they are.
        if (!TextUtils.isEmpty(cityCode) && !isThirdApp) {
            //需要先获取应用信息再显示
            mWebviewPresenter.getAppInfo(cityCode, appId);
        } else if(isThirdApp){
            // Hidden again by onGetThirdAppInfo or onAppIconGot, whichever of the two parallel
            // requests returns first.
            showProgressDialog();
            mWebviewPresenter.getThirdAppInfo(String.valueOf(appId));
            mWebviewPresenter.getAppIcon(appId);
        }else {
            initView();
        }
        // Paired with the unregister call in onDestroy. While registered, onLoginStateChanged runs
        // the pending login callbacks.
        LoginUtil.getInstance().registerLoginStateWatcher(this);
    }
    /**
     * webview头handler
     */
    private void initWebHeader() {
        // Clears the out-of-date screen that onAppOutOfDate may show later, and binds the header
        // views that initView and the share logic expect to exist.
        findViewById(R.id.webview_outofdate).setVisibility(View.GONE);
        mContainer = findViewById(R.id.container_view);
        mToolBar = findViewById(R.id.title_rl);
        mWebSpreadLine = findViewById(R.id.web_spread_line);
        // The title bar and its divider are hidden only when isShowTopTitle is set to something
        // other than "1". A null or empty value keeps them visible.
        if(!TextUtils.isEmpty(isShowTopTitle)){
            if(!isShowTopTitle.equals("1")){
                mToolBar.setVisibility(View.GONE);
                mWebSpreadLine.setVisibility(View.GONE);
            }
        }
        mTvTitle = findViewById(R.id.tv_common_title);
        setTitleName(name);
        mIvShare = findViewById(R.id.iv_isShare);
        mIvShortcut = findViewById(R.id.iv_shortcut);
        mIvMenu = findViewById(R.id.iv_menu);
        mRlMenu = findViewById(R.id.webview_shadow_rl);
        // Tapping the shaded menu overlay closes it. The two items inside start sharing or
        // shortcut creation, as routed in onClick.
        mRlMenu.setOnClickListener(this);
        findViewById(R.id.webview_add_share).setOnClickListener(this);
        findViewById(R.id.webview_add_shortcut).setOnClickListener(this);
        mRlBack = findViewById(R.id.iv_common_back);
        mRlBack.setOnClickListener(this);
        mTvClose = findViewById(R.id.comment_header_left);
    }

    @Override
    public NewBridgeWebview getBridgeWebView() {
        return mBridgeWebview;
    }

    /**
     * 继承方法，监听onNewIntent
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent replaces the stored one so initIntent reads it. In the video branches
        // initIntent returns early, so a returning video pick is passed to the page without
        // reloading it.
        super.onNewIntent(intent);
        setIntent(intent);
        initIntent();
    }

    private void setStatusBarVisibility(boolean isVisible) {
        // setFlags with FLAG_FULLSCREEN as the mask changes only that bit: a value of 0 clears
        // full screen, and the flag itself sets it.
        int flag = isVisible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override//监听键盘是否回退
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while the web view has history. After goBack the close
        // button, share icons, right title and page title are refreshed. Otherwise the default
        // handling runs onBackPressed, which goes through h5GoBack and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//监视是否按下返回键
            //如果要返回的页面存在
            if (mBridgeWebview != null && mBridgeWebview.canGoBack()) {
                mBridgeWebview.goBack();//返回上一页面
                setClose();
                if (!isThirdApp) {
                    setShareIsToShow();//判断分享图片是否显示
                }
                setRightTitle();//右标题
                setUrlTitle();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applied on every focus change, gained or lost, because hasFocus is not checked. The
        // settings are therefore re-applied whenever a dialog or popup closes.
        if (data != null) {
            switch (data.optString("type")) {
                case "show_status_bar":
                    StatusBarUtil.isShowStatusBar(this, true);
                    try {
                        // A missing opacity gives "", and Double.parseDouble then throws
                        // NumberFormatException, a subclass of the IllegalArgumentException caught
                        // below. Color.parseColor throws the same type for a bad colour. For
                        // example, opacity "1" paints the bar with bgcolor, while "0.5" goes to
                        // setStatusBar(0.5).
                        double opacity = Double.parseDouble(data.optString("opacity"));
                        if (opacity == 1.000) {
                            StatusBarUtil.setColorForH5(this, Color.parseColor(data.optString("bgcolor")), 0);
                        } else {
                            StatusBarUtil.setStatusBar(opacity, this);
                        }
                    } catch (IllegalArgumentException e) {
                        LogProxy.w(TAG, "show_status_bar: " + e.getMessage());
                    }
                    break;
                case "hide_status_bar":
                    StatusBarUtil.isShowStatusBar(this, false);
                    break;
                case "show_bottom_bar":
                    StatusBarUtil.isShowNavBar(this, true);
                    try {
                        // The navigation bar gets only an opacity. A missing or non-numeric value
                        // is logged and the bar stays shown at its current style.
                        StatusBarUtil.setNavBar(Double.parseDouble(data.optString("opacity")), this);
                    } catch (IllegalArgumentException e) {
                        LogProxy.w(TAG, "show_bottom_bar: " + e.getMessage());
                    }
                    break;
                case "hide_bottom_bar":
                    StatusBarUtil.isShowNavBar(this, false);
                    break;
                case "statusbar_theme_color":
                    StatusBarUtil.setStatuBarTheme(this, data.optString("theme"));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public String getTitleName() {
        // Combines the app name with the stored from-page suffix, e.g. name "Bus" and mFromPage
        // "_其他" give "Bus_其他".
        return name + mFromPage;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops presenter subscriptions so late responses do not call back into the destroyed
        // view.
        mWebviewPresenter.unSubscribe();
        if(mRecognizer != null){
            mRecognizer.destroyRecognize();
        }
        LoginUtil.getInstance().unReginsterLoginStateWatcher(this);
        // Child views are removed before destroy. The field is then nulled so later null checks,
        // as in onKeyDown and h5GoBack, skip the web view.
        if (mBridgeWebview != null) {
            mBridgeWebview.removeAllViews();
            mBridgeWebview.destroy();
            mBridgeWebview = null;
        }
        // Releases the share SDK's hold on this activity.
        UMShareAPI.get(this).release();
        try {
            // The helper class is looked up by name so this module builds without it. When it is
            // absent, ClassNotFoundException is only logged.
            RouterClassUtil.getInstance().routerV("dd", Class.forName("com.caldanor.icity.chain.QualityRefHelper"));
            RouterClassUtil.getInstance().callMethodInModule("dd", "com.caldanor.icity.chain.QualityRefHelper", "destory");
        } catch (ClassNotFoundException e) {
            LogProxy.d(TAG, "销毁异常");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The floating button is re-attached on every resume with the current icityBean, which may
        // have changed in onAppInfoGot or onAppIconGot.
        refFloatPresenter();
        // Paired with endEvent in onStop, so each visible stretch is timed separately.
        CountlyUtil.getInstance().startEvent("webview_duration");
        if(mBridgeWebview != null){
            mBridgeWebview.onResume();
        }
        // isCreate comes from the base class. The page notifications below run only when it is
        // false.
        if (!isCreate) {
            // The onResume notice and the OAuth answer are exclusive per resume. If both flags are
            // set, the OAuth answer waits for the following resume.
            if(isNeedOnResume){
                try {
                    if (mBridgeWebview != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "onResume");
                        jsonObject.put("reqid", "");
                        mBridgeWebview.sendData2Web(jsonObject.toString());
                    }
                } catch (Exception e) {
                    LogProxy.w(TAG, "onResume: ", e);
                }finally {
                    // Cleared in finally so the notice is sent once even when building or sending
                    // it fails.
                    isNeedOnResume = false;
                }
            }else if(isNeedOauth){
                dealOauthCallBack();
            }
        }
    }

    /**
     * 向h5回传登录、实名及授权状态
     * */
    private void dealOauthCallBack(){
        // Sends {"type":"oauth","data":{...}} to the page. The data holds city code, fixed version
        // and build strings, state, token, face check, login, real-name and stored authorisation
        // flags.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "oauth");
            //回调函数的参数

            UserInfoBean userInfoBean = SpHelper.getInstance().getUserInfoBean();
            JSONObject data  = new JSONObject();

            data.put("citycode", userInfoBean.getCityCode());
            data.put("version", "2.2.6");
            data.put("state", userInfoBean.getStatue());
            data.put("build", "19");
            data.put("token", ICityHttpOperation.getInstance().getAccessToken());

            // Reports "0" for users who are not authenticated. For authenticated users it reads
            // the flag from AuthUserInfoBean, and "0" again if the cast or the read throws.
            if(!BaseApplication.getUserInfo().isAuthenticate()) {
                data.put("faceRealNameCheck", "0");
            }else{
                try {
                    data.put("faceRealNameCheck", ((AuthUserInfoBean)BaseApplication.getUserInfo()).faceRealNameCheck ? "1" : "0");
                } catch (Exception e) {
                    data.put("faceRealNameCheck", "0");
                }
            }

            data.put("isLogin", userInfoBean.isLogin() ? 1 : 0);

            data.put("isRealName", userInfoBean.isAuthenticate() ? 1 : 0);

            /**
             * 查询授权结果
             * 入参是gotoUrl+citycode+custID+oauth的hash
             */
            data.put("isOauth", OauthDbHelper.getInstance().getIsOauth(IcityStringUtil.getHash(mOauthData.optString("gotoUrl") + userInfoBean.getCityCode()+userInfoBean.getCustId()+"oauth")));

            jsonObject.put("data", data);

            //把结果返回给h5的页面
            mBridgeWebview.sendData2Web(jsonObject.toString());

        }catch (Exception e){
            // Any failure, including a missing OAuth message or user bean, is only logged and the
            // page gets no answer.
            LogProxy.d(TAG, "dealOauthCallBack: ");
        }finally {
            // Cleared in every case, so one "oauth" message yields at most one answer.
            isNeedOauth = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Recognition stops when the page leaves the screen. onDestroy later releases the
        // recognizer.
        if(mRecognizer != null){
            mRecognizer.stopRecognize();
        }
        CountlyUtil.getInstance().endEvent("webview_duration", markPointMap);
    }

    /**
     * 处理h5页面的登录
     * @param beh5 h5是否需要另一个js
     * @param blogin 用户登录后是否需要刷新
     */
    public void setIfCallback(boolean beh5,boolean blogin){
        // beh5 makes the next login send common user data to the page. blogin makes it reload the
        // page, or refetch third-party info. onLoginStateChanged checks beh5 first and clears
        // whichever flag it acts on.
        this.isH5NeedCallback = beh5;
        this.isLoginNeedCallback = blogin;
    }

    @Override
    public void onAppIconGot(boolean isSuccess, String base64, String name) {
        // Ends the dialog shown by goCreateShortcut or by the third-party startup path.
        hideProgressDialog();
        if (isSuccess) {
            // The fetched icon (base64) and name replace those in icityBean, so the shortcut and
            // anything reading the bean afterwards use them.
            icityBean.imgUrl = base64;
            icityBean.name = name;
            if(!isThirdApp){
                // Shortcuts are pinned through addShortcut from API 26 up, and through
                // addShortcutBelowAndroidN below that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ShortcutUtil.addShortcut(this, icityBean, BaseApplication.getUserInfo().getCityCode());
                } else {
                    ShortcutUtil.addShortcutBelowAndroidN(this, icityBean, BaseApplication.getUserInfo().getCityCode());
                }
            }else{
                // For third-party apps the icon is only recorded. The shortcut is created later
                // from the popup's shortcut item.
                isThirdAppIconGet = true;
            }
        } else {
            IcityToast.getInstance().showToastShort(this,"获取应用桌面图标失败");
        }
    }

    /**
     * type可能为空，此时应做默认处理
     * @param isSuccess 是否成功
     * @param appInfoBean 接口返回的appinfoBean
     */
    @Override
    public void onAppInfoGot(boolean isSuccess, IcityBean appInfoBean) {
        if (isSuccess) {
            // Apps protected by password or fingerprint are handed to the jump helper with
            // closePre "1" instead of being shown here, and initView is not called.
            if (TextUtils.equals(appInfoBean.security, "password") || TextUtils.equals(appInfoBean.security, "fingerprint")) {
                appInfoBean.closePre = "1";
                ClickHelperUtil.getInstance().doJump(appInfoBean, false);
                return;
            }
            // Replaces the intent's bean and repeats the same field copy as initIntent, so the
            // server's values win for title, URL, share flags and level.
            icityBean = appInfoBean;
            mType = icityBean.getType();
            if (TextUtils.isEmpty(mType) || "null".equals(mType)) {
                mType = "app";
            }
            name = icityBean.getName();
            url = icityBean.getGotoUrl();
            isShare = icityBean.getIsShare();
            isShortcut = icityBean.isSupportShortcut;
            description = icityBean.getDescription();
            shareUrl = icityBean.getShareUrl();
            level = icityBean.getLevel();
            appId = icityBean.getId();
            mContent = icityBean.getContent();
            // FLAG_SECURE is added only here and in initIntent and is never cleared, so once set
            // it lasts for the activity's lifetime.
            if (1 == icityBean.getIsScreenShot()) { //1禁止截屏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            mUrlTitle.put(url, name);
            if (icityBean.getFromPage() != null && !TextUtils.equals("", icityBean.getFromPage())) {
                mFromPage = "_" + icityBean.getFromPage();
            } else {
                mFromPage = "_其他";
            }
        }
        // Runs even when the request failed, so the page still loads with the values taken from
        // the intent.
        initView();
    }

    @Override
    public void onAppOutOfDate(String name) {
        // Replaces the failure view with the out-of-date screen and rebinds the back button and
        // title for it.
        findViewById(R.id.web_fail_view_ll).setVisibility(View.GONE);
        findViewById(R.id.webview_outofdate).setVisibility(View.VISIBLE);
        mRlBack = findViewById(R.id.iv_common_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = findViewById(R.id.tv_common_title);
        mTvTitle.setText(name);
    }

    /**
     * 获取handler传来的intent
     */
    @Override
    public void initIntent() {
        // The intent selects one of three modes: a returned video path, a request to reopen the
        // video picker, or a normal app launch. Only the normal launch sets the page fields.
        try {
            mIntent = getIntent();
            if (mIntent != null) {
                // Video branch: builds a "shortvideo" message with the video path, a base64 first
                // frame and a size string, and sends it to the page. It returns before any page
                // field is touched, so it only works once the web view exists, as after
                // onNewIntent.
                if (mIntent.getStringExtra("videoPath") != null) {
                    String videoPath = mIntent.getStringExtra("videoPath");
                    LifeJSBean lifeJSBean = new LifeJSBean();
                    lifeJSBean.setType("shortvideo");
                    DataBean dataBean = new DataBean();
                    dataBean.setUrl(videoPath);
                    dataBean.setName("");
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    try {
                        String sourcePath = mIntent.getStringExtra("sourcePath");
                        // The frame and the size come from sourcePath, while videoPath is the URL
                        // given to the page.
                        mediaMetadataRetriever.setDataSource(sourcePath);
                        // Time 0 asks the retriever for the frame at the start of the video.
                        Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(0);
                        String base64 = BitmapUtil.bitmapToBase64(bitmap);
                        ArrayList<String> img = new ArrayList<>();
                        img.add(base64);
                        dataBean.setImg(img);
                        dataBean.setSize(getFileLength(new File(sourcePath)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // release runs in finally so the retriever is freed on both paths.
                        try {
                            mediaMetadataRetriever.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    lifeJSBean.setData(dataBean);
                    mBridgeWebview.executeCallback(JSON.toJSONString(lifeJSBean));
                    return;
                } else if (mIntent.getBooleanExtra("restartVideoSelection", false)) {
                    Bundle arg = new Bundle();
                    arg.putInt("maxVideoDuration", mBridgeWebview.getBridge2NativeManager().getVideoDuration());
                    Matisse.from(this)
                            .choose(MimeType.ofVideo())
                            .spanCount(4)
                            .showSingleMediaType(true)
                            .theme(R.style.Matisse_Zhihu)
                            .countable(false)
                            .maxSelectable(1)
                            .imageEngine(new Glide4Engine())
                            .forResult(108, arg);
                    return;
                } else {
                    htmlString = mIntent.getStringExtra("htmlString");
                    cityCode = mIntent.getStringExtra("cityCode");
                    icityBean = mIntent.getParcelableExtra("icityBean");
                    // The app counts as third-party only when its app type equals "thirdParty"
                    // exactly.
                    isThirdApp = TextUtils.equals("thirdParty", icityBean.getAppType());
                    appLogoUrl = icityBean.getImgUrl();
                    moduleName = mIntent.getStringExtra("module_code");
                    mType = icityBean.getType();
                    if (TextUtils.isEmpty(mType) || "null".equals(mType)) {
                        mType = "app";
                    }
                    name = icityBean.getName();
                    url = icityBean.getGotoUrl();
                    isShare = icityBean.getIsShare();
                    isShortcut = icityBean.isSupportShortcut;
                    isShowTopTitle = icityBean.isShowTopTitle;
                    description = icityBean.getDescription();
                    shareUrl = icityBean.getShareUrl();
                    level = icityBean.getLevel();
                    appId = icityBean.getId();
                    mContent = icityBean.getContent();
                    if (1 == icityBean.getIsScreenShot()) { //1禁止截屏
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                    mUrlTitle.put(url, name);
                    if (icityBean.getFromPage() != null && !TextUtils.equals("", icityBean.getFromPage())) {
                        mFromPage = "_" + icityBean.getFromPage();
                    } else {
                        mFromPage = "_其他";
                    }
                    // Created only once, so a later launch intent does not replace the analytics
                    // attributes.
                    if (markPointMap == null) {
                        markPointMap = new ArrayMap<>();
                        markPointMap.put("type", mType);
                        markPointMap.put("id", Integer.toString(appId));
                        markPointMap.put("content_code", icityBean.code);
                        markPointMap.put("content_name", name);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refFloatPresenter(){
        try {
            // Loads the floating-button presenter by name and passes this context and the current
            // icityBean as typed parameters. When the module is not present, it only logs.
            RouterClassUtil.getInstance().routerV("showFloatingButtonAtWebview",Class.forName("com.caldanor.icity.hover.presenter.FloatingBtnPresenter"));
            List<BaseObjectParameterBean> mParameter = new ArrayList<>();
            mParameter.add(new BaseObjectParameterBean(Context.class,this));
            mParameter.add(new BaseObjectParameterBean(IcityBean.class,icityBean));
            RouterClassUtil.getInstance().callMethodInModule("showFloatingButtonAtWebview","com.caldanor.icity.hover.presenter.FloatingBtnPresenter","showFloatingButtonAtWebview",mParameter);
        } catch (ClassNotFoundException e) {
            LogProxy.d(TAG,"con't find FloatBtnMainApi module");
        }
    }

    /**
     * 获取视频文件大小
     *
     * @param file 视频文件
     * @return 以MB表示的文件大小
     */
    private String getFileLength(File file) {
        // A missing path or a directory counts as 0 bytes.
        double fileSize = 0;
        if (file.exists() && file.isFile()) {
            fileSize = file.length();
        }
        // Uses decimal megabytes (1,000,000 bytes). With at most two fraction digits rounded up,
        // 1,234,567 bytes gives 1.234567 and is shown as "1.24" inside the bweb_vs_mb format.
        double MB = fileSize / 1e6;
        if (MB > 0) {
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMaximumFractionDigits(2);
            numberFormat.setRoundingMode(RoundingMode.UP);
            return String.format(getResources().getString(R.string.bweb_vs_mb), numberFormat.format(MB));
        }
        // Empty or missing files skip the formatter and report "0MB".
        return "0MB";
    }


    /**
     * 初始化页面
     */
    @Override
    public void initView() {
        // The third-party flag must be set before configWebView, which receives it as well.
        mBridgeWebview = findViewById(R.id.bridge_web);
        if(isThirdApp){
            mBridgeWebview.setThirdApp(true);
        }else{
            mBridgeWebview.setThirdApp(false);
        }

        // The web view is configured only when mFromPage holds more than the underscore. The label
        // drops that underscore, e.g. "_广场" and name "Bus" give "广场_Bus".
        if (mFromPage != null && mFromPage.length() > 1)
            mBridgeWebview.configWebView(this, level, this.getClass().getName(), mFromPage.substring(1) + "_" + name, icityBean, moduleName, isThirdApp);

        mBtnFail = (Button) findViewById(R.id.web_fail_loadingTv);
        ((ImageView) findViewById(R.id.web_fail_iv)).setImageResource(R.drawable.web_fail_loading);
        mLLWarning = findViewById(R.id.ll_warning);

        // Third-party apps get the more/close toolbar, other apps get the right-title toolbar.
        // Later share handling checks isThirdApp the same way.
        if(isThirdApp){
            initThirdAppToolbar();
        }else {
            initCommonToolbar();
        }

        //配置标题栏右侧按钮
        if (!TextUtils.isEmpty(cityCode)) {
            mWebviewPresenter.setShortcutInfo(cityCode);
        }

        setRightTitle();
        setShowWarning();
        if(!isThirdApp){
            setShareIsToShow();
        }
        // An inline HTML string from the intent takes precedence over the URL and is loaded as
        // UTF-8 text/html.
        if (TextUtils.isEmpty(htmlString)) {
            mBridgeWebview.loadUrl(url);
        } else {
            mBridgeWebview.loadData(htmlString, "text/html", "UTF-8");
        }
    }

    /**
     * Does nothing in this class. It is protected, so a subclass can show mLLWarning.
     */
    protected void setShowWarning() {
    }

    /**
     * Covers mContainer with a white shimmering placeholder on a 1500 ms cycle. hideProgressDialog
     * and the hide_skeleton message hide it.
     */
    public void initSkeletonScreen(){
        //骨架屏
        skeletonScreen = Skeleton.bind(mContainer)
                .load(R.layout.web_skeleton)
                .shimmer(true)
                .duration(1500)
                .color(R.color.color_FFFFFF)
                .show();
    }

    private void initThirdAppToolbar() {
        findViewById(R.id.rl_thirdapp).setVisibility(View.VISIBLE);
        mIvThirdAppMore = findViewById(R.id.iv_thirdapp_more);
        mIvThirdAppClose = findViewById(R.id.iv_thirdapp_close);
        mIvThirdAppMore.setOnClickListener(this);
        mIvThirdAppClose.setOnClickListener(this);
    }

    private void initCommonToolbar(){
        // The right title starts hidden. Clicks are routed through onClick, which has no case for
        // its id.
        mTvRightTitle = findViewById(R.id.comment_header_righttitle);
        mTvRightTitle.setVisibility(View.GONE);
        mTvRightTitle.setOnClickListener(this);
    }


    @Override
    public void onGetThirdAppInfo(boolean isSuccess, boolean isPossibleCollectThirdApp, boolean isThirdAppCollected, ThirdAppInfoBean thirdAppInfoBean) {
        // Ends the dialog shown in onCreate. The same path runs again when login triggers a
        // refetch.
        hideProgressDialog();
        // Takes the login state at arrival, so info fetched while logged out blocks collecting
        // until a post-login refetch.
        isThirdAppInfoSet = LoginUtil.getInstance().isLogin();
        this.isThirdAppCollected = isThirdAppCollected;
        this.isPossibleCollectThirdApp = isPossibleCollectThirdApp;
        this.thirdAppInfoBean = thirdAppInfoBean;
        // On success initView runs, so every refetch from onLoginStateChanged or the
        // getThirdAppInfo message reloads the page. On failure a not-found overlay is shown.
        if(isSuccess){
            initView();
        }else {
            showThirdAppNotExistView();
        }
    }

    @Override
    public void onCollectAppResult(boolean isSuccess, String collectCode, String msg) {
        if (isSuccess) {
            isCollectionStateChanged = true;
            // Code "1" means the app is now collected. The popup receives the opposite of the
            // collected state, matching how onClick calls
            // changeCollectionState(!isThirdAppCollected).
            if (collectCode.equals("1")) {
                isThirdAppCollected = true;
                thirdAppPopUpWindow.changeCollectionState(false);
                IcityToast.getInstance().showToastShort(this, "收藏成功");
            }else {
                isThirdAppCollected = false;
                // After a removal, adding is allowed again regardless of the earlier limit flag.
                isPossibleCollectThirdApp = true;
                thirdAppPopUpWindow.changeCollectionState(true);
                IcityToast.getInstance().showToastShort(this, "移除收藏成功");
            }
        } else {
            // Failures show the server message only when one was returned.
            if (msg != null) {
                IcityToast.getInstance().showToastShort(this, msg);
            }
        }
    }

    @Override
    public void onGetApplicationInfo(String oldAppInfo, JSONObject jsonObject) {
        // Ends the loading shown by the openWebView message.
        hideLoading();
        try {
            // Builds a level-2 app bean from the response. The code "H_cloudchain" and the current
            // from-page are set so the jump helper can open it like a catalogue app.
            IcityBean bean = new IcityBean();
            bean.setType("app");
            bean.setComefrom("广场");
            bean.setGotoUrl(jsonObject.optString("url"));
            bean.setLevel(2);
            bean.setIsShare(jsonObject.optString("isShare"));
            bean.setCode("H_cloudchain");
            bean.setId(jsonObject.optInt("id"));
            bean.setImgUrl(jsonObject.optString("imgUrl"));
            bean.setName(jsonObject.optString("title"));
            bean.setDescription(jsonObject.optString("description"));
            bean.setContent(jsonObject.optString("content"));
            bean.setFromPage(mFromPage);
            bean.setSecurity(jsonObject.optString("security"));

            bean.isSupportShortcut = jsonObject.optString("isSupportShortcut");
            bean.isShowTopTitle = jsonObject.optString("isShowTopTitle");

            // When StringUtil.isValidate is false for oldAppInfo, that JSON is parsed, and its
            // imgUrl, id and title override the response wherever isValidate is false for them.
            // levelJson and hintJson are copied unconditionally.
            if (!StringUtil.isValidate(oldAppInfo)) {
                JSONObject oldJson = new JSONObject(oldAppInfo);
                if (!StringUtil.isValidate(oldJson.optString("imgUrl"))) {
                    bean.setImgUrl(oldJson.optString("imgUrl"));
                }
                if (!StringUtil.isValidate(oldJson.optString("id"))) {
                    bean.setId(Integer.parseInt(oldJson.optString("id")));
                }
                if (!StringUtil.isValidate(oldJson.optString("title"))) {
                    bean.setName(oldJson.optString("title"));
                }
                bean.setLevelJson(oldJson.optString("levelJson"));
                bean.setHintJson(oldJson.optString("hintJson"));
            }
            // The jump helper, not this activity, decides how the new page opens.
            ClickHelperUtil.getInstance().doJumpWithCheck(bean, "", false);
        } catch (JSONException jsonException) {
            LogProxy.w(TAG, "onGetApplicationInfo:" + jsonException.getMessage());
        }
    }

    private void showThirdAppNotExistView() {
        // The overlay fills rl_content and shows the name and logo from the intent, since no app
        // info arrived.
        ThirdAppNotExistView thirdAppNotExistView = new ThirdAppNotExistView(this);
        thirdAppNotExistView.setAppName(name);
        thirdAppNotExistView.setAppLogo(appLogoUrl);
        RelativeLayout.LayoutParams thirdAppNotExistViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ((ViewGroup) findViewById(R.id.rl_content)).addView(thirdAppNotExistView, thirdAppNotExistViewParams);
    }

    /**
     * 获取应用id
     *
     * @return 应用id
     */
    public String getAppId() {
        return Integer.toString(appId);
    }

    /**
     * 设置标题
     *
     * @param name
     */
    @Override
    public void setTitleName(String name) {
        mTvTitle.setText(name);
    }

    /**
     * 按返回键时获取历史记录，并显示标题
     */
    @Override
    public void setUrlTitle() {
        // A missing URL or a URL without a stored title falls back to the app name. Titles stored
        // through the "title" message win when they match.
        String url = mBridgeWebview.getUrl();
        String title;
        if (url == null || TextUtils.isEmpty(url)) {
            setTitleName(name);
        } else {
            //获取前几次url对应map中的title
            title = mUrlTitle.get(url);
            //判断title是否存在
            if (TextUtils.isEmpty(title)) {
                //如果title为空则将最开始的title赋值
                setTitleName(name);
            } else {
                //如果添加过title则直接对返回的页面title赋值
                setTitleName(title);
            }
        }
    }

    @Override
    public void showFail(String errMsg) {
        mllWebFail.setVisibility(View.VISIBLE);
        // The retry button reloads only when a network is available. Otherwise it toasts the
        // server-error string and leaves the failure view up.
        mBtnFail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetStateUtil.isNetworkAvailable(WebviewActivity.this)) {
                    hideFail();
                    mBridgeWebview.reload();
                } else {
                    IcityToast.getInstance().showToastShort(WebviewActivity.this, getResources().getString(R.string.common_error_server));
                }
            }
        });
    }


    @Override
    public void hideFail() {
        mllWebFail.setVisibility(View.GONE);
    }

    @Override
    public void setShareIsToShow() {
        // Three outcomes. isShare "1" with isShortcut "1" shows only the menu icon, which toggles
        // the share/shortcut overlay. isShare "1" alone shows the share icon. Any other value,
        // including null, hides all three icons.
        if (!TextUtils.isEmpty(isShare)) {
            if (TextUtils.equals("1", isShare)) {
                if (!TextUtils.isEmpty(isShortcut) && TextUtils.equals("1", isShortcut)) {
                    //桌面和共享按钮一起显示
                    mIvMenu.setVisibility(View.VISIBLE);
                    mIvShare.setVisibility(View.GONE);
                    mIvShortcut.setVisibility(View.GONE);
                    mIvMenu.setOnClickListener(v -> showPopupWindow());
                } else {
                    mIvShare.setVisibility(View.VISIBLE);
                    mIvShortcut.setVisibility(View.GONE);
                    mIvMenu.setVisibility(View.GONE);
                    mIvShare.setImageResource(R.drawable.hyapp_share);
                    mIvShare.setOnClickListener(v -> goShare());
                }
            } else {
                mIvShare.setVisibility(View.GONE);
                mIvShortcut.setVisibility(View.GONE);
                mIvMenu.setVisibility(View.GONE);
            }
        } else {
            mIvShare.setVisibility(View.GONE);
            mIvShortcut.setVisibility(View.GONE);
            mIvMenu.setVisibility(View.GONE);
        }

    }

    /**
     * 显示弹出窗口
     */
    private void showPopupWindow() {
        // Toggles the overlay. onClick hides it again after either item or a tap on the shade.
        if (mRlMenu == null) {
            return;
        }
        if (mRlMenu.getVisibility() == View.VISIBLE) {
            mRlMenu.setVisibility(View.GONE);
        } else {
            mRlMenu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setRightTitle() {
    }

    /**
     * 创建快捷方式
     */
    public void goCreateShortcut() {
        // The dialog is hidden in onAppIconGot, which also adds the shortcut for non-third-party
        // apps.
        showProgressDialog();
        mWebviewPresenter.getAppIcon(appId);
    }

    /**
     * 分享
     */
    public void goShare() {

        // The default share uses the app's share URL, content and description with no title, image
        // or h5 id. bwlal true lets the app name fill empty content.
        goShare(shareUrl, "", mContent, description, "", "", true);
    }

    @Override
    public void goShare(String shareUrl, String title, String content, String shertcontent, String img, String h5id,boolean bwlal) {

        // Sharing requires login. Logged-out users are sent to login with the reload flag set, so
        // after login the page reloads or third-party info is refetched. The share sheet is not
        // reopened.
        if(LoginUtil.getInstance().isLogin()) {
            LogProxy.d(TAG, "goShare: " + shareUrl+" title="+title+" content="+content+" description="+shertcontent+" h5id="+h5id);
            // An empty URL is replaced by the standard share page for h5id, or for appId when h5id
            // is empty.
            if(TextUtils.isEmpty(shareUrl)){
                shareUrl = getShareUrl(h5id);
            }

            ShareBean bean = new ShareBean();
            // The share id prefers the page's h5id and otherwise falls back to the app id.
            if(!TextUtils.isEmpty(h5id)){
                bean.setId(h5id);
            }else {
                bean.setId(appId + "");
            }
            bean.setType(mType);
            bean.setShareUrl(shareUrl);
            //存在标题分享标题，不存在分享app名称
            if(TextUtils.isEmpty(title)){
                // Without a title, the "come from" string containing the app's own name is used.
                bean.setTitle(getString(R.string.bicity_comefrom, getString(R.string.shell_app_name)));
            }else {
                bean.setTitle(title);
            }
            //存在图片则分享图片
            if(TextUtils.isEmpty(img)){
                bean.setImageUrl("");
            }else {
                bean.setImageUrl(IcityStringUtil.getImgUrl(img));
            }
            //如果分享内容摘要为空则原样返回分享标题
            if(TextUtils.isEmpty(shertcontent)){
                bean.setDescription(bean.getTitle());
            }else {
                bean.setDescription(shertcontent);
            }

            //内容为空时按需使用应用名称
            if(TextUtils.isEmpty(content)){
                // Empty content becomes the app name only when bwlal is true. Otherwise the bean's
                // content is left unset.
                if(bwlal){
                    bean.setContent(name);
                }
            }else {
                bean.setContent(content);
            }
            LogProxy.d(TAG,"initIntent: web title="+title+"   mContent="+content+"   description="+shertcontent);

            SharePopWindows sharePopWindows = new SharePopWindows(this, bean);
            sharePopWindows.setOnSharedListener(this);
            // The share sheet is anchored at the bottom of ll_main. Results come back through
            // onShareResult.
            sharePopWindows.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM, 0, 0);
        }else{
            setIfCallback(false,true);
            LoginUtil.getInstance().toLogin(WebviewActivity.class.getName());
        }
    }

    /**
     * h5控制标题图标
     *
     * @param imgUrl
     */
    public void setRightIconByH5Control(String imgUrl) {
        // Takes over the share icon slot with an image from the page. A tap only sends
        // set_titlebar_btn back to the page, which decides what it does.
        mIvShare.setVisibility(View.VISIBLE);
        mIvShortcut.setVisibility(View.GONE);
        mIvMenu.setVisibility(View.GONE);
        PictureUtils.loadPictureIntoView(this, imgUrl, mIvShare);
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("type", "set_titlebar_btn");
                    json.put("reqid", "");
                    mBridgeWebview.executeCallback(json.toString());
                } catch (Exception e) {
                    LogProxy.d(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * 获取分享的url，利用与后台约定好参数
     *
     * @return
     */
    private String getShareUrl(String shareId) {
        String shareUrl;

        // Both branches build the same query and differ only in the id: shareId when given,
        // otherwise appId. The city code comes from the current user.
        if(TextUtils.isEmpty(shareId)){
            shareUrl = "https://share.example/apps/appShare/index.html?id="
                    + appId
                    + "&build=287&version=5.2.7&cityCode=" + BaseApplication.getUserInfo().getCityCode()
                    + "&appflag=jmshlj";
        }else{
            shareUrl = "https://share.example/apps/appShare/index.html?id="
                    + shareId
                    + "&build=287&version=5.2.7&cityCode=" + BaseApplication.getUserInfo().getCityCode()
                    + "&appflag=jmshlj";
        }
        return shareUrl;
    }

    @Override
    public void setIvShare(String shareUrl,String title, String content, String shertcontent, String img, String h5id) {
        // Ordinary apps get a share icon bound to the page's values, with bwlal false so empty
        // content stays empty. Third-party apps store the values for the popup's share item
        // instead, overwriting shareUrl, mContent and description.
        if (!isThirdApp) {
            mIvShare.setVisibility(View.VISIBLE);
            mIvShortcut.setVisibility(View.GONE);
            mIvMenu.setVisibility(View.GONE);
            mIvShare.setImageResource(R.drawable.hyapp_share);
            mIvShare.setOnClickListener(v -> goShare(shareUrl, title, content, shertcontent, img, h5id,false));
        } else {
            this.shareUrl = shareUrl;
            jsShareTitle = title;
            mContent = content;
            description = shertcontent;
            jsShareImgUrl = img;
            jsShareH5Id = h5id;
        }
    }

    public void setIvShareHide() {
        // Hides all three right-side icons until setShareIsToShow or another share message shows
        // one again.
        mIvShare.setVisibility(View.GONE);
        mIvShortcut.setVisibility(View.GONE);
        mIvMenu.setVisibility(View.GONE);
    }

    /**
     * Receives the local_storage payload. The body here does nothing with it.
     */
    public void setLocalStorage(String str){

    }

    public String getIsShare() {
        return isShare;
    }

    public String getDescription() {
        return description;
    }

    public void setToolBarHide(JSONObject json) {
        // The bar is shown when isShow is boolean true (or "true", which optBoolean accepts) or
        // the string "1". Anything else, including a missing key or 0, hides it. The divider is
        // null-checked separately.
        if (!json.optBoolean("isShow") && !TextUtils.equals("1", json.optString("isShow"))) {
            mToolBar.setVisibility(View.GONE);
            if (mWebSpreadLine != null) {
                mWebSpreadLine.setVisibility(View.GONE);
            }
        } else {
            mToolBar.setVisibility(View.VISIBLE);
            if (mWebSpreadLine != null) {
                mWebSpreadLine.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setClose() {
        // Shown after any in-page back step, so the user can leave directly. onClick routes it to
        // webviewActivityFinish.
        mTvClose.setText(ResourcesUtil.getString(this, R.string.title_close));
        mTvClose.setVisibility(View.VISIBLE);
        mTvClose.setOnClickListener(this);
    }

    @Override
    public void h5GoBack() {
        String firstUrl = "";
        // The current entry's original URL is read before going back, because it decides the
        // two-entry case below.
        WebHistoryItem currentItem = mBridgeWebview != null ? mBridgeWebview.copyBackForwardList().getCurrentItem() : null;
        if (currentItem != null) {
            firstUrl = currentItem.getOriginalUrl();
        }
        if (mBridgeWebview != null && mBridgeWebview.canGoBack()) {
            // With exactly two history entries, the activity finishes instead of going back when
            // StringUtil.isValidate is false for the current original URL and that URL contains
            // "auth".
            if (mBridgeWebview.copyBackForwardList().getSize() == 2) {
                if (!StringUtil.isValidate(firstUrl) && firstUrl.contains("auth")) {
                    webviewActivityFinish();
                } else {
                    mBridgeWebview.goBack();//返回上一页面
                    setClose();
                    setUrlTitle();
                    setRightTitle();
                    if (!isThirdApp) {
                        setShareIsToShow();
                    }
                }
            } else {
                mBridgeWebview.goBack();//返回上一页面
                setClose();
                setUrlTitle();
                setRightTitle();
                if (!isThirdApp) {
                    setShareIsToShow();
                }
            }
        } else {
            // No history left, so the activity finishes.
            webviewActivityFinish();
        }
    }

    private void webviewActivityFinish() {
        // The floating button is removed before finishing.
        removeFloatView();
        // Only third-party apps whose collection changed return RESULT_OK with the flag. Otherwise
        // the result already set, such as RESULT_PROTOCOL_CANCLE, stays.
        if (isThirdApp && isCollectionStateChanged) {
            Intent mIntent = new Intent();
            mIntent.putExtra(COLLECTION_STATE_CHANGED, true);
            setResult(RESULT_OK, mIntent);
        }
        finish();
    }

    public void removeFloatView(){
        try {
            RouterClassUtil.getInstance().routerV("remove",Class.forName("com.caldanor.icity.hover.presenter.FloatingBtnPresenter"));
            RouterClassUtil.getInstance().callMethodInModule("remove","com.caldanor.icity.hover.presenter.FloatingBtnPresenter","removeFloatingButtonAtWebview");
        } catch (ClassNotFoundException e) {
            LogProxy.d(TAG,"con't find FloatBtnMainApi module");
        }
    }

    /**
     * 系统监听返回键事件
     */
    @Override
	public void onBackPressed() {
        // The cancel code is set first, so a finish inside h5GoBack carries it, and an in-page
        // back step leaves it set for a later finish.
        hideProgressDialog();
		setResult(RESULT_PROTOCOL_CANCLE);
		h5GoBack();
	}

    @Override
    public void onClick(View v) {
        // View ids decide the action: close and the third-party close finish, back goes through
        // h5GoBack like the system back, the menu items share or create a shortcut and close the
        // overlay, and "more" opens the third-party popup.
        int i = v.getId();
        if (i == R.id.comment_header_left) {
            webviewActivityFinish();
        } else if (i == R.id.iv_common_back) {
            hideLoading();
            setResult(RESULT_PROTOCOL_CANCLE);
            h5GoBack();
        } else if (i == R.id.webview_add_share) {
            goShare();
            mRlMenu.setVisibility(View.GONE);
        } else if (i == R.id.webview_add_shortcut) {
            goCreateShortcut();
            mRlMenu.setVisibility(View.GONE);
        } else if (i == R.id.webview_shadow_rl) {
            mRlMenu.setVisibility(View.GONE);
        } else if (i == R.id.iv_thirdapp_more) {
            // The popup is created once. On creation it shows the collected state only if info
            // arrived while logged in. Later opens pass !isThirdAppCollected to match the current
            // state.
            if (thirdAppPopUpWindow == null) {
                thirdAppPopUpWindow = new ThirdAppPopUpWindow(this, this);
                if (isThirdAppInfoSet && isThirdAppCollected) {
                    thirdAppPopUpWindow.changeCollectionState(false);
                }
            } else {
                thirdAppPopUpWindow.changeCollectionState(!isThirdAppCollected);
            }
            thirdAppPopUpWindow.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM, 0, 0);
        } else if (i == R.id.iv_thirdapp_close) {
            webviewActivityFinish();
        }
    }


    @Override
    public void onItemClick(View view) {
        int i = view.getId();
        // Collecting needs login, and info fetched while logged in. Then "0" removes a collected
        // app, "1" adds one when allowed, and otherwise a limit toast is shown. The result arrives
        // in onCollectAppResult.
        if (i == R.id.iv_thirdapp_collect) {
            if (LoginUtil.getInstance().isLogin()) {
                if (isThirdAppInfoSet) {
                    if (isThirdAppCollected) {
                        mWebviewPresenter.collectOrDisCollectApp(String.valueOf(appId), "0");
                    } else if (isPossibleCollectThirdApp) {
                        mWebviewPresenter.collectOrDisCollectApp(String.valueOf(appId), "1");
                    } else {
                        IcityToast.getInstance().showToastShort(WebviewActivity.this, getString(R.string.bweb_collect_app_limit));
                    }
                } else {
                    IcityToast.getInstance().showToastShort(WebviewActivity.this, "接口错误，请重试");
                }
            } else {
                LoginUtil.getInstance().toLogin(WebviewActivity.class.getName());
            }
        } else if (i == R.id.iv_thirdapp_shortcut) {
            // The shortcut needs the icon fetched in onCreate, because onAppIconGot writes it into
            // icityBean.
            if (isThirdAppIconGet) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ShortcutUtil.addShortcut(this, icityBean, BaseApplication.getUserInfo().getCityCode());
                } else {
                    ShortcutUtil.addShortcutBelowAndroidN(this, icityBean, BaseApplication.getUserInfo().getCityCode());
                }
            } else {
                IcityToast.getInstance().showToastShort(this,"接口错误，请重试");
            }
        } else if (i == R.id.iv_thirdapp_about) {
            if (thirdAppInfoBean != null) {
                Intent intent = new Intent(WebviewActivity.this, ThirdAppAboutActivity.class);
                intent.putExtra("thirdAppInfo", thirdAppInfoBean);
                startActivity(intent);
                // The popup closes only when the about page opens. On error it stays open with a
                // toast.
                thirdAppPopUpWindow.dismiss();
            } else {
                IcityToast.getInstance().showToastShort(WebviewActivity.this, "应用信息请求错误");
            }
        } else if (i == R.id.iv_thirdapp_share) {
            thirdAppPopUpWindow.dismiss();
            // Uses the values stored by setIvShare, or the intent defaults when the page never
            // sent any, with bwlal false.
            goShare(shareUrl, jsShareTitle, mContent, description, jsShareImgUrl, jsShareH5Id,false);
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("id", Integer.toString(appId));
            // Counts the popup share tap with the app id as the only attribute.
            CountlyUtil.getInstance().markPointWithMap("JN_DSFYYZJFXGN_分享按钮点击量", map);
        }
    }

    //横屏全屏播放视频
    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * A second show request while one is already showing is refused by telling its own callback
     * the view is hidden.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        Window window = getWindow();
        FrameLayout decorView = (FrameLayout) window.getDecorView();
        decorView = (FrameLayout) window.getDecorView();
        // The black holder goes straight into the decor view above the whole layout, and the
        // status bar is hidden to give a full-screen player.
        fullscreenContainer = new FullscreenHolder(WebviewActivity.this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decorView.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        // Kept so hideCustomView can tell the web view the custom view was dismissed.
        customViewCallback = callback;
    }

    private void hideCustomView() {
        if (customView == null) {
            return;
        } else {
            // Undoes showCustomView in reverse: restore the status bar, remove the holder, clear
            // the fields, then notify the stored callback.
            setStatusBarVisibility(true);
            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            decorView.removeView(fullscreenContainer);
            fullscreenContainer = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
            mBridgeWebview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Black full-screen backdrop for video views.
     */
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Returning true consumes touches that the video view does not handle, so they do not
            // reach the page beneath.
            return true;
        }
    }

    /**
     * 分享后返回的结果处理
     *
     * @param json    分享结果
     * @param channel 什么渠道
     */
    @Override
    public void onShareResult(JSONObject json, String channel) {
        // The presenter records the completed share on the server. A malformed result is printed
        // and otherwise ignored.
        LogProxy.d(TAG, "setOnSharedListener: ");
        //分享完成之后需要记录分享的内容
        try {
            mWebviewPresenter.sharedToServer(json, channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        // Also hides mContainer, the skeleton host. Page-finished goes through here, while error
        // callbacks only close the dialog.
        hideProgressDialog();
        if(mContainer!=null) {
            mContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.ll_main);
    }

    @Override
    public void doOnPageFinished() {
        hideLoading();
    }

    @Override
    public void doOnReceivedError(int errorCode) {
        hideProgressDialog();
    }

    @Override
    public void doOnReceivedSslError() {
        hideProgressDialog();
    }

    @Override
    public void doOnPageStarted() {

    }

    @Override
    public void onWebViewActivityResult(int requestCode, int resultCode, Intent data){
        // Picker and file-chooser results are handed to the web view's own handler, which owns
        // those request codes.
        mBridgeWebview.onWebViewActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onWebViewRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        mBridgeWebview.onWebViewRequestPermissionResult(requestCode,permissions,grantResults);
    }

    /**
     * 接收h5的数据
     *
     * @param type 调用类型
     * @param json 数据
     * @return 返回值
     */
    @Override
    public Object dispatch2NativeMsg(String type, JSONObject json) {
        // Every branch returns null. Unknown types fall through without effect.
        switch (type) {
            case "getThirdAppInfo":
                mWebviewPresenter.getThirdAppInfo(String.valueOf(appId));
                break;
            case "title":
                String title = json.optString("title");
                setTitleName(title);
                // The title is stored under the URL last reported by setChangedUrl, so going back
                // to that page restores it in setUrlTitle.
                mUrlTitle.put(mChangeUrl, title);
                break;
            case "iv_share":
                setIvShare(
                        json.optString("url"),
                        json.optString("title"),
                        json.optString("content"),
                        json.optString("description"),
                        json.optString("imageUrl"),
                        json.optString("id")
                );
                break;
            case "local_storage":
                //当h5页面存在local_storage型时缓存
                setLocalStorage(json.optString("data"));
                break;
            case "need_onresume":
                isNeedOnResume = true;
                break;
            case "close_share":
                setIvShareHide();
                break;
            case "hideTitleBar":
                setToolBarHide(json);
                break;
            case "show_custom_view":
                // The view and the callback travel as raw objects inside the JSON, and opt returns
                // them uncast.
                showCustomView(((View) json.opt("view")), ((WebChromeClient.CustomViewCallback) json.opt("customViewCallback")));
                break;
            case "hide_custom_view":
                hideCustomView();
                break;
            case "login":
                setIfCallback(json.optBoolean("isNeedH5Callback"),json.optBoolean("isLoginCallback"));
                break;
            case "set_titlebar_btn":
                setRightIconByH5Control(json.optString("url"));
                break;
            case "show_skeleton":
                if(mContainer!=null) {
                    mContainer.setVisibility(View.VISIBLE);
                }
                if(skeletonScreen!=null) {
                    skeletonScreen.show();
                }
                break;
            case "hide_skeleton":
                if(mContainer!=null) {
                    mContainer.setVisibility(View.GONE);
                }
                if(skeletonScreen!=null) {
                    skeletonScreen.hide();
                }
                break;
            case "hide_status_bar":
            case "show_status_bar":
            case "show_bottom_bar":
            case "hide_bottom_bar":
            case "statusbar_theme_color":
                try {
                    // The type is written into the message so onWindowFocusChanged knows which
                    // action to apply. The change appears on the next focus change, not
                    // immediately.
                    json.put("type", type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                data = json;
                break;
            case "deal_with_image_share":
                dealWithImgShare(json);
                break;
            // Finishes with RESULT_OK and echoes the launching intent's "init" flag (false when
            // absent).
            case "openBankCard": {
                Intent intent = new Intent();
                intent.putExtra("init",getIntent().getBooleanExtra("init",false));
                setResult(RESULT_OK, intent);
                finish();
                break;
            } case "iflySDK":
                String typeString;
                try {
                    // Reads data.type: "start" begins recognition only when
                    // requestAudioPermissions returns true, and "cancel" stops it. A missing data
                    // object or type is printed and ignored.
                    typeString = json.getJSONObject("data").getString("type");
                    if(TextUtils.equals(typeString,"start")) {
                        if(requestAudioPermissions()){
                            speechRecognizeListener();
                        }
                    }else if(TextUtils.equals(typeString,"cancel")) {
                       canCelRecognize();
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
                break;
            case "openWebView":
                showLoading();
                // Shows loading until onGetApplicationInfo answers. The whole data object is
                // passed along with its url.
                JSONObject data = json.optJSONObject("data");
                mWebviewPresenter.getApplicationByGotoUrl(data.optString("url"),data);
                break;
            case "oauth":
                //在onResume中回传授权结果
                isNeedOauth = true;
                mOauthData = json;
                break;
            default:
                break;
        }
        return null;
    }

    public void speechRecognizeListener(){
        // The recognizer is created lazily and reused. Resetting the cancel flag lets this
        // session's final result reach the page.
        if(mRecognizer == null){
            mRecognizer = new IflytekSpeechRecognizer(this);
        }
        mCancelRecognize = false;
        mRecognizer.speechRecognize(this);
    }

    public void canCelRecognize(){
        // Setting the flag before cancelling suppresses any final result that still arrives.
        if(mRecognizer != null && mRecognizer.isListening()){
            mCancelRecognize = true;
            mRecognizer.cancelRecognize();
        }
    }



    private JSONObject mOauthData;
    private IflytekSpeechRecognizer mRecognizer;
    private boolean mCancelRecognize;
    private boolean requestAudioPermissions(){
        // Storage and audio permissions are requested with code 1111. The outcome goes to
        // onRequestPermissionsResult, which forwards it to the web view.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO};
        return PermissionUtils.getPermission(this,1111,permissions);
    }

    private void dealWithImgShare(JSONObject json) {
        // imgshare "1" takes imageUrl, "2" takes the base64 in imgdata, and any other value leaves
        // the data null.
        String imgShareType = json.optString("imgshare");
        String h5Id = json.optString("id");
        String imgData = null;
        if (TextUtils.equals(imgShareType,"1")){
            imgData = json.optString("imageUrl");
        }else if (TextUtils.equals(imgShareType,"2")){
            imgData = json.optString("imgdata");
        }
        doImgShare(imgShareType,imgData,h5Id);
    }

    public void doImgShare(String type, String imgData, String h5Id) {
        // Rebinds the share icon to image sharing, replacing any earlier share action.
        mIvShare.setVisibility(View.VISIBLE);
        mIvShortcut.setVisibility(View.GONE);
        mIvMenu.setVisibility(View.GONE);
        mIvShare.setOnClickListener(v -> goWebImgShare(type, imgData, h5Id));
    }


    /**
     * 分享图片所需model层数据
     * @param type 判断分享图片的类型 1  url  2 base64
     * @param imgData 分享图片的数据
     * @param h5Id h5的id
     */
    private void goWebImgShare(String type,String imgData,String h5Id) {
        // Logged-out users are sent straight to the login route. No callback flag is set, so
        // nothing resumes after login.
        if(LoginUtil.getInstance().isLogin()) {
            ShareBean bean = new ShareBean();
            if(!TextUtils.isEmpty(h5Id)){
                bean.setId(h5Id);
            }else {
                bean.setId(appId + "");
            }
            bean.setType("app");
            bean.setShareUrl(shareUrl);

            // Type "1" shares a URL, with an empty string when none was given. Type "2" decodes
            // base64 without line wrapping into raw bytes.
            if(TextUtils.equals("1",type)){
                bean.setImageUrl(TextUtils.isEmpty(imgData) ? "" : imgData);
            }else if(TextUtils.equals("2",type)){
                bean.setBase64(Base64.decode(imgData, Base64.NO_WRAP));
            }

            // The image form of the share sheet receives the type, so it knows which field holds
            // the picture.
            SharePopWindows sharePopWindows = new SharePopWindows(this, bean,true,type);
            sharePopWindows.setOnSharedListener(this);
            sharePopWindows.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM, 0, 0);
        }else{
            ClickHelperUtil.getInstance().doJumpNative("/login/LoginActivity");
        }
    }

    @Override
    public void setChangedUrl(String url) {
        // Called as the page navigates. It keys the next "title" message.
        mChangeUrl = url;
    }

    /**
     * 当用户的登录状态改变时触发
     *
     * @param isLogin 是否成功登陆
     */
    @Override
    public void onLoginStateChanged(boolean isLogin) {
        // Only a successful login acts, and each flag is cleared before use so it fires once.
        // isH5NeedCallback sends common data, or an empty string when the presenter returns null.
        // isLoginNeedCallback refetches third-party info or reloads the page.
        if(isLogin) {
            if(isH5NeedCallback){
                isH5NeedCallback = false;
                LifeJSBean lifeJSBean = mWebviewPresenter.makeCommonData();
                String dataJSON = "";
                if (lifeJSBean != null) {
                    dataJSON = JSON.toJSONString(lifeJSBean);
                }
                mBridgeWebview.executeCallback(dataJSON);
            }else if(isLoginNeedCallback){
                isLoginNeedCallback = false;
                if(isThirdApp){
                    mWebviewPresenter.getThirdAppInfo(String.valueOf(appId));
                }else {
                    mBridgeWebview.reload();
                }
            }
        }
    }

    @Override
    public void hideProgressDialog(){
        // Every dialog hide also hides the skeleton, so load errors and finished requests both
        // remove it.
        super.hideProgressDialog();
        if (skeletonScreen != null) {
            skeletonScreen.hide();
        }
    }

    /**
     * Keyed by each result's sn. The linked map keeps arrival order, and a repeated sn replaces
     * its text. A new session clears it in onBeginOfSpeech.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    @Override
    public void onBeginOfSpeech() {
        mIatResults.clear();
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }

    @Override
    public void onEndOfSpeech() {
    }

    private void sendSpeechResult() {
        // Nothing is sent after a cancel. Otherwise the parts are joined in arrival order (e.g.
        // "ab" then "c" gives "abc"), and an empty result still sends resultStr "" in the same
        // iflySDK message shape.
        if(!mCancelRecognize){
            StringBuffer resultBuffer = new StringBuffer();
            for (String key : mIatResults.keySet()) {
                resultBuffer.append(mIatResults.get(key));
            }

            JSONObject responseData = new JSONObject();
            JSONObject data = new JSONObject();
            if(!TextUtils.isEmpty(resultBuffer.toString())){
                try {
                    data.put("resultStr",resultBuffer.toString());
                    responseData.put("type","iflySDK");
                    responseData.put("reqid","");
                    responseData.put("data",data);
                    mBridgeWebview.executeCallback(responseData.toString());
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }else {
                try {
                    data.put("resultStr","");
                    responseData.put("type","iflySDK");
                    responseData.put("reqid","");
                    responseData.put("data",data);
                    mBridgeWebview.executeCallback(responseData.toString());
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onVolumeChanged(int i, byte[] bytes) {

    }

    @Override
    public void onResult(RecognizerResult recognizerResult, boolean isLast) {
        // Each partial result is stored. Only the last one triggers the single message to the
        // page.
        printResult(recognizerResult);
        if (isLast) {
            sendSpeechResult();
        }
    }

    @Override
    public void onError(SpeechError speechError) {
        // Errors are only logged, so the page gets no message for a failed session.
        LogProxy.d(TAG, "onError: "+speechError.getErrorCode()+"::"+speechError.getErrorDescription());
    }

    private void printResult(RecognizerResult results) {
        // The text comes from the parser, while sn is read from the raw JSON. If parsing fails, sn
        // stays null and the linked map still accepts it as a key.
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK sees the result first, and the web view then gets it for its own requests,
        // such as the video picker's code 108.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        onWebViewActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the web view can act on grants it or the speech start requested.
        mBridgeWebview.onWebViewRequestPermissionResult(requestCode,permissions, grantResults);
    }
}
