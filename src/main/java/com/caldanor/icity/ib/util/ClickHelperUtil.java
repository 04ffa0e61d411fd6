/*
 * Turns IcityBean click descriptors and fixed targets into screen launches through ARouter paths,
 * mostly without reading any result. doJumpWithCheck and doJump dispatch on the bean's type. Web
 * and app types, plus unknown types, pass through doJumpFingerprint, which checks login state, the
 * bean's security level and the user's fingerprint setting before it opens a web view, a password
 * check or a fingerprint dialog. Native types are dispatched again on the bean's code in
 * doJumpNative. Some of those codes first call a backend over HTTP and pick the target from the
 * reply on the main thread. One shared instance is reached through getInstance, so its
 * fragment-switch listener and module name are shared by every caller.
 */
package com.caldanor.icity.ib.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.AuthUserInfoBean;
import com.caldanor.icity.base.el.ELPublicApiHelper;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.R;
import com.caldanor.icity.ib.el.BottomTab;
import com.caldanor.icity.ib.el.IcityElModuleApi;
import com.caldanor.icity.ib.fingerprint.FingerprintAuthDialogFragment;
import com.caldanor.icity.ib.fingerprint.FingerprintUserBean;
import com.caldanor.icity.ib.fingerprint.FingerprintUtil;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.uhelper.DirectJumpInvolvedEnter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

/**
 * <div>
 * description：icity click helper for others
 * <div>
 */
public class ClickHelperUtil {
    /**
     * 跳转类型分组
     */
    public static final String TYPE_APP = "app";
    /**
     * Each TYPE_ value is matched against IcityBean.getType() in doJump and isCheckedJumpType.
     * TYPE_WEB and TYPE_APP share one branch, and any type not listed there falls to the
     * fingerprint check with isForResult forced to false.
     */
    public static final String TYPE_NATIVE = "native";
    public static final String TYPE_NEWS = "news";
    public static final String TYPE_WEB = "web";
    public static final String TYPE_WEB_WARNING = "web_warning";
    public static final String TYPE_WX_APPLET = "applet";
    public static final String TYPE_SOCIAL_CARD = "A_social";
    public static final String TYPE_ADVERT = "advert";
    /**
     * 新闻code集合
     */
    public static final String CODE_NEWS = "N_news";
    /**
     * These codes are matched against IcityBean.getCode() in doJumpNative. CODE_NEWS and
     * CODE_SQUARE only switch tabs through mChangeFragmentListener, at positions 1 and 3, while
     * CODE_SQUARE_NEW_TYPE opens its own activity.
     */
    public static final String CODE_SQUARE = "N_square";
    //新版论坛
    public static final String CODE_SQUARE_NEW_TYPE = "N_NEW_square";
    private static final String CODE_LIVE_STREAM = "N_LIVE_STREAM";
    private static final String CODE_LIVE_PLAY = "N_LIVE_PLAY";
    private static final String CODE_WALLET = "N_wallet";
    private static final String CODE_INVITE = "N_invite";
    private static final String CODE_COLLECTION = "N_collection";
    private static final String CODE_POINT = "N_point";
    private static final String CODE_SCAN = "N_scan";
    private static final String CODE_MESSAGE = "N_message";
    private static final String CODE_CIRCUM = "N_Around";
    private static final String CODE_MY_FRIEND = "N_myfriend";
    private static final String CODE_SETTING = "N_Setting";
    private static final String CODE_USERINFO_ENTER = "N_PersonalInformation";
    private static final String CODE_USER_AVATOR = "N_UploadHeadIcon";
    private static final String CODE_USER_NICKNAME = "N_Nickname";
    public static final String CODE_ACCOUNT_VERIFY_ENTER = "N_RealNameAuthentication";
    private static final String CODE_ACCOUNT_FACE_VERIFY = "N_FaceAuthentication";
    private static final String CODE_ACCOUNT_PHONE_VERIFY = "N_PhoneAuthentication";
    private static final String CODE_SAFE_CENTER = "N_SecurityCenter";
    private static final String CODE_USER_DELIVER_ADDRESS = "N_ReceivingAddress";
    private static final String CODE_FEEDBACK = "N_HelpFeedback";
    private static final String CODE_USER_QRCODE = "N_MineQRCode";
    private static final String CODE_USER_CITYCODE = "N_CityCode";

    private static final String CODE_GOVERMENT_SERVICE = "N_govAggre";

