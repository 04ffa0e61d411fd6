/*
 * Hosts a bridged web view as a fragment: it reads an IcityBean from its arguments, and later from
 * the host activity's intent, then loads that bean's goto URL and answers messages the page sends
 * through dispatch2NativeMsg. Page lifecycle callbacks toggle the host's progress dialog and a
 * retry panel, and any login state change reloads the page. Fragment resume, pause, hide and stop
 * are relayed to the page as onResume messages, drive a "webview_duration" analytics event, and
 * show or remove a floating button from a module reached by reflection. Sharing, video fullscreen,
 * picked-video results and permission results are handled here or handed on to the web view or the
 * presenter.
 */
package com.caldanor.icity.busiweb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.jsbridge.IBridgeWebViewContainer;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.image.BitmapUtil;
import com.caldanor.icity.base.view.skeleton.SkeletonScreen;
import com.caldanor.icity.busiweb.contract.NewWebViewContract;
import com.caldanor.icity.busiweb.model.ThirdAppInfoBean;
import com.caldanor.icity.busiweb.presenter.WebviewPresenter;
import com.caldanor.icity.busiweb.view.ThirdAppPopUpWindow;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.ref.BaseObjectParameterBean;
import com.caldanor.icity.ib.ref.RouterClassUtil;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.IcityStringUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.share.OnSharedListener;
import com.caldanor.icity.share.ShareBean;
import com.caldanor.icity.share.SharePopWindows;
import com.caldanor.icity.web.NewBridgeWebview;
import com.caldanor.icity.web.module.DataBean;
import com.caldanor.icity.web.module.LifeJSBean;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.Glide4Engine;

import java.io.File;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ARouter under this path, so other modules can create it by route. Setup order
 * matters: onCreate reads the bean, onCreateView builds the presenter and view, and initView then
 * loads mUrl.
 */
@Route(path = "/web/WebFragment")
public class WebviewFragment extends BaseFragment implements IBridgeWebViewContainer, NewWebViewContract.View, OnSharedListener, LoginUtil.LoginStateWatcher {
    private static final String TAG = "BlockchainFragment";
    public static final String COLLECTION_STATE_CHANGED = "isCollectionStateChanged";
    /**
     * Set by the page's "need_onresume" message. Nothing in this class reads it; the public field
     * is left for other code to check.
     */
    public boolean isNeedOnResume = false;   //是否调onResume方法

    /**
     * Defaults to "app" and is reset to "app" in dealArgiments when the bean's type is empty or
     * the literal "null".
     */
    private String mType = "app";
    private String mUrl; // 需要webview加载的URL

    private FrameLayout fullscreenContainer; //コンテナ
    private View customView; //要表示的全画面ビデオプラグ
    private WebChromeClient.CustomViewCallback customViewCallback; //Webobject自身のmCustomViewCallback
    /**
     * One static params object shared by every instance; used both for the view inside the
     * fullscreen holder and for the holder inside the decor view.
     */
    public static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = //画面に拡張レイアウトパラメータ
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private NewBridgeWebview mBridgeWebview;

    private String mFromPage;
    protected IcityBean icityBean;
    private WebviewPresenter mWebviewPresenter;
    protected View mLLWarning;
    private Button mBtnFail;
    private LinearLayout mllWebFail;

    private RelativeLayout mRlTitle;
    public TextView mTvTitle;
    public TextView mTvClose;

    private RelativeLayout mRlBack;


    private String mContent;

    private RelativeLayout mRlMenu;
    private ImageView mIvMenu;
    private ImageView mIvShare;
    private ImageView mIvShortcut;
    private SharePopWindows mPopupWindow;

    private View rootView;

