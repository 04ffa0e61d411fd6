/*
 * Shows the personal-center screen: a header with avatar, nickname, real-name flag and first
 * medal, and below it a stack of module views built from module info sent by the presenter.
 * onCreate creates the presenter and registers the fragment as a login-state watcher, which
 * onDestroy unregisters. onViewCreated binds the views, shows cached user data when logged in,
 * then asks the presenter for personal data and module info; the presenter answers through the
 * callbacks, which hide the progress dialog and redraw. Server profile fields are also written
 * back into the locally stored user bean, so later cached reads match the server.
 */
package com.caldanor.comp_user_center.mine;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.checkpwd.CheckPwdActivity;
import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.comp_user_center.module.CircleCardModule;
import com.caldanor.comp_user_center.module.DigitalHomeModule;
import com.caldanor.comp_user_center.module.MyGridModule;
import com.caldanor.comp_user_center.userinfo.activity.UserInfoEditActivity;
import com.caldanor.comp_user_center.userinfo.model.AppPersonalBean;
import com.caldanor.comp_user_center.userinfo.model.MedalBean;
import com.caldanor.comp_user_center.userinfo.model.UserPersonalBean;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.bean.AuthUserInfoBean;
import com.caldanor.icity.base.bean.LoginUserInfoBean;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ib.util.PictureUtils;
import com.caldanor.icity.share.OnSharedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the fragment with ARouter under this path, so other components can build it by path
 * string instead of by class reference.
 */
@Route(path = "/mine/MineFragment")
public class MineFragment extends BaseFragment implements MineContract.UserProfileView, View.OnClickListener, OnSharedListener, LoginUtil.LoginStateWatcher {

    public static final String TAG = "MineFragment";
    public static final String ALIAS_CODE_MY_FRIEND = "myFriend";
    public static final String ALIAS_CODE_ELECTRONIC_DOCUMENTS = "electronicDocuments";
    public static final String ALIAS_CODE_SIGN_IN = "sign";
    /**
     * Request code for the profile editor; onActivityResult reacts only when it comes back
     * together with result code 121.
     */
    private static final int REQUEST_CODE = 100;

    /**
     * 禁止截屏
     */
    public static final int FORBID_SCREEN_SHOT = 1;

    /**
     * Created in onCreate, which runs before onViewCreated, so it already exists when initData
     * calls it.
     */
    private MinePresenter userProfilePresenter;
    private TextView userNameTextView;
    private TextView userAccountTextView;
    private ImageView userAvatarImageView;
    /**
     * Set by updateMine and cleared right after the refetch in onResume or onHiddenChanged, so one
     * updateMine call causes exactly one module reload.
     */
    private boolean isNeedUpdate = false;
    private ImageView mIvRealNameFlag;
    private ImageView medalImageView;