    /**
     * Extra key sent as true to the verification screen only when an already authenticated user
     * opens face or phone verification.
     */
    private static final String KEY_IS_SHOW_VERIFIED = "keyIsVerified";
    private static final int QRCODE_SCAN = 103;
    private static final String TAG = "ClickHelperUtil";

    /**
     * Called without a null check for CODE_NEWS and CODE_SQUARE, so setChangeFragmentListener must
     * run on the shared instance before those codes are clicked.
     */
    private ChangeFragmentListener mChangeFragmentListener;//fragment切换监听器

    /**
     * Forwarded as the "module_code" extra on both web view launches in doJumpWeb.
     */
    private String moduleName;//模块名称

    /**
     * Request code for the for-result web view launch in doJumpWeb, so the top activity receives
     * that result under 103.
     */
    private static final int USER_PROFILE_REFRESH = 103;

    /**
     * 我的-二级页面
     */
    private static final String CODE_TAB_SECOND = "N_tabbarSecond";


    /**
     * 直接jump webview
     */
    public static void doJumpWebNoResult(String arouter, IcityBean icityBean) {
        // Launches with no request code, so the caller gets no result back. The bean travels as a
        // Parcelable under "icityBean", the same key every bean launch in this class uses.
        ARouter.getInstance().build(arouter).withParcelable("icityBean", icityBean).navigation();
    }

    public static void doJumpWebNoResult(IcityBean icityBean) {
        ARouter.getInstance().build("/web/WebviewActivity").withParcelable("icityBean", icityBean).navigation();
    }

    /**
     * Same as the one-argument form, plus a "cityCode" extra for the web view.
     */
    public static void doJumpWebNoResult(IcityBean icityBean,String cityCode) {
        ARouter.getInstance().build("/web/WebviewActivity")
                .withParcelable("icityBean", icityBean)
                .withString("cityCode", cityCode)
                .navigation();
    }

    /**
     * 直接jump 新闻详情
     */
    public static void doJumpOldNewsDetail(int newsId) {
        ARouter.getInstance().build("/news/NewsDetailActivity").withInt("newsId", newsId).navigation();
    }
    /**
     * 跳转至意见反馈
     */
    public static void doJumpFeedback() {
        // Opens the same assistant feedback screen that CODE_FEEDBACK opens in doJumpNative.
        ARouter.getInstance().build("/unfeedback/FeedbackAIAssistantActivity").navigation();
    }

    /**
     * 跳转至意见反馈详情
     */
    public static void doJumpFeedbackDetail(String questionId) {
        ARouter.getInstance().build("/feedback/FeedbackDetailActivity")
                .withString("id", questionId)
                .navigation();
    }

    /**
     * 跳转至我的好友
     */
    public static void doJumpMyFriends() {
        ARouter.getInstance().build("/friend/MyFriendsActivity").navigation();
    }

    /**
     * 跳转至好友请求列表
     */
    public static void doJumpFriendsReq() {
        ARouter.getInstance().build("/friend/FriendsReqListActivity").navigation();
    }

    /**
     * 搜索 jump
     */
    public static void doJumpSearch(String arouter) {
        // Always adds type "home", whatever route is passed in.
        ARouter.getInstance().build(arouter).withString("type", "home").navigation();
    }

    /**
     * 切换城市 jump
     */
    public static void doJumpCityChose(String comeFrom) {
        ARouter.getInstance().build("/city/CityChoseNewActivity").withString("comeFrom", comeFrom).navigation();
    }

    /**
     * Opens a route with no extras; doJumpNative and the reply callbacks below use it for screens
     * that take no arguments.
     */
    public void doJumpNative(String arouter) {
        ARouter.getInstance().build(arouter).navigation();
    }

    /**
     * 检测应用是否需要进行登陆校验（指纹、密码校验）
     */
    public void doJumpWithCheck(IcityBean icityBean, String cityCode, boolean isForResult) {
        // Third-party apps skip the type dispatch and go straight to the OAuth-or-web path. That
        // launch is always for-result, whatever isForResult says, and cityCode is passed in the
        // comeFrom slot.
        if (TextUtils.equals(icityBean.getAppType(), "thirdParty")) {
            doJumpWebWithOauth(icityBean, cityCode, true);
        } else {
            doJump(icityBean, cityCode, isForResult);
        }
        // A closePre of "1" finishes whatever getTopActivity returns once the jump has been
        // issued, unless the jump awaits a result or went through doJumpFingerprint, which
        // applies closePre itself.
        if (TextUtils.equals(icityBean.closePre, "1") && !isForResult
                && !TextUtils.equals(icityBean.getAppType(), "thirdParty") && !isCheckedJumpType(icityBean.getType())) {
            BaseApplication.getTopActivity().finish();
        }
    }