    private String cityCode;
    private ArrayMap<String, String> markPointMap;
    /**
     * Maps a loaded URL to its display title. dealArgiments seeds it with the start URL only when
     * both the URL and the name are non-empty; TreeMap keeps keys sorted by URL.
     */
    public Map<String, String> mUrlTitle = new TreeMap<>();
    public TextView mTvRightTitle;
    private Intent mIntent;
    private String name;
    private String appLogoUrl;
    private String description;
    private String shareUrl;
    private String isShare;
    private String isShortcut;
    private String isShowTopTitle;
    private SkeletonScreen skeletonScreen;
    /**
     * True only between onCreateView and the first onResume that follows it, so that first resume
     * does not send an onResume message to the page.
     */
    private boolean isCreated;
    private ThirdAppInfoBean thirdAppInfoBean;
    private boolean isPossibleCollectThirdApp;
    private boolean isThirdAppCollected;
    private boolean isThirdAppInfoSet = false;
    private String accessToken;
    private View mView;
    private View mWebSpreadLine;
    private int level;
    private int id;
    private ThirdAppPopUpWindow thirdAppPopUpWindow;
    private View mContainer;
    private View mToolBar;
    private String moduleName;
    private boolean isThirdApp = false;
    private boolean isThirdAppIconGet = false;
    private boolean isH5NeedCallback = false;
    private boolean isLoginNeedCallback = false;
    private boolean isCollectionStateChanged = false;

    public static WebviewFragment newInstance(String url) {
        WebviewFragment webviewFragment = new WebviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        webviewFragment.setArguments(bundle);

        return webviewFragment;
    }


    public WebviewFragment getFragment() {
        return this;
    }


    @Override
    public String getTitle() {
        return "webviewfragment";
    }


    @Override
    public void initView() {


    }

    @Override
    public void goShare(String url, String title, String content, String description, String imgUrl, String h5id, boolean isShowdel) {

        // A logged-in user gets the share popup. Otherwise the login screen opens with request
        // code 106 and "h5_with_callback" set, launched from the top activity rather than this
        // fragment, so that activity receives the result.
        if (LoginUtil.getInstance().isLogin()) {
            LogProxy.d(TAG, "goShare: " + url + " title=" + title + " content=" + content + " description=" + description + " h5id=" + h5id);
            String shareUrl = url;
            // With no explicit URL, the share link is built from h5id by getShareUrl, which
            // accepts an empty h5id.
            if (TextUtils.isEmpty(url)) {
                shareUrl = getShareUrl(h5id);
            }
            ShareBean shareBean = new ShareBean();
            if (!TextUtils.isEmpty(h5id)) {
                shareBean.setId(h5id);
            }
            shareBean.setType("app");
            shareBean.setShareUrl(shareUrl);
            // Fallbacks keep the popup filled: an empty title becomes the localized "from <app
            // name>" string, and an empty description reuses the resolved title.
            if (TextUtils.isEmpty(title)) {
                shareBean.setTitle(getString(R.string.bicity_comefrom, getString(R.string.shell_app_name)));
            } else {
                shareBean.setTitle(title);
            }

            if (TextUtils.isEmpty(imgUrl)) {
                shareBean.setImageUrl("");
            } else {
                // A non-empty image path goes through IcityStringUtil.getImgUrl before sharing. An
                // empty one is stored as "" rather than null.
                String imgUrl1 = IcityStringUtil.getImgUrl(imgUrl);
                shareBean.setImageUrl(imgUrl1);
            }
            if (TextUtils.isEmpty(description)) {
                shareBean.setDescription(shareBean.getTitle());
            } else {
                shareBean.setDescription(description);
            }
            if (!TextUtils.isEmpty(content)) {
                shareBean.setContent(content);
            }

            LogProxy.d(TAG, "initIntent: web title=" + title + "   mContent=" + content + "   description=" + description);
            // A new popup replaces mPopupWindow on every call. This fragment listens for the
            // result, which arrives in onShareResult.
            mPopupWindow = new SharePopWindows(getActivity(), shareBean);
            mPopupWindow.setOnSharedListener(this);
            mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        } else {
            ARouter.getInstance().build("/login/LoginActivity").withString("comefrom", WebviewFragment.class.getSimpleName()).withBoolean("h5_with_callback", true).navigation(BaseApplication.getTopActivity(), 106);
        }
    }

    @Override
    public void h5GoBack() {

    }

    @Override
    public void setShareIsToShow() {

    }

    @Override
    public void setUrlTitle() {

    }

    @Override
    public void setClose() {

    }


    @Override
    public void onAppInfoGot(boolean succeed, IcityBean icityBean) {
    }

    @Override
    public void onAppIconGot(boolean succeed, String url, String imgUrl) {
    }