    /**
     * Built once by medalPopInit from the first medal; it stays null until personal data with at
     * least one medal arrives, and a medal tap does nothing while it is null.
     */
    private BasePopupWindow mMedalPopup;
    /**
     * Last personal data from the server; medalPopInit and onOpenLicenseGet read its fields.
     */
    private UserPersonalBean userPersonalBean;
    /**
     * Anchor view for showing the medal popup.
     */
    private View mViewMain;
    /**
     * Holds the module views; cleared and refilled on each successful module fetch.
     */
    private ViewGroup mContentView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views are bound before initData starts requests whose callbacks write into them.
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userProfilePresenter = new MinePresenter(this);
        // Paired with the unregister call in onDestroy; until then onLoginStateChanged receives
        // every login change.
        LoginUtil.getInstance().registerLoginStateWatcher(this);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.user_center_fg_mine, container, false);
        // requireNonNull throws a NullPointerException if the fragment has no context here.
        DeviceUtil.getStatusBarHeight(Objects.requireNonNull(getContext()));
        // Clears all padding on the inflated root, overriding any padding set in the layout.
        view.setPadding(0, 0, 0, 0);
        return view;
    }

    private void initView(View view) {
        mViewMain = view.findViewById(R.id.ll_main);
        mContentView = view.findViewById(R.id.mine_content);
        // The avatar container and the four header views share this listener, and onClick treats
        // them all as the same profile target.
        view.findViewById(R.id.linear_layout_user_avatar).setOnClickListener(this);
        userAvatarImageView = view.findViewById(R.id.image_view_user_avatar);
        userNameTextView = view.findViewById(R.id.text_view_user_name);
        medalImageView = view.findViewById(R.id.image_view_medal);
        userAccountTextView = view.findViewById(R.id.text_view_user_account);
        mIvRealNameFlag = view.findViewById(R.id.iv_realname_flag);
        userAvatarImageView.setOnClickListener(this);
        userNameTextView.setOnClickListener(this);
        medalImageView.setOnClickListener(this);
        userAccountTextView.setOnClickListener(this);

        // Cached user data is drawn at once so the header is filled while the network request for
        // fresh data is still running.
        if (LoginUtil.getInstance().isLogin()) {
            showLocalDataOfUser(SpHelper.getInstance().getUserInfoBean());
        }

        // The message and settings entries navigate by route path with no login check in this
        // class.
        view.findViewById(R.id.mine_msg).setOnClickListener(v -> ARouter.getInstance().build("/msg/MessageActivity").navigation());
        view.findViewById(R.id.mine_setting).setOnClickListener(v -> ARouter.getInstance().build("/setting/SettingNewActivity").navigation());
    }

    /**
     * Called from onResume, so the flag follows the cached authentication state each time the
     * screen comes back.
     */
    private void setRealNameFlagState() {
        if (LoginUtil.getInstance().isLogin()) {
            boolean isAuth = SpHelper.getInstance().getUserInfoBean().isAuthenticate();
            int resId = isAuth ? R.drawable.user_center_realname_flag : R.drawable.user_unauth_flag;
            mIvRealNameFlag.setVisibility(View.VISIBLE);
            PictureUtils.loadPictureIntoView(getActivity(), "", mIvRealNameFlag, resId);
        } else {
            mIvRealNameFlag.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // The dialog is hidden by whichever runs first of onGetModulesInfo,
        // showPersonalDataOfUser, onResume or onPause.
        showProgressDialog();
        initUserInfoView();
        userProfilePresenter.getModulesInfo();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.linear_layout_user_avatar
                || viewId == R.id.image_view_user_avatar
                || viewId == R.id.text_view_user_name
                || viewId == R.id.relative_layout_user_profile
                || viewId == R.id.text_view_user_account
                || viewId == R.id.user_account_arrow) {
            // Logged-in users open the profile editor for a result; others go to the password
            // login screen.
            if (LoginUtil.getInstance().isLogin()) {
                Intent intent = new Intent(getContext(), UserInfoEditActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                // Records the click moment as epoch milliseconds in string form.
                CountlyUtil.getInstance().markTimeStamp("mine_personalInformationClicked", String.valueOf(Calendar.getInstance().getTimeInMillis()));
            } else {
                // This dialog is hidden again by onPause when the login screen covers the
                // fragment, or by onResume on return.
                showProgressDialog();
                Intent intent = new Intent(getFragmentActivity(), LoginRegisterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("login", "login_pwd");
                startActivity(intent);

            }
        } else if (viewId == R.id.image_view_medal) {
            // Dark mode is applied on every show, so a change of the setting after the popup was
            // built still takes effect.
            if (null != mMedalPopup) {
                CountlyUtil.getInstance().markPointWithoutMap("创世勋章");
                mMedalPopup.setDark(mMedalPopup.getContentView(), SpHelper.getInstance().isDarkMode());
                mMedalPopup.showAtLocation(mViewMain, Gravity.BOTTOM, 0, 0);
            }
        } else if (viewId == R.id.img_close) {
            if (mMedalPopup != null && mMedalPopup.isShowing()) {
                mMedalPopup.dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 隐藏进度条
        hideProgressDialog();
        // 根据城市编码查询
        String citeCode = SpHelper.getInstance().getUserInfoBean().getCityCode();
        // The foreigner verification request is made only when the cached city code equals this
        // literal; any other value skips it.
        if (TextUtils.equals("370100", citeCode)) {
            userProfilePresenter.checkIfForeignerVerify();
        }
        setRealNameFlagState();
        // The reload requested by updateMine runs here when the fragment resumes.
        if (userProfilePresenter != null && isNeedUpdate) {
            userProfilePresenter.getModulesInfo();
            isNeedUpdate = false;
        }
        // Starts the duration event that onStop ends with an empty segmentation map.
        CountlyUtil.getInstance().startEvent("Countly_MineDuration");
    }

    @Override
    public void onStop() {
        super.onStop();
        CountlyUtil.getInstance().endEvent("Countly_MineDuration", new ArrayMap<>());
    }

    // 两个参数都为false时显示未登录状态，否则重新请求用户数据
    private void loadUserDetail(boolean needLoadQrCode, boolean fromSwitch) {
        // 已经登录
        if (needLoadQrCode || fromSwitch) {
            // The invite QR code is fetched only when this flag is set, as on login; both true
            // cases refetch personal data.
            if (needLoadQrCode) {
                userProfilePresenter.getUserInviteQrCode();
            }
            userProfilePresenter.getPersonalDataOfUser();
        } else {
            // Resets the header to its logged-out defaults and hides the medal, account and
            // real-name views.
            userAvatarImageView.setImageResource(R.drawable.bicity_user_logo);
            userNameTextView.setText(getString(R.string.user_center_login_immediately));
            medalImageView.setVisibility(View.GONE);
            userAccountTextView.setVisibility(View.GONE);
            // 未登录的时候隐藏实名icon
            mIvRealNameFlag.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments that are shown or hidden in place get this call instead of onResume, so the
        // pending reload is handled here too; since hidden is not checked, it also runs when the
        // fragment is being hidden.
        if (userProfilePresenter != null && isNeedUpdate) {
            userProfilePresenter.getModulesInfo();
            isNeedUpdate = false;
        }

    }

    @Override
    public void onGetModulesInfo(boolean success, ArrayList<ModuleInfoBean> moduleInfos) {
        //隐藏进度条
        hideProgressDialog();
        if (success) {
            // Old module views are removed before the rebuild so repeated fetches do not stack
            // duplicates; after a failed fetch the previous modules stay on screen.
            mContentView.removeAllViews();
            dealWithModuleVisibility(moduleInfos);
        }
    }

    @Override
    public void onGetUserInviteQrCode(boolean success, String qrCodeUrl) {

    }

    @Override
    public void onCheckIfForeignerVerifyResult(boolean success, String foreignerCode) {

    }

    private void initUserInfoView() {
        // When logged out nothing is requested and the header keeps its layout defaults.
        if (LoginUtil.getInstance().isLogin()) {
            userProfilePresenter.getPersonalDataOfUser();
        }
    }

    @Override
    public String getTitle() {

        return "我的";
    }

    /**
     * 还可以进行处理，如果没登录，将一些不需要展示的数据过滤
     *
     * @param moduleInfos 当前模块信息
     */
    private void dealWithModuleVisibility(ArrayList<ModuleInfoBean> moduleInfos) {
        // Module views are added in a fixed order, MineInfo, NumberHome, then MineService,
        // whatever their order in the list; for example types [MineService, MineInfo] still add
        // the card module first and the grid second. A module type that is absent adds nothing.
        if (moduleInfos != null) {
            int count = moduleInfos.size();
            List<String> keys = new ArrayList<>(count);
            // keys runs parallel to moduleInfos, so indexOf on keys gives the matching module;
            // with duplicate types only the first entry is used.
            for (int i = 0; i < count; i++) {
                keys.add(moduleInfos.get(i).getModuleType());
            }
            // 个人icon功能区
            if (keys.contains("MineInfo")) {
                try {
                    // The module value must be a JSON array string; a JSONException skips only
                    // this module, and the modules after it are still built.
                    JSONArray jsonArray = new JSONArray(moduleInfos.get(keys.indexOf("MineInfo")).getValue());
                    ArrayList<FuncItemBean> circleCardItems = new ArrayList<>(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // optJSONObject yields null for an entry that is not an object, and that
                        // null is passed to FuncItemBean as is.
                        circleCardItems.add(new FuncItemBean(jsonArray.optJSONObject(i)));
                    }
                    CircleCardModule circleCardModule = new CircleCardModule(mContentView, circleCardItems);
                    // an empty list makes no view
                    if (circleCardModule.getModuleView() != null) {
                        mContentView.addView(circleCardModule.getModuleView());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // 数字化家园功能区,如果moduleInfos里面有的话就显示
            if (keys.contains("NumberHome")) {
                try {
                    JSONArray jsonArray = new JSONArray(moduleInfos.get(keys.indexOf("NumberHome")).getValue());
                    ArrayList<FuncItemBean> NumberHomeItems = new ArrayList<>(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        NumberHomeItems.add(new FuncItemBean(jsonArray.optJSONObject(i)));
                    }
                    DigitalHomeModule digitalHomeModule = new DigitalHomeModule(mContentView, NumberHomeItems);
                    // an empty list makes no view
                    if (digitalHomeModule.getModuleView() != null) {
                        mContentView.addView(digitalHomeModule.getModuleView());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // 我的 设置区域
            if (keys.contains("MineService")) {
                try {
                    JSONArray jsonArray = new JSONArray(moduleInfos.get(keys.indexOf("MineService")).getValue());
                    ArrayList<FuncItemBean> myGridItems = new ArrayList<>(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        myGridItems.add(new FuncItemBean(jsonArray.optJSONObject(i)));
                    }
                    MyGridModule myGridModule = new MyGridModule(mContentView, myGridItems);
                    // an empty list makes no view
                    if (myGridModule.getModuleView() != null) {
                        mContentView.addView(myGridModule.getModuleView());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void showRedPoint(boolean show) {

    }

    @Override
    public void onPause() {
        super.onPause();
        hideProgressDialog();
    }

    @Override
    public void showPersonalDataOfUser(boolean success, UserPersonalBean userPersonalBean) {
        // On failure only a short toast is shown and the header keeps whatever it showed before.
        hideProgressDialog();
        if (success) {
            showPersonalDataOfUser(userPersonalBean);
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), "获取用户个人信息失败");
        }
    }

    /**
     * Draws the header from the cached bean without any network call; a null bean leaves the
     * header unchanged.
     */
    private void showLocalDataOfUser(UserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            boolean authenticate = userInfoBean.isAuthenticate();
            mIvRealNameFlag.setVisibility(View.VISIBLE);
            // An empty avatar URL shows the default logo; otherwise the same logo serves as
            // placeholder for the circle-cropped load.
            if (!TextUtils.isEmpty(userInfoBean.imgUrl)) {
                PictureUtils.loadCircleCropIntoView(getActivity(), userInfoBean.imgUrl, userAvatarImageView, R.drawable.bicity_user_logo);
            } else {
                userAvatarImageView.setImageResource(R.drawable.bicity_user_logo);
            }
            // Both branches set the same nickname; only the real-name flag drawable differs.
            if (authenticate) {
                userNameTextView.setText(userInfoBean.getNickName());
                PictureUtils.loadPictureIntoView(getActivity(), "", mIvRealNameFlag, R.drawable.user_center_realname_flag);
            } else {
                userNameTextView.setText(userInfoBean.getNickName());
                PictureUtils.loadPictureIntoView(getActivity(), "", mIvRealNameFlag, R.drawable.user_unauth_flag);
            }

        }
    }

    private void showPersonalDataOfUser(UserPersonalBean userPersonalBean) {
        if (userPersonalBean != null) {
            // Stored before medalPopInit runs, because medalPopInit reads the medals from this
            // field rather than from its argument.
            this.userPersonalBean = userPersonalBean;
            if (!TextUtils.isEmpty(userPersonalBean.imgUrl)) {
                PictureUtils.loadCircleCropIntoView(getActivity(), userPersonalBean.imgUrl, userAvatarImageView, R.drawable.bicity_user_logo);
            } else {
                userAvatarImageView.setImageResource(R.drawable.bicity_user_logo);
            }
            // Only the first medal is shown; with a null or empty list the medal icon is hidden.
            if (userPersonalBean.medals != null && userPersonalBean.medals.size() > 0) {
                medalImageView.setVisibility(View.VISIBLE);
                // medalPopInit builds the popup only when none exists, so a later, different first
                // medal keeps the popup's earlier name, text and image.
                medalPopInit(userPersonalBean.medals.get(0));
                PictureUtils.loadPictureIntoView(getActivity(), userPersonalBean.medals.get(0).getMedalPicUrl(), medalImageView, R.drawable.icity_default);
            } else {
                medalImageView.setVisibility(View.GONE);
            }
            userNameTextView.setText(userPersonalBean.nickName);

            // 返回的实名数据与本地不符的，将本地更新
            UserInfoBean localUserBean = SpHelper.getInstance().getUserInfoBean();
            // 登录 || 实名
            if (localUserBean instanceof AuthUserInfoBean) {
                AuthUserInfoBean authBean = (AuthUserInfoBean) localUserBean;
                authBean.setNickName(userPersonalBean.nickName);
                authBean.setSex(userPersonalBean.sex);
                authBean.setImgUrl(userPersonalBean.imgUrl);
                authBean.setCityAccount(userPersonalBean.cityAccount);
                authBean.faceRealNameCheck = userPersonalBean.faceRealNameCheck;
                authBean.phoneRealNameCheck = userPersonalBean.phoneRealNameCheck;
                // Persisting the bean lets later cached reads, such as setRealNameFlagState in
                // onResume, see the server values.
                SpHelper.getInstance().refreshUserInfo(authBean);
                mIvRealNameFlag.setVisibility(View.VISIBLE);
                PictureUtils.loadPictureIntoView(getActivity(), "", mIvRealNameFlag, R.drawable.user_center_realname_flag);
            } else if (localUserBean instanceof LoginUserInfoBean) {
                LoginUserInfoBean loginBean = (LoginUserInfoBean) localUserBean;
                loginBean.setNickName(userPersonalBean.nickName);
                loginBean.setImgUrl(userPersonalBean.imgUrl);
                loginBean.setCityAccount(userPersonalBean.cityAccount);
                SpHelper.getInstance().refreshUserInfo(loginBean);
                PictureUtils.loadPictureIntoView(getActivity(), "", mIvRealNameFlag, R.drawable.user_unauth_flag);
            }
        }
    }

    private void medalPopInit(MedalBean medal) {
        // A null medal is only logged, leaving the popup unbuilt so medal taps do nothing.
        if (medal == null) {
            LogProxy.d(TAG, "参数传递错误，medal is null");
            return;
        }
        if (null == mMedalPopup) {
            mMedalPopup = new BasePopupWindow();
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.user_center_layout_medal_popup, null);
            view.findViewById(R.id.img_close).setOnClickListener(this);
            ((TextView) view.findViewById(R.id.txt_medal_name)).setText(medal.getMedalName());
            ((TextView) view.findViewById(R.id.txt_medal_desc)).setText(medal.getMedalDescription());
            ImageView imageView = view.findViewById(R.id.image_view_medal_big);
            // The large image comes from the stored personal data's first medal, which is the same
            // medal passed in by showPersonalDataOfUser.
            PictureUtils.loadPictureIntoView(getActivity(), userPersonalBean.medals.get(0).getMedalPicUrl(), imageView, R.drawable.icity_default);
            mMedalPopup.setContentView(view);
            mMedalPopup.setOutsideTouchable(true);
            mMedalPopup.setFocusable(true);
            // Matching the parent in both dimensions lets the popup cover the whole anchor area.
            mMedalPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mMedalPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void showPersonalDataOfApp(boolean success, AppPersonalBean userPersonalBean) {
        // Only hides the progress dialog; the app data passed in is not used.
        hideProgressDialog();
    }

    @Override
    public void onOpenLicenseGet(String isOpen, String gotoUrl, String isNeedPasswd) {
        // Returns at once when StringUtil.isValidate(isOpen) is true. The later routes read
        // userPersonalBean, so personal data has to have loaded before this callback.
        if (StringUtil.isValidate(isOpen)) {
            return;
        }
        // With isOpen "1", a gotoUrl that fails isValidate opens QRCodeAndCertActivity, where
        // isNeed is true only if isNeedPasswd is also "1"; otherwise gotoUrl is opened as an app
        // link. With isOpen "0", QRCodeActivity opens with isNeed false.
        if (TextUtils.equals("1", isOpen)) {
            String showLink = "1";
            if (!StringUtil.isValidate(gotoUrl)) {
                IcityBean bean = new IcityBean();
                bean.setLevel(2);
                bean.setGotoUrl(gotoUrl);
                bean.setType("app");
                bean.setSecurity("normal");
                bean.setIsScreenShot(1);
                // When isNeedPasswd is "1", the link bean goes to the password check screen as a
                // parcelable extra instead of being opened directly.
                if (showLink.equals(isNeedPasswd)) {
                    Intent intent = new Intent();
                    intent.setClass(Objects.requireNonNull(getActivity()), CheckPwdActivity.class);
                    intent.putExtra("title", "验证身份");
                    intent.putExtra("type", "type_pwd_4_nothing");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("icityBean", bean);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                } else {
                    ClickHelperUtil.getInstance().doJump(bean, false);
                }
            } else {
                ARouter.getInstance().build("/cert/QRCodeAndCertActivity")
                        .withBoolean("isNeed", showLink.equals(isOpen) && showLink.equals(isNeedPasswd))
                        .withString("imgpath", userPersonalBean.imgUrl)
                        .withString("nickname", userPersonalBean.nickName)
                        .navigation(getContext());
            }
        } else if (TextUtils.equals("0", isOpen)) {
            ARouter.getInstance().build("/cert/QRCodeActivity")
                    .withBoolean("isNeed", false)
                    .withString("imgpath", userPersonalBean.imgUrl)
                    .withString("nickname", userPersonalBean.nickName)
                    .navigation(getContext());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 121 from the editor reloads personal data without fetching the QR code.
        if (requestCode == REQUEST_CODE && resultCode == 121) {
            loadUserDetail(false, true);
        }
    }

    @Override
    public void updateMine() {
        LogProxy.d(TAG, "updateMine");
        // Only marks the module list stale; the reload waits for the next onResume or
        // onHiddenChanged.
        isNeedUpdate = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginUtil.getInstance().unReginsterLoginStateWatcher(this);
    }

    @Override
    public String getViewName() {
        return TAG;
    }

    @Override
    public void onShareResult(JSONObject resultInfo, String result) {
        LogProxy.d(TAG, "setOnSharedListener: " + result);
        // Only result "1" shows a success toast; any other result is just logged.
        if ("1".equals(result)) {
            UIToolKit.getInstance().showToastShort(getActivity(), "分享成功");
        }
    }

    @Override
    public void onLoginStateChanged(boolean isLogined) {
        // On login it shows progress, fetches the QR code and personal data, and ends the duration
        // event. On logout it resets the header to its logged-out defaults and starts the event
        // again.
        if (isLogined) {
            showProgressDialog();
            loadUserDetail(true, false);
            CountlyUtil.getInstance().endEvent("Countly_MineDuration", new ArrayMap<>());
        } else {
            loadUserDetail(false, false);
            CountlyUtil.getInstance().startEvent("Countly_MineDuration");
        }
    }
}