    /**
     * Answers whether doJump would route this type into doJumpFingerprint. It returns true for
     * web, app and every unlisted type, and false for the listed types and for null, which doJump
     * ignores.
     */
    private static boolean isCheckedJumpType(String type) {
        if (type == null) {
            return false;
        }
        switch (type) {
            case TYPE_WEB_WARNING:
            case TYPE_NATIVE:
            case TYPE_NEWS:
            case TYPE_ADVERT:
            case "news_tuji":
            case "news_common":
            case "news_special":
            case TYPE_WX_APPLET:
                return false;
            default:
                return true;
        }
    }


    /**
     * jump web
     */
    private void doJumpWebWithOauth(IcityBean icityBean, String comeFrom, boolean result) {
        // When OauthHelper.dealOauth returns false, the plain web view opens instead; when it
        // returns true, nothing more happens here. comeFrom is forwarded as doJumpWeb's cityCode.
        if (!OauthHelper.dealOauth(icityBean, comeFrom, result)) {
            doJumpWeb(icityBean, comeFrom, result);
        }
    }

    private void doJumpWeb(IcityBean icityBean, String cityCode, boolean isForResult) {
        // A true result from StringUtil.isValidate on gotoUrl stops the launch with a generic
        // toast, so nothing opens for that bean.
        if (StringUtil.isValidate(icityBean.gotoUrl)) {
            IcityToast.getInstance().showToast(BaseApplication.getTopActivity(), ResourcesUtil.getString(BaseApplication.getInstance(), R.string.bicity_appliocation_toast));
            return;
        }
        // The for-result launch goes through the top activity with request code 103 and carries no
        // cityCode extra. The plain launch adds cityCode but returns nothing.
        if (isForResult) {
            ARouter.getInstance().build("/web/WebviewActivity")
                    .withParcelable("icityBean", icityBean)
                    .withString("module_code", moduleName)
                    .navigation(BaseApplication.getTopActivity(), USER_PROFILE_REFRESH);
        } else {
            ARouter.getInstance().build("/web/WebviewActivity")
                    .withParcelable("icityBean", icityBean)
                    .withString("module_code", moduleName)
                    .withString("cityCode", cityCode)
                    .navigation();
        }

    }

    /**
     * jump to next activity
     */
    public void doJump(IcityBean icityBean, boolean isForResult) {
        // Third-party beans go straight to doJumpWeb as a for-result launch, skipping OAuth and
        // every security check. Other beans use the three-argument dispatch with an empty
        // cityCode.
        if (TextUtils.equals(icityBean.getAppType(), "thirdParty")) {
            doJumpWeb(icityBean, "", true);
        } else {
            doJump(icityBean, "", isForResult);
        }
    }

    /**
     * jump to next activity
     *
     * @param isForResult 是否跟web交互 防止广场在selectphoto 的时候跳转问题
     */
    public void doJump(IcityBean icityBean, String cityCode, boolean isForResult) {
        String code = icityBean.getCode();
        // Clicks from the "广场" source are refused with a toast when isValidate(code) is false and
        // the code starts with none of H, W or N. For example, code "A1" from that source is
        // refused if isValidate returns false for it, while "W1" passes this gate.
        if ("广场".equals(icityBean.getComefrom()) && !StringUtil.isValidate(code) && !code.startsWith("H") && !code.startsWith("W") && !code.startsWith("N")) {//判断是否能够跳转
            IcityToast.getInstance().showToast(BaseApplication.getTopActivity(), ResourcesUtil.getString(BaseApplication.getInstance(), R.string.bicity_appliocation_toast));
            return;
        }
        String type = icityBean.getType();
        // A null type launches nothing here.
        if (type == null) {
            return;
        }
        switch (type) {
            case TYPE_WEB_WARNING:
                doJumpWarning(icityBean);
                break;
            case TYPE_WEB:
            case TYPE_APP:
                // A non-empty disableTip blocks web and app entries and is shown as the toast text
                // instead of a launch.
                if (TextUtils.isEmpty(icityBean.disableTip)) {
                    doJumpFingerprint(icityBean, cityCode, isForResult);
                } else {
                    IcityToast.getInstance().showToast(BaseApplication.getInstance(), icityBean.disableTip);
                }
                break;
            case TYPE_NATIVE:
                doJumpNative(icityBean);
                break;
            case TYPE_NEWS:
                doJumpNewsDetail(icityBean);
                break;
            case TYPE_ADVERT:
                // Adverts open the web view directly, bypassing the login, fingerprint and OAuth
                // checks, and drop the cityCode.
                doJumpWeb(icityBean, "", isForResult);
                break;
            case "news_tuji":
                // The news_ types read the numeric id. Picture sets and specials get it as a
                // String extra; common news gets it as an int plus the whole bean.
                doJumpTuJi(icityBean.getId() + "");
                break;
            case "news_common":
                doJumpToNewsDetail(icityBean.getId(), icityBean);
                break;
            case "news_special":
                doJumpSpecial(icityBean.getId() + "");
                break;
            case TYPE_WX_APPLET:
                // Mini-program launches pass appletId, path and tag from the bean, with null as
                // the last argument.
                WXAppletHelper.startWXApplet(BaseApplication.getInstance(), icityBean.appletId, icityBean.path, icityBean.tag, null);
                break;
            default:
                // Unknown types still pass the security checks, but always as a plain launch even
                // when isForResult is true.
                doJumpFingerprint(icityBean, cityCode, false);

        }
    }