    @Override
    public void onGetApplicationInfo(String webJson, JSONObject json) {
        // This is the answer to the "openWebView" message, which showed the progress dialog; it is
        // hidden first so it also closes when JSON parsing fails.
        hideLoading();
        try {
            // A local bean that shadows the field. The target app is described with a fixed type,
            // origin, level 2 and code, while the remaining fields come from the server JSON.
            // optString returns "" for missing keys, so absent values become empty strings, not
            // null.
            IcityBean icityBean = new IcityBean();
            icityBean.setType("app");
            icityBean.setComefrom("广场");
            icityBean.setGotoUrl(json.optString("url"));
            icityBean.setLevel(2);
            icityBean.setIsShare(json.optString("isShare"));
            icityBean.setCode("H_cloudchain");
            icityBean.setId(json.optInt("id"));
            icityBean.setImgUrl(json.optString("imgUrl"));
            icityBean.setName(json.optString("title"));
            icityBean.setDescription(json.optString("description"));
            icityBean.setContent(json.optString("content"));
            icityBean.setFromPage(mFromPage);
            icityBean.setSecurity(json.optString("security"));
            icityBean.isSupportShortcut = json.optString("isSupportShortcut");
            icityBean.isShowTopTitle = json.optString("isShowTopTitle");

            // This block runs when StringUtil.isValidate(webJson) is false. It parses webJson and
            // copies its imgUrl, id and title over the server values under the same check, then
            // always copies levelJson and hintJson.
            if (!StringUtil.isValidate(webJson)) {
                JSONObject webJSonObject = new JSONObject(webJson);
                if (!StringUtil.isValidate(webJSonObject.optString("imgUrl"))) {
                    icityBean.setImgUrl(webJSonObject.optString("imgUrl"));
                }
                if (!StringUtil.isValidate(webJSonObject.optString("id"))) {
                    icityBean.setId(Integer.parseInt(webJSonObject.optString("id")));
                }
                if (!StringUtil.isValidate(webJSonObject.optString("title"))) {
                    icityBean.setName(webJSonObject.optString("title"));
                }
                icityBean.setLevelJson(webJSonObject.optString("levelJson"));
                icityBean.setHintJson(webJSonObject.optString("hintJson"));
            }

            // Opens the described app through the shared click helper. This fragment stays where
            // it is, and the helper's checks decide how the jump is made.
            ClickHelperUtil.getInstance().doJumpWithCheck(icityBean, "", false);
        } catch (JSONException e) {
            LogProxy.w(TAG, "onGetApplicationInfo:" + e.getMessage());
        }
    }

    @Override
    public void setIvShare(String url, String title, String content, String isShowdel, String imgUrl, String h5id) {

    }

    @Override
    public void setTitleName(String mTitle) {
    }

    @Override
    public void setRightTitle() {

    }