    /**
     * 验证指纹注册情况
     */
    private void doJumpFingerprint(IcityBean icityBean, String comefrom, boolean isForResult) {
        // Signed-out users skip every security check and go straight to the OAuth-or-web path; the
        // fingerprint and password gates apply only to a logged-in user.
        if (!LoginUtil.getInstance().isLogin()) {//region 判断登陆
            doJumpWebWithOauth(icityBean, comefrom, isForResult);
            // On each path below that launches directly, a closePre of "1" finishes the top
            // activity right after the launch is issued.
            if (TextUtils.equals(icityBean.closePre, "1"))
                BaseApplication.getTopActivity().finish();
            return;
        }
        FingerprintUtil mFingerprintUtil = new FingerprintUtil(BaseApplication.getTopActivity());//endregion

        String security = icityBean.getSecurity();

        // A bean that demands fingerprint on a device with no enrolled fingerprint is let through
        // with no check instead of being blocked.
        if (!mFingerprintUtil.isRegisteredFingerprint() && (TextUtils.equals("fingerprint", security))) {//region 如果手机尚未注册指纹
            doJumpWebWithOauth(icityBean, comefrom, isForResult);
            if (TextUtils.equals(icityBean.closePre, "1"))
                BaseApplication.getTopActivity().finish();
            return;
        }//endregion

        // intOpen is the current user's fingerprint setting: a value above zero enables the checks
        // below, and only 2 triggers the fingerprint dialog. For example, security "fingerprint"
        // on an enrolled device with intOpen 1 matches neither the dialog branch nor the password
        // branch, so the else branch launches directly.
        FingerprintUserBean fingerprintUserBean = FingerprintUtil.getCurrentUser();
        int isOpenFP = fingerprintUserBean.intOpen;
        if (isOpenFP > 0) {//region 如果用户注册成功并开启指纹验证

            // FingerprintUserBean.isPersonalChecked is a static flag shared across calls; while it
            // is true, fingerprint beans fall to the direct launch.
            if (TextUtils.equals("fingerprint", security) && !FingerprintUserBean.isPersonalChecked && isOpenFP == 2) {// region 用户正在使用指纹，并且还未通过验证
                // Security is downgraded to "normal" before the bean is placed in the dialog
                // arguments, so the bean the dialog carries no longer requests a check. closePre
                // is not applied on this path.
                icityBean.setSecurity("normal");

                FingerprintAuthDialogFragment fragment = new FingerprintAuthDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("icityBean", icityBean);
                fragment.setArguments(bundle);
                // Without a current AppCompatActivity the dialog is not shown, and since nothing
                // else runs, the click does nothing.
                if (BaseApplication.getCurrentAppCompatActivity() != null) {
                    fragment.show(BaseApplication.getCurrentAppCompatActivity().getSupportFragmentManager(), "finger_print_app");
                }//endregion
            } else if (TextUtils.equals("password", security)) {// region 用户正在使用密码，并且使用密码登陆，之后再跳转流程不变
                // The bean gets the same downgrade before it is handed to the password screen with
                // type "type_pwd_4_nothing". With closePre "1", the top activity is finished right
                // after navigation.
                icityBean.setSecurity("normal");
                ARouter.getInstance().build("/user/CheckPwdActivity").withString("title", "验证身份").withParcelable("icityBean", icityBean).withString("type", "type_pwd_4_nothing").navigation();
                if (TextUtils.equals(icityBean.closePre, "1"))
                    BaseApplication.getTopActivity().finish();//endregion
            } else {
                doJumpWebWithOauth(icityBean, comefrom, isForResult);// region 其余情况直接放行
                if (TextUtils.equals(icityBean.closePre, "1"))
                    BaseApplication.getTopActivity().finish();
            }
        } else if (TextUtils.equals("password", security)) {// region 如果 security是password 则需要进入输入密码的验证界面
            icityBean.setSecurity("normal");
            ARouter.getInstance().build("/user/CheckPwdActivity").withString("title", "验证身份").withParcelable("icityBean", icityBean).withString("type", "type_pwd_4_nothing").navigation();
            if (TextUtils.equals(icityBean.closePre, "1"))
                BaseApplication.getTopActivity().finish();//endregion
        } else {//用户未开启指纹验证则直接跳转webview
            doJumpWebWithOauth(icityBean, comefrom, isForResult);
            if (TextUtils.equals(icityBean.closePre, "1"))
                BaseApplication.getTopActivity().finish();
        }//endregion
    }

    /**
     * *资讯跳转
     */
    private void doJumpNewsDetail(IcityBean icityBean) {
        // Opens the news detail by int id with the bean's fromPage; unlike doJumpToNewsDetail, it
        // does not pass the bean itself.
        ARouter.getInstance().build("/news/NewsDetailActivity")
                .withInt("newsId", icityBean.getId())
                .withString("frompage", icityBean.getFromPage()).navigation();
    }

    /**
     * 跳转警示webview
     */
    private void doJumpWarning(IcityBean icityBean) {
        // Routes the whole bean to the warning web view with no request code.
        doJumpWebNoResult("/web/WarningWebViewActivity", icityBean);
    }

    /**
     * *native跳转
     */
    private void doJumpNative(IcityBean icityBean) {
        // Switches on getCode(), so the code must be non-null, because a switch on a null String
        // throws NullPointerException.
        switch (icityBean.getCode()) {
            case CODE_USER_QRCODE:
                dealIsGetLicense();
                break;
            case CODE_FEEDBACK:
                doJumpNative("/unfeedback/FeedbackAIAssistantActivity");
                break;
            case CODE_USER_NICKNAME:
            case CODE_USERINFO_ENTER:
            case CODE_USER_AVATOR:
                doJumpNative("/user/UserInfoEditActivity");
                break;
            case CODE_LIVE_STREAM:
                ARouter.getInstance().build("/livevideo/LiveVideoActivity").navigation();
                break;
            case CODE_LIVE_PLAY:
                // The bean's comment field carries the value sent as liveUserPhone.
                ARouter.getInstance().build("/livevideo/LivePlayActivity").withString("liveUserPhone", icityBean.comment).navigation();
                break;
            case CODE_WALLET:
                doJumpNative("/wallet/NewWalletActivity");
                break;
            case CODE_INVITE:
                // Builds a fresh bean with the fixed invite URL and level 2 instead of reusing the
                // clicked one.
                IcityBean icityBeanInner = new IcityBean();
                icityBeanInner.setName(ResourcesUtil.getString(BaseApplication.getInstance(), R.string.bicity_inviet));
                icityBeanInner.setGotoUrl("https://city-portal.example/icity/apps/invitationFriends/index.html");
                icityBeanInner.setLevel(2);
                doJumpWebNoResult("/web/InviteWebView", icityBeanInner);
                break;
            case CODE_NEWS:
                mChangeFragmentListener.toChangeFragment(1);
                break;
            case CODE_SQUARE:
                mChangeFragmentListener.toChangeFragment(3);
                break;
            case CODE_SQUARE_NEW_TYPE:
                doJumpNative("/square/SquareActivity");
                break;
            case CODE_POINT:
                // Points need a login; for logged-in users, nothing opens until the isExchangedQcs
                // reply arrives.
                if (LoginUtil.getInstance().isLogin()) {
                    getIsExchangeQCS();
                } else {
                    doJumpNative("/login/LoginActivity");
                }
                break;
            case CODE_SCAN:
                // The watcher is registered before the permission screen opens, so it is in place
                // when that screen reports back. Only a granted type-2 permission, the same type
                // sent to the screen, opens the scanner.
                PermissionResult.getInstance().registerPermissionStateWatcher(new PermissionResult.PermissionStateWatcher() {
                    @Override
                    public void onPermissionStateChanged(int permissionType, boolean isGrantPermissionSuccess) {
                        if (isGrantPermissionSuccess && permissionType == 2) {
                            doJumpNative("/scan/ScanActivity");
                        }
                    }
                });
                ARouter.getInstance().build("/base/BasePermissionRemindActivity").withString("title", "扫一扫").withInt("type", 2).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
                break;
            case CODE_MESSAGE: {
                // The main module API may be absent; then the click does nothing instead of
                // switching tabs.
                IcityElModuleApi.MainMessageApi mainMessageElApi = ELPublicApiHelper.getModuleApi(IcityElModuleApi.MainMessageApi.class);
                if (mainMessageElApi != null) {
                    mainMessageElApi.changeBottomTab(BottomTab.MESSAGE_TAB.getmPosition());
                }
                break;
            }
            case CODE_CIRCUM: {
                IcityElModuleApi.MainMessageApi mainMessageElApi = ELPublicApiHelper.getModuleApi(IcityElModuleApi.MainMessageApi.class);
                if (mainMessageElApi != null) {
                    mainMessageElApi.changeBottomTab(BottomTab.CIRCUM_TAB.getmPosition());
                }
                break;
            }
            case CODE_TAB_SECOND:
                // The second-level tab code is accepted but opens nothing.
                break;
            case CODE_USER_CITYCODE:
                dealUserCityCode();
                break;
            case CODE_SAFE_CENTER:
                doJumpNative("/user/SafeCenterActivity");
                break;
            case CODE_USER_DELIVER_ADDRESS:
                doJumpNative("/user/AddressActivity");
                break;
            case CODE_ACCOUNT_FACE_VERIFY:
            case CODE_ACCOUNT_PHONE_VERIFY:
            case CODE_ACCOUNT_VERIFY_ENTER:
                // All three verification codes share one handler, which branches on the code and
                // on the user's authentication state.
                startActivityWithAuth(icityBean.getCode());
                break;
            case CODE_SETTING:
                doJumpNative("/setting/SettingNewActivity");
                break;
            case CODE_MY_FRIEND:
                doJumpMyFriends();
                break;
            case CODE_GOVERMENT_SERVICE:
                doJumpNative("/gov/MultiWebviewActivity");
                break;
            case "news_tuji":
                doJumpTuJi(icityBean.getId() + "");
                break;
            case "news_common":
                doJumpToNewsDetail(icityBean.getId(), icityBean);
                break;
            case "news_special":
                doJumpSpecial(icityBean.getId() + "");
                break;
            default:
                // Any other code sends the user to login, tagged "ClickHelper".
                LoginUtil.getInstance().toLogin("ClickHelper");

        }
    }