    @Override
    public void setChangedUrl(final String url) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the bridge can finish permission requests it started on the page's behalf.
        mBridgeWebview.onWebViewRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the bridge receives chooser results, such as the video picker started with
        // request code 108 in initIntent.
        mBridgeWebview.onWebViewActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments carrying a parcelable "icityBean". Without one the fields keep their
        // defaults and mUrl stays null until initIntent supplies a bean.
        icityBean = getArguments().getParcelable("icityBean");
        if (null != icityBean) {
            dealArgiments(icityBean);
        }
        // Paired with the unregister call in onDestroy. Until then, every login state change
        // reloads mUrl.
        LoginUtil.getInstance().registerLoginStateWatcher(this);
    }

    @Override
    public String getViewName() {
        return WebviewFragment.class.getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.bweb_layout_webview, container, false);
        // Presenter created here, not in onCreate, so it exists before initView wires the web view
        // and before any page message can reach it.
        mWebviewPresenter = new WebviewPresenter(this, 2);
        isCreated = true;
        // Read once per view creation. Defaults to "-1" when no token has been stored.
        accessToken = SpHelper.getInstance().readStringPreference("accessToken", "-1");
        initView(rootView);
        return rootView;
    }

    @Override
    public void initIntent() {

        try {
            // Three mutually exclusive cases, checked in order. A returned video path is sent to
            // the page. A restart flag reopens the video picker. Otherwise the intent's bean
            // replaces the argument bean. The first two cases return early, so cityCode and
            // module_code are read only in the third case.
            mIntent = getFragmentActivity().getIntent();
            if (mIntent != null) {
                if (mIntent.getStringExtra("videoPath") != null) {//视频录制
                    String videoPath = mIntent.getStringExtra("videoPath");
                    LifeJSBean pictureJSBean = new LifeJSBean();
                    pictureJSBean.setType("shortvideo");
                    DataBean dataBean = new DataBean();
                    dataBean.setUrl(videoPath);
                    dataBean.setName("");
                    // The preview is the frame at time 0 of sourcePath, Base64-encoded, and the
                    // size is taken from that same file. The URL sent to the page is videoPath.
                    // Any failure leaves img and size unset, but the callback is still sent.
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    try {
                        String sourcePath = mIntent.getStringExtra("sourcePath");
                        media.setDataSource(sourcePath);
                        Bitmap fetchFrameAtTime = media.getFrameAtTime(0L);
                        String base64PreviewImg = BitmapUtil.bitmapToBase64(fetchFrameAtTime);
                        ArrayList<String> previewImgList = new ArrayList<>();
                        previewImgList.add(base64PreviewImg);
                        dataBean.setImg(previewImgList);
                        dataBean.setSize(getFileLength(new File(sourcePath)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // Released in finally so the retriever is freed even when frame
                            // extraction throws. A failure during release is only logged.
                            media.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    pictureJSBean.setData(dataBean);
                    mBridgeWebview.executeCallback(JSON.toJSONString(pictureJSBean));
                    return;
                }
                if (mIntent.getBooleanExtra("restartVideoSelection", false)) {
                    Bundle bundle = new Bundle();
                    // The page's maximum video duration is passed along so the picker can enforce
                    // the same limit when it is reopened.
                    bundle.putInt("maxVideoDuration", mBridgeWebview.getBridge2NativeManager().getVideoDuration());
                    Matisse.from(getFragmentActivity())
                            .choose(MimeType.ofVideo())
                            .spanCount(4)
                            .showSingleMediaType(true)
                            .theme(R.style.Matisse_Zhihu)
                            .countable(false)
                            .maxSelectable(1)
                            .imageEngine(new Glide4Engine())
                            .forResult(108, bundle);
                    return;
                }
                cityCode = mIntent.getStringExtra("cityCode");
                // This bean overwrites the one from the arguments. dealArgiments then refreshes
                // every field from it, apart from markPointMap, which it fills only once.
                icityBean = mIntent.getParcelableExtra("icityBean");
                moduleName = mIntent.getStringExtra("module_code");
                if (null != icityBean) {
                    dealArgiments(icityBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void dealArgiments(IcityBean icityBean) {
        // A third-party app is recognised solely by the exact appType value "thirdParty".
        isThirdApp = TextUtils.equals(icityBean.getAppType(), "thirdParty");
        appLogoUrl = icityBean.getImgUrl();
        mType = icityBean.getType();
        if (TextUtils.isEmpty(mType) || "null".equals(mType)) {
            mType = "app";
        }
        name = icityBean.getName();
        mUrl = icityBean.getGotoUrl();
        isShare = icityBean.getIsShare();
        isShortcut = icityBean.isSupportShortcut;
        isShowTopTitle = icityBean.isShowTopTitle;
        description = icityBean.getDescription();
        shareUrl = icityBean.getShareUrl();
        level = icityBean.getLevel();
        id = icityBean.getId();
        mContent = icityBean.getContent();
        // FLAG_SECURE on the host window blocks screenshots and screen recording for the whole
        // activity, not only this fragment. Nothing here clears the flag again.
        if (1 == icityBean.getIsScreenShot()) {
            getFragmentActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(name)) {
            mUrlTitle.put(mUrl, name);//加载首页
        }

        // Gives an analytics suffix with a leading underscore, e.g. fromPage "home" gives "_home".
        // A null or empty value falls back to "_其他".
        if ((icityBean.getFromPage() == null) || TextUtils.equals("", icityBean.getFromPage())) {
            mFromPage = "_其他";
        } else {
            mFromPage = "_" + icityBean.getFromPage();
        }
        // Built only on the first call, so a second bean from initIntent does not change the
        // tracking values recorded from the first bean.
        if (markPointMap == null) {
            markPointMap = new ArrayMap<>();
            markPointMap.put("type", mType);
            markPointMap.put("id", Integer.toString(id));
            markPointMap.put("content_code", icityBean.code);
            markPointMap.put("content_name", name);
        }

    }

    /**
     * 刷新浮窗显示状态
     */
    public void refFloatPresenter() {
        try {
            // Resolved by reflection so this module compiles and runs without the floating-button
            // module. If that class is absent, the ClassNotFoundException is logged and nothing is
            // shown.
            Class<?> classReplyMainApi = Class.forName("com.caldanor.icity.hover.presenter.FloatingBtnPresenter");
            RouterClassUtil.getInstance().routerV("showFloatingButtonAtWebview", classReplyMainApi);
            List<BaseObjectParameterBean> list = new ArrayList<>();
            // Arguments for the target method in declared-type order: the host activity as
            // Context, then the current bean, which may be null.
            list.add(new BaseObjectParameterBean(Context.class, getFragmentActivity()));
            list.add(new BaseObjectParameterBean(IcityBean.class, icityBean));
            RouterClassUtil.getInstance().callMethodInModule("showFloatingButtonAtWebview",
                    "com.caldanor.icity.hover.presenter.FloatingBtnPresenter",
                    "showFloatingButtonAtWebview", list);
        } catch (ClassNotFoundException e) {
            LogProxy.d(TAG, "con't find FloatBtnMainApi module");
        }
    }

    private String getFileLength(File file) {
        long fileSize = 0;
        if (file.exists()) {
            if (file.isFile()) {
                fileSize = file.length();
            }
        }
        // Sizes use decimal megabytes. For example, 1,234,567 bytes gives 1.234567, which is
        // rounded up to two fraction digits as "1.24" and placed into the bweb_vs_mb string. A
        // missing file, a directory or an empty file yields the literal "0MB".
        double len = fileSize / 1000000d;
        if (len > 0) {
            // The default-locale number format is used, so the decimal separator and digit
            // grouping follow the device locale.
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            // 设置精确到小数点后2位
            numberFormat.setMaximumFractionDigits(2);
            numberFormat.setRoundingMode(RoundingMode.UP);
            return String.format(getResources().getString(R.string.bweb_vs_mb), numberFormat.format(len));
        } else {
            return "0MB";
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the floating button is refreshed each time the fragment returns
        // to the foreground.
        refFloatPresenter();
        // Only resumes after the first one notify the page. The message is
        // {"type":"onResume","reqid":""}, the same one sent when the fragment becomes unhidden.
        if (!isCreated && mBridgeWebview != null) {
            try {
                JSONObject responseJsonObject = new JSONObject();
                responseJsonObject.put("type", "onResume");
                responseJsonObject.put("reqid", "");
                mBridgeWebview.sendData2Web(responseJsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Cleared after the check, so every later resume sends the message.
        isCreated = false;
        try {
            // mBridgeWebview is null after onDestroy, and exceptions from the web view's own
            // resume are swallowed so they cannot crash the lifecycle.
            if (mBridgeWebview != null)
                mBridgeWebview.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Paired with endEvent in onStop and in onHiddenChanged. A hide followed by a stop may end
        // the event twice.
        CountlyUtil.getInstance().startEvent("webview_duration");
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mBridgeWebview != null)
                mBridgeWebview.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        CountlyUtil.getInstance().endEvent("webview_duration", new ArrayMap<String, String>());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing restarts the duration event and, when a URL was given, tells the page it
        // resumed. Hiding ends the event but sends the page nothing.
        if (!hidden) {
            CountlyUtil.getInstance().startEvent("webview_duration");
            if (mBridgeWebview != null && !TextUtils.isEmpty(mUrl)) {
                try {
                    JSONObject responseJsonObject = new JSONObject();
                    responseJsonObject.put("type", "onResume");
                    responseJsonObject.put("reqid", "");
                    mBridgeWebview.sendData2Web(responseJsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            CountlyUtil.getInstance().endEvent("webview_duration", new ArrayMap<String, String>());
        }

    }

    private void initView(View view) {
        mRlTitle = view.findViewById(R.id.title_rl);
        mWebSpreadLine = view.findViewById(R.id.web_spread_line);
        // The title bar shows when isShowTopTitle is empty or "1". Any other value hides both the
        // bar and the divider line under it. The value comes from the bean read in onCreate.
        if (TextUtils.isEmpty(isShowTopTitle) || TextUtils.equals("1", isShowTopTitle)) {
            mRlTitle.setVisibility(View.VISIBLE);
        } else {
            mWebSpreadLine.setVisibility(View.GONE);
            mRlTitle.setVisibility(View.GONE);
        }
        mBridgeWebview = view.findViewById(R.id.bridge_web);
        // Configures the bridge with this fragment as its container, so page events come back
        // through dispatch2NativeMsg and the doOn* callbacks.
        mBridgeWebview.configWebView(this, 2, this.getClass().getName(), "_other", icityBean, "", false);
        mllWebFail = view.findViewById(R.id.web_fail_view_ll);
        mllWebFail.setVisibility(View.GONE);
        mBtnFail = view.findViewById(R.id.web_fail_loadingTv);
        ImageView mIvFail = view.findViewById(R.id.web_fail_iv);
        mIvFail.setImageResource(R.drawable.web_fail_loading);
        // mUrl was set by dealArgiments in onCreate. If the arguments carried no bean, it is still
        // null here.
        mBridgeWebview.loadUrl(mUrl);
    }

    @Override
    public void showFail(String message) {
        mllWebFail.setVisibility(View.VISIBLE);
        // The listener is reassigned on each failure. A retry hides the panel and reloads only
        // when the network is available; otherwise a server error toast is shown and the panel
        // stays up.
        mBtnFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetStateUtil.isNetworkAvailable(BaseApplication.getInstance())) {
                    hideFail();
                    mBridgeWebview.reload();
                } else {
                    IcityToast.getInstance().showToastShort(BaseApplication.getTopActivity(), getResources().getString(R.string.common_error_server));
                }
            }
        });
    }

    @Override
    public void hideFail() {
        mllWebFail.setVisibility(View.GONE);
    }

    @Override
    public NewBridgeWebview getBridgeWebView() {
        return mBridgeWebview;
    }

    @Override
    public Activity getFragmentActivity() {
        return super.getFragmentActivity();
    }

    public String getAppId() {
        // Always returns the string "1".
        return Integer.toString(1);
    }

    // 视频全屏参数
    public static class FullscreenHolder extends FrameLayout {

        /**
         * Black background so nothing behind the fullscreen video shows through.
         */
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consumes every touch so taps never reach the page or the views beneath the
            // fullscreen layer.
            return true;
        }
    }

    //显示自定义view webview隐藏
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {

        // Only one custom view can be shown at a time. A second request is turned down at once by
        // calling its callback's onCustomViewHidden, and the current view stays up.
        if (customView != null) {

            callback.onCustomViewHidden();

            return;
        }
        Window window = getActivity().getWindow();
        FrameLayout decor = (FrameLayout) window.getDecorView();
        fullscreenContainer = new FullscreenHolder(getActivity());
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        // The holder is added to the window's decor view, so it covers the whole activity,
        // including the title bar, rather than just this fragment's layout.
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    private void hideCustomView() {
        // Does nothing when no custom view is showing, so duplicate hide messages are harmless.
        if (customView == null) {
            return;
        }
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        // Both fields are cleared before the callback runs, so a show request made from inside the
        // callback is accepted instead of turned down.
        customView = null;
        customViewCallback.onCustomViewHidden();
        mBridgeWebview.setVisibility(View.VISIBLE);
    }


    @Override
    public void showLoading() {
        Activity activity = getFragmentActivity();
        // The dialog belongs to the host activity. Any other host type gets no loading indicator,
        // and hideLoading does nothing for it either.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgressDialog();
        }

    }

    @Override
    public void hideLoading() {
        Activity activity = getFragmentActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideProgressDialog();
        }
    }

    @Override
    public View getRootView() {
        return getView();
    }

    @Override
    public Object dispatch2NativeMsg(String msgType, JSONObject object) {
        // Every branch returns null. Unknown message types fall to default and are ignored, and
        // several known types are accepted without any action.
        switch (msgType) {
            case "local_storage":
                setLocalStorage(object.optString("data"));
                break;
            case "need_onresume":
                isNeedOnResume = true;
                break;
            case "openWebView":
                // The dialog stays up until the presenter's answer reaches onGetApplicationInfo.
                // The message must carry a "data" object holding the target "url".
                showLoading();
                JSONObject dataJson = object.optJSONObject("data");
                mWebviewPresenter.getApplicationByGotoUrl(dataJson.optString("url"), dataJson);
                break;
            case "title":
            case "iv_share":
                // "title" and "iv_share" share one path. Missing keys become "", and the values go
                // to setIvShare in the order url, title, content, description, image URL, id.
                String url = object.optString("url");
                String title = object.optString("title");
                String content = object.optString("content");
                String description = object.optString("description");
                String imageUrl = object.optString("imageUrl");
                String id = object.optString("id");
                setIvShare(url, title, content, description, imageUrl, id);
                break;
            case "hideTitleBar":
                break;
            case "https://portal.example/icityapp/app.v.2.0/getThirdApplicationInfo":
                break;
            case "show_custom_view":
                // Here the JSONObject carries live objects rather than JSON values: a View under
                // "view" and a CustomViewCallback under "customViewCallback", cast directly.
                showCustomView((View) object.opt("view"), (WebChromeClient.CustomViewCallback) object.opt("customViewCallback"));
                break;
            case "hide_custom_view":
                hideCustomView();
                break;
            case "close_share":
                break;
            default:
                return null;
        }
        return null;
    }

    private void setLocalStorage(String data) {

    }


    @Override
    public void doOnPageStarted() {
        showLoading();
    }

    @Override
    public void doOnPageFinished() {
        hideLoading();

    }

    @Override
    public void doOnReceivedError(int errorCode) {
        hideLoading();
        showFail(null);
    }

    @Override
    public void doOnReceivedSslError() {
        hideLoading();
        showFail(null);
    }

    @Override
    public void onWebViewActivityResult(int requestCode, int resultCode, Intent data) {
        mBridgeWebview.onWebViewActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWebViewRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        mBridgeWebview.onWebViewRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onAppOutOfDate(String id) {
    }

    @Override
    public void onCollectAppResult(boolean result, String type, String id) {
    }

    @Override
    public void onGetThirdAppInfo(boolean result, boolean isCollection, boolean isThirdApp, ThirdAppInfoBean thirdAppInfoBean) {
    }

    @Override
    public void onShareResult(final JSONObject data, String callbackId) {
        LogProxy.d(TAG, "setOnSharedListener: ");
        try {
            // Share results are forwarded to the presenter with the page's callback id, so the
            // presenter can report back. Only JSONException is caught and logged.
            mWebviewPresenter.sharedToServer(data, callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginStateChanged(boolean flag) {
        // Reloads the start URL on both login and logout, since the flag is not checked, so the
        // page can pick up the new session.
        if (null != mBridgeWebview) {
            mBridgeWebview.loadUrl(mUrl);
        }
    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags changes only the bits in the mask. With visible set to true, FLAG_FULLSCREEN is
        // cleared and the status bar returns; with false it is set and the status bar hides.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    private String getShareUrl(String h5id) {
        // Only the id parameter differs between the two branches: an empty h5id leaves it blank,
        // otherwise h5id is inserted as given. The city code is read from the current user info on
        // each call.
        return TextUtils.isEmpty(h5id) ? "https://portal.example/icity/apps/appShare/index.html?id=&build=287&version=5.2.7&cityCode=" + BaseApplication.getUserInfo().getCityCode() + "&appflag=cityapp" : "https://portal.example/icity/apps/appShare/index.html?id=" + h5id + "&build=287&version=5.2.7&cityCode=" + BaseApplication.getUserInfo().getCityCode() + "&appflag=cityapp";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered first so no login change can reload a web view that is about to be
        // destroyed.
        LoginUtil.getInstance().unReginsterLoginStateWatcher(this);
        if (mWebviewPresenter != null) {
            mWebviewPresenter.unSubscribe();
        }
        if (mBridgeWebview != null) {
            // Child views are removed before destroy, then the field is nulled so the null checks
            // in onResume, onPause and onLoginStateChanged skip it.
            mBridgeWebview.removeAllViews();
            mBridgeWebview.destroy();
            mBridgeWebview = null;
        }
        //销毁全局浮窗
        removeFloatView();
    }

    public void removeFloatView() {
        try {
            //浮窗移除
            Class<?> classReplyMainApi = Class.forName("com.caldanor.icity.hover.presenter.FloatingBtnPresenter");
            RouterClassUtil.getInstance().routerV("remove", classReplyMainApi);
            RouterClassUtil.getInstance().callMethodInModule("remove", "com.caldanor.icity.hover.presenter.FloatingBtnPresenter",
                    "removeFloatingButtonAtWebview");
        } catch (ClassNotFoundException e) {
            LogProxy.d(TAG, "con't find FloatBtnMainApi module");
        }
    }
}