    /**
     * 拉取二维码相关信息
     */
    private void dealIsGetLicense() {
        // Posts an empty JSON body with headers and handles the reply on the main thread. Any
        // reply code other than "0000", and any request error, falls back to dealWithQRCode with
        // empty strings, which opens the plain QR code screen.
        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://city-portal.example/usercenter/burialPoint/getMyQRCodeIfPwd")
                .post()
                .params(new JSONObject())
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        String isNeed = dataObject.optString("isNeed");
                        String isNeedPassWord = dataObject.optString("isNeedPassword");
                        String url = dataObject.optString("url");

                        dealWithQRCode(isNeed, url, isNeedPassWord);
                    } else {
                        dealWithQRCode("", "", "");
                    }
                }, throwable -> dealWithQRCode("", "", ""));
    }

    /**
     * Only isNeed "1" leads to the identity path, and there the url must pass the isValidate check
     * or nothing opens. For example, ("1", url, "0") builds an app bean with security "normal".
     * doJump sends it through doJumpFingerprint, where "normal" matches neither fingerprint nor
     * password, so the web view opens directly.
     */
    private void dealWithQRCode(String isNeed, String url, String isNeedPassWord) {
        // 是否显示身份验证
        if (TextUtils.equals("1", isNeed)) {
            // jump to webview
            if (!StringUtil.isValidate(url)) {
                IcityBean icityBean = new IcityBean();
                icityBean.setLevel(2);
                icityBean.setGotoUrl(url);
                icityBean.setType("app");
                icityBean.setSecurity("normal");
                // 是否显示密码验证
                if (TextUtils.equals("1", isNeedPassWord)) {
                    // When isNeedPassword is "1", the password check comes first and the bean is
                    // handed to that screen instead of being launched here.
                    ARouter.getInstance().build("/user/CheckPwdActivity").withString("title", "验证身份")
                            .withString("type", "type_pwd_4_nothing").withParcelable("icityBean", icityBean).navigation();
                } else {
                    doJump(icityBean, false);
                }
            }
        } else {
            // jump to qrcode activity
            ARouter.getInstance().build("/cert/QRCodeActivity").withBoolean("isNeed", false)
                    .withString("imgpath", SpHelper.getInstance().getUserInfoBean().getImgUrl())
                    .withString("nickname", SpHelper.getInstance().getUserInfoBean().getNickName())
                    .navigation();
        }
    }

    private void dealUserCityCode() {
        try {
            // The navigation is issued before the reflective lookup, so a missing class only
            // prints a stack trace and does not stop the screen from opening. The loaded class is
            // handed to DirectJumpInvolvedEnter.
            ARouter.getInstance().build("/user/AccountNumberShowActivity").withString("comefrom", "direct_jump").navigation();
            Class className = Class.forName("com.caldanor.comp_user_center.userinfo.activity.AccountNumberShowActivity");
            new DirectJumpInvolvedEnter(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();

        }
    }

    /**
     * 实名验证相关
     */
    private void startActivityWithAuth(String accountType) {
        // Branches on whether the current user is already authenticated; codes not listed in the
        // matching switch do nothing.
        boolean isAccountAuthentication = BaseApplication.getUserInfo().isAuthenticate();
        if (!isAccountAuthentication)
            switch (accountType) {
                case CODE_ACCOUNT_PHONE_VERIFY:
                    ARouter.getInstance().build("/auth/NormalAccountVerifyActivity").withBoolean("nameVerifyStatus", false).navigation();
                    break;
                case CODE_ACCOUNT_VERIFY_ENTER:
                case CODE_ACCOUNT_FACE_VERIFY:
                    // Face verification and the verification entry need a login, while phone
                    // verification opens without one.
                    if (LoginUtil.getInstance().isLogin()) {
                        ARouter.getInstance().build("/direct/FaceAccountVerifyActivity").withBoolean("nameVerifyStatus", false).navigation();
                    } else {
                        doJumpNative("/login/LoginActivity");
                    }
                    break;
            }
        else {
            switch (accountType) {
                case CODE_ACCOUNT_VERIFY_ENTER:
                    // The cast requires getUserInfo to return an AuthUserInfoBean here, or it
                    // throws ClassCastException. The user's real name, ID number and verified
                    // phone are sent to the verification home screen.
                    AuthUserInfoBean userInfoBean = (AuthUserInfoBean) BaseApplication.getUserInfo();
                    ARouter.getInstance().build("/auth/AccountVerifyHomeActivity")
                            .withString("myCustName", userInfoBean.realName)
                            .withString("myCustIdCard", userInfoBean.idNum)
                            .withString("myCustCheckPhone", userInfoBean.realPhoneNum)
                            .withBoolean("nameVerifyStatus", true)
                            .navigation();
                    break;
                case CODE_ACCOUNT_FACE_VERIFY:
                case CODE_ACCOUNT_PHONE_VERIFY:
                    // Authenticated users opening face or phone verification get the same screen,
                    // with both the shown-verified flag and nameVerifyStatus set to true.
                    ARouter.getInstance().build("/auth/NormalAccountVerifyActivity")
                            .withBoolean(KEY_IS_SHOW_VERIFIED, true)
                            .withBoolean("nameVerifyStatus", true)
                            .navigation();
                    break;
            }
        }
    }

    /**
     * Returns the one instance held by LAZY_INSTANCE, so every caller shares its listener and
     * module name.
     */
    public static ClickHelperUtil getInstance() {
        return LAZY_INSTANCE.clickHelperUtil;
    }


    /**
     * Receives the tab position to show: 1 for CODE_NEWS and 3 for CODE_SQUARE in doJumpNative.
     */
    public interface ChangeFragmentListener {
        void toChangeFragment(int position);
    }

    /**
     * Replaces any earlier listener on the shared instance; only one listener is kept at a time.
     */
    public void setChangeFragmentListener(ChangeFragmentListener changeFragmentListener) {
        mChangeFragmentListener = changeFragmentListener;
    }


    /**
     * Holder class whose static field is created once, when the class is first initialized by Java
     * class-initialization rules, normally through getInstance.
     */
    public static class LAZY_INSTANCE {
        static ClickHelperUtil clickHelperUtil = new ClickHelperUtil();
    }

    //查询是否已兑换五彩城，决定进入五彩城或积分页面
    public void getIsExchangeQCS() {
        // Posts an empty JSON body with headers and reads the "data" object of the reply on the
        // main thread.
        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://city-portal.example/operation/mark.2.0/isExchangedQcs")
                .post()
                .isHaveHeader(true)
                .params(new JSONObject())
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    boolean isExchanged = dataObject.optBoolean("isExchangedQcs", false);
                    // The deadline and alert flags count only when equal to 1, so a missing field
                    // or any other number means false; isExchangedQcs defaults to false when
                    // absent.
                    boolean isExchangeDeadline = dataObject.optInt("isExchangeDeadline", 0) == 1;
                    boolean isShowAlertForExchange = dataObject.optInt("isShowAlertForExchange", 0) == 1;
                    IcityBean colorfulCityBean = new IcityBean();
                    colorfulCityBean.setType("app");
                    // The colorful city bean takes url and level from the reply, with level
                    // defaulting to 2, and its title and shortcut flags default to "1". For
                    // example, data with isExchangeDeadline 0 and isExchangedQcs true gives a
                    // level-2 app bean launched through doJump(colorfulCityBean, false).
                    colorfulCityBean.setGotoUrl(dataObject.optString("url", "").toString());
                    colorfulCityBean.setName(ResourcesUtil.getString(BaseApplication.getInstance(), R.string.bicity_colorful_city));
                    colorfulCityBean.setLevel(dataObject.optInt("level", 2));
                    colorfulCityBean.isShowTopTitle = dataObject.optString("isShowTopTitle", "1");
                    colorfulCityBean.isSupportShortcut = dataObject.optString("isSupportShortcut", "1");

                    IcityBean icityBean = new IcityBean();
                    icityBean.setGotoUrl(dataObject.optString("markUrl", ""));
                    icityBean.setLevel(2);
                    icityBean.setType("app");
                    icityBean.setName(ResourcesUtil.getString(BaseApplication.getInstance(), R.string.bicity_signin));
                    icityBean.isShowTopTitle = "1";
                    icityBean.isSupportShortcut = "0";

                    // Decision table: past the deadline with the alert flag goes to the pre-page,
                    // past the deadline without it goes to the colorful city web page, and before
                    // the deadline it depends on isExchangedQcs (web page or points). Request
                    // errors show a toast and open nothing.
                    if (isExchangeDeadline) {
                        if (isShowAlertForExchange) {
                            doJumpNative("/wallet/PreColorfulCityActivity");
                        } else {
                            doJump(colorfulCityBean, false);
                        }
                    } else {
                        if (isExchanged) {
                            //点击进入五彩城
                            doJump(colorfulCityBean, false);
                        } else {
                            //点击进入积分
                            doJumpNative("/wallet/UserIntegralActivity");
                        }
                    }

                }, throwable -> {
                    IcityToast.getInstance().showToast(BaseApplication.getTopActivity(), ResourcesUtil.getString(BaseApplication.getInstance(), R.string.bicity_appliocation_toast));
                });
    }


    /**
     * 跳转至新闻资讯使用通用跳转
     */
    public void doJumpToNewsDetail(int newsId, IcityBean icityBean) {
        // Writes the title-bar-off flag and level 2 into the caller's own bean before sending it,
        // so the caller keeps seeing those changes.
        icityBean.isShowTopTitle = "0";
        icityBean.setLevel(2);
        ARouter.getInstance().build("/hj/CommonNewsDetailActivity")
                .withInt("id",newsId)
                .withParcelable("icityBean",icityBean)
                .navigation();
    }

    /**
     * Picture-set news takes the id as a String extra under "id".
     */
    public void doJumpTuJi(String newsId) {
        ARouter.getInstance().build("/hj/TujiNewsDetailActivity")
                .withString("id",newsId)
                .navigation();
    }

    /**
     * Special-topic pages also take the id as a String under "id".
     */
    public void doJumpSpecial(String newsId) {
        ARouter.getInstance().build("/hj/SubjectActivity")
                .withString("id",newsId)
                .navigation();
    }

}
