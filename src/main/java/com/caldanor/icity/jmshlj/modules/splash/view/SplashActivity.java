/*
 * Runs the app's startup screen. It waits for stored privacy consent, reads the launch extras (a
 * resume-from-background flag, a push payload or a custom-scheme deep link), checks the
 * phone-state permission, resolves a device id, and then asks the presenter to check the token and
 * fetch an ad. Two flags, isTokenChecked and isAdEnd, gate goToMain, so whichever of the token
 * result or the end of the ad flow comes last opens the main screen. Ads are cached as a JSON list
 * in preferences. They are matched against the server's answer and shown with a countdown, and
 * entries whose image file is missing are pruned. Push and deep-link launches skip the ad and open
 * their target directly, and the guide runs when the stored build value is below a fixed constant.
 */
package com.caldanor.icity.jmshlj.modules.splash.view;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.FileUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StatusBarUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.NavigationBarUtil;
import com.caldanor.icity.ib.util.PictureUtils;
import com.caldanor.icity.ib.util.XiaoMiConvertUtils;
import com.caldanor.icity.jmshlj.R;
import com.caldanor.icity.jmshlj.modules.guide.GuideActivity;
import com.caldanor.icity.jmshlj.modules.main.view.MainActivity;
import com.caldanor.icity.jmshlj.modules.splash.contract.StartupContract;
import com.caldanor.icity.jmshlj.modules.splash.model.AdImageBean;
import com.caldanor.icity.jmshlj.modules.splash.model.WebJsonBean;
import com.caldanor.icity.jmshlj.modules.splash.presenter.StartupPresenter;
import com.caldanor.icity.jmshlj.receiver.JPushBean;
import com.caldanor.icity.msa.IcityDeviceUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity implements StartupContract.View {
    private static final String TAG = "SplashActivity";
    /**
     * Request code checked in onRequestPermissionsResult; a result under it re-enters init with
     * the grant state of the first requested permission.
     */
    private static final int REQUEST_READ_PHONE_STATE = 0x64;
    /**
     * Default for buildLocal when nothing is stored; it is below the constant compared in
     * checkAdAndGuide, so a fresh install is sent to the guide.
     */
    private static final int DEFAULT_LOCAL_BUILD = -1;
    private static final int REQUEST_PRIVACY = 0x66;//用户协议返回码
    public static final String[] REMIND_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public static final String[] REMIND_PERMISSIONS_NEW = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private StartupPresenter presenter;
    private JPushBean mJPushBean;
    /**
     * When true, the activity only shows an ad: it skips the device id and token steps, and at the
     * end it finishes without starting MainActivity.
     */
    private boolean isAppResumeFromBack = false;//app从后台切换到前台
    private boolean isDeepLink = false;
    private boolean isNotice = false;
    private boolean isNeedShowGuide;
    /**
     * Set on the first showAdView call; on a normal launch isShowAd does nothing until this is
     * true.
     */
    private boolean mGetAdFromNetEnd;
    /**
     * Whether a cached ad at adIndex should be shown, decided in showAdView.
     */
    private boolean isNeedShowLocalAd;
    /**
     * One of the two gates read by goToMain; set when the ad flow is over or is skipped.
     */
    private boolean isAdEnd = false;
    private ImageView adImageView;
    private TextView adTime;
    private ArrayList<AdImageBean> localAd;
    /**
     * Index into localAd of the ad to show; -1 means none was chosen. checkAdIfExist may move it
     * after it prunes entries.
     */
    private int adIndex = -1;
    private ObjectAnimator animator;
    private ViewGroup splashBack;
    private WebJsonBean webJsonBean;
    /**
     * Second gate for goToMain; set as soon as the presenter reports the token result, whether it
     * passed or failed.
     */
    private boolean isTokenChecked = false;
    private int buildLocal;
    private static final int FOR_RESULT_PERMISSION_REMIND = 0x65;// 权限引导提示框返回码
    /**
     * Countdown start value: showAd displays 2, 1 and 0 at one-second steps and leaves on 0.
     */
    private static final int COUNT_DOWN_NUM = 2;
    private Disposable countDownDisposable;
    /**
     * Makes sure checkTokenAndAd runs once per launch, whether the device-id listener or the
     * one-second fallback timer reports first.
     */
    private boolean isMsaFinished = false;
    private IcityDeviceUtil.CheckTokenLisenter checkTokenLisenter;

    @Override
    public String getTitleName() {
        return ResourcesUtil.getString(this, R.string.shell_splash_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isSetStatusBar = false;
        StatusBarUtil.clearColorSetting(this);
        StatusBarUtil.setStatusBar(0.0, this);
        StatusBarUtil.isShowStatusBar(this, false);
        NavigationBarUtil.hideNavigationBar(getWindow());
        super.onCreate(savedInstanceState);
        dealHuaWei();
        LogProxy.d("IcityShellApplication", "Splash_onCreate_" + System.currentTimeMillis());
        setContentView(R.layout.shell_layout_activity_splash);
        initView();
        presenter = new StartupPresenter(this);
        // Without the consent flag the privacy screen opens for a result. onActivityResult then
        // calls initOther for REQUEST_PRIVACY whatever the resultCode is, so startup continues
        // once that screen closes.
        if (!SpHelper.getInstance().readBooleanPreferences("privacy_Agree_5.2.1", false)) {
            ARouter.getInstance().build("/privacy/PrivacyRemindActivity").navigation(this, REQUEST_PRIVACY);
        } else {
            initOther();
        }
    }

    private void initView() {
        adImageView = findViewById(R.id.image_ad);
        splashBack = findViewById(R.id.fram_splash);
        adTime = findViewById(R.id.text_ad_time);
        // Only the skip label gets the listener here; the ad image gets it in showAd, after an
        // image has been loaded.
        adTime.setOnClickListener(noDoubleClickListener);
    }

    /**
     * initIntent runs before checkCer so that isNotice, isDeepLink and isAppResumeFromBack are
     * already set when the certificate callback path reaches init and checkTokenAndAd.
     */
    public void initOther() {
        presenter.setJpushAlias();
        initIntent();
        presenter.checkCer();
        localAd = new ArrayList<>();
        checkAdAndGuide();
    }

    private void dealHuaWei() {
        // 不是任务栈根且由桌面图标启动时直接关闭，避免重复显示启动页
        if (!isTaskRoot()) {
            // Only a launcher-category MAIN intent is finished here, so intents that carry a push
            // payload or a scheme link keep the activity. onCreate carries on after this call
            // either way.
            Intent i = getIntent();
            String action = i.getAction();
            if (i.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
            }
        }
    }

    /**
     * 广告图及跳过按钮点击处理
     */

    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View vid) {
            // Both cases dispose the countdown first, so a later tick reaching 0 cannot navigate
            // or finish again. The skip label opens MainActivity directly and bypasses the two
            // gates in goToMain.
            switch (vid.getId()) {
                case R.id.image_ad:
                    if (countDownDisposable != null) countDownDisposable.dispose();
                    countDownDisposable = null;
                    //这里是点击广告图
                    clickAdImg();
                    break;
                case R.id.text_ad_time:
                    if (countDownDisposable != null) countDownDisposable.dispose();
                    countDownDisposable = null;
                    Intent intent = new Intent(BaseApplication.getInstance(), MainActivity.class);
                    startActivity(intent);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        // Only background-resume launches fetch the ad here; a normal launch fetches it through
        // checkTokenAndAd.
        if (isAppResumeFromBack) {
            presenter.getAd();
        }
        super.onResume();
    }

    @Override
    public void checkCer() {
        // Presenter callback after the certificate check; showPermissionRemindPopup only forwards
        // to the permission check.
        showPermissionRemindPopup();
    }

    /**
     * 检查权限后初始化
     */
    private void showPermissionRemindPopup() {
        checkPermissionThenInit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes re-enter startup whatever the resultCode is: the reminder screen
        // leads to a new permission check, and the privacy screen leads to initOther.
        if (requestCode == FOR_RESULT_PERMISSION_REMIND) {
            checkPermissionThenInit();
        } else if (requestCode == REQUEST_PRIVACY) {
            initOther();
        }
    }

    private void checkPermissionThenInit() {
        // An empty result from checkPermission is taken to mean READ_PHONE_STATE is granted.
        if (PermissionUtils.checkPermission(this, Manifest.permission.READ_PHONE_STATE).length == 0) {
            init(true);
        } else {
            init(false);
        }
    }

    private void initIntent() {
        // The outer catch turns any malformed extra, such as a scheme intent without data, into a
        // log line. Flags set before the exception keep their values.
        try {
            LogProxy.d(TAG, "initIntent");
            Intent intent = getIntent();
            if (intent != null) {
                Bundle args = intent.getBundleExtra("args");
                if (args != null && args.getBoolean("isAppResumeFromBack", false)) {
                    isAppResumeFromBack = true;
                }
                if (intent.hasExtra(JPushBean.class.getSimpleName())) {
                    isNotice = true;
                    mJPushBean = (JPushBean) intent.getExtras().get(JPushBean.class.getSimpleName());
                    LogProxy.d(TAG, "initIntent: from jpush");
                }
                if (TextUtils.equals("jmshlj", intent.getScheme())) {
                    String data = intent.getData().getQueryParameter("data");
                    // As used here and in manageSkip, isValidate returning false means the string
                    // is usable, so only then is it parsed as JSON.
                    if (!StringUtil.isValidate(data)) {
                        try {
                            // If parsing throws, isDeepLink stays false and the launch continues
                            // as a plain one.
                            webJsonBean = FastJsonUtils.getObject(data, WebJsonBean.class);
                            isDeepLink = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    LogProxy.d(TAG, "initIntent: from h5");
                }
            }
        } catch (Exception e) {
            LogProxy.d(TAG, "数据异常");
        }
    }

    @Override
    public void onCheckTokenRes(boolean isSuccess, Throwable e) {
        // The gate is set before branching. On failure goToMain opens main only if the ad flow has
        // already ended; otherwise the later end of the ad flow calls goToMain.
        this.isTokenChecked = true;
        if (!isSuccess) {
            LogProxy.e(TAG, "onCheckTokenRes() called with: isSuccess = [" + isSuccess + "], error = [" + e.getMessage() + "]");
            goToMain();
        } else {
            // The activation record is sent whenever this stored flag reads true, which is also
            // the default when the flag was never written.
            boolean first_init_time = SpHelper.getInstance().readBooleanPreferences("first_init_time", true);
            if (first_init_time) {
                XiaoMiConvertUtils.sendConvertRecord("APP_ACTIVE");
            }
            manageSkip();
        }
    }

    private void manageSkip() {
        LogProxy.d(TAG, "manageSkip=[" +
                "isNotice=" + isNotice +
                ",isDeepLink=" + isDeepLink +
                ",isNeedShowGuide=" + isNeedShowGuide +
                "]");

        // Routing priority is push, then deep link, then guide, then main. Only the last branch
        // waits for the ad gate; the others navigate at once.
        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        if (isNotice) {
            // The two friend-related push types hand off to ClickHelperUtil and return without
            // finishing this activity or starting MainActivity.
            if (mJPushBean.getOpen().equals("fmessage")) {
                ClickHelperUtil.doJumpMyFriends();
                return;
            }
            if (mJPushBean.getOpen().equals("frequest")) {
                ClickHelperUtil.doJumpFriendsReq();
                return;
            }
            IcityBean icityBean = mJPushBean.getIcityBean();
            icityBean.setType(mJPushBean.getOpen());
            // For example, id "42" becomes 42, and an id that isValidate rejects becomes 0.
            // Integer.valueOf throws on a non-numeric id that passes this check.
            icityBean.setId(StringUtil.isValidate(mJPushBean.getId()) ? 0 : Integer.valueOf(mJPushBean.getId()));
            bundle.putParcelable("icityBean", icityBean);
            bundle.putBoolean("isNoticeJump", true);
            bundle.putString("msgId", mJPushBean.getMsgId());
            intent.putExtras(bundle);
            startActivity(intent);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            finish();
        } else if (isDeepLink) {
            IcityBean icityBean = new IcityBean();
            icityBean.type = webJsonBean.getType();
            icityBean.setComefrom("notify");
            try {
                // For example, an id of "abc" from the link JSON falls back to 0 instead of
                // aborting the jump.
                icityBean.id = Integer.parseInt(webJsonBean.getId());
            } catch (NumberFormatException e) {
                icityBean.id = 0;
            }
            icityBean.isShare = webJsonBean.getIsShare();
            icityBean.isShowTopTitle = webJsonBean.getIsShowTopTitle();
            icityBean.setName(webJsonBean.getTitle());
            icityBean.setLevel(2);
            icityBean.isSupportShortcut = webJsonBean.getIsSupportShortcut();
            icityBean.code = webJsonBean.getCode();
            icityBean.gotoUrl = webJsonBean.getUrl();
            bundle.putParcelable("icityBean", icityBean);
            intent.putExtras(bundle);
            startActivity(intent);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            finish();
        } else if (isNeedShowGuide) {
            goToGuide();
        } else {
            goToMain();
        }
    }

    /**
     * 跳转到引导页
     */
    private void goToGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Writing the same constant that checkAdAndGuide compares against stops the guide from
        // showing on later launches. The HTTP cache is cleared before the guide opens.
        SpHelper.getInstance().writeToPreferences("buildLocal", 287);
        FileUtils.deleteHttpCache();//清除缓存
        startActivity(intent);
        finish();
    }

    private void checkAdAndGuide() {
        // Restores the cached ad list from its JSON preference; an empty string, as written by
        // checkFileExist after the last entry is removed, skips parsing.
        String adPre = SpHelper.getInstance().readStringPreference("icity_splash_ad_download", "");
        if (!TextUtils.isEmpty(adPre)) {
            ArrayList<AdImageBean> ads = FastJsonUtils.getArray(adPre, AdImageBean.class);
            if (ads != null) {
                localAd.addAll(ads);
            }
        }
        buildLocal = SpHelper.getInstance().readIntPreference("buildLocal", DEFAULT_LOCAL_BUILD);
        // For example, a stored value of -1, or any value below the constant, sets
        // isNeedShowGuide. That later makes isShowAd end the ad flow and makes manageSkip open the
        // guide.
        if (287 > buildLocal) {
            isNeedShowGuide = true;
        }
    }

    private void checkTokenAndAd(boolean isHavePermission) {
        // The token check reports back through onCheckTokenRes. The ad is fetched only for a plain
        // launch; guide, push and deep-link launches mark the ad flow as done, so the token result
        // alone decides.
        presenter.checkToken(isHavePermission);
        if (!isNeedShowGuide && !isNotice && !isDeepLink) {
            presenter.getAd();
        } else {
            isAdEnd = true;
        }
        // On a plain launch mGetAdFromNetEnd is normally still false here, so this call only ends
        // the ad flow when the guide is needed. showAdView calls isShowAd again once the ad answer
        // arrives.
        isShowAd();
    }

    /**
     * 获取设备ID
     *
     * @param isHavePermission 是否有权限
     */
    private void getDeviceID(boolean isHavePermission) {
        // The listener may be called both by the device utility and by the timer below;
        // isMsaFinished lets only the first call through.
        checkTokenLisenter = new IcityDeviceUtil.CheckTokenLisenter() {
            @Override
            public void MsaResult() {
                if (isMsaFinished) return;
                isMsaFinished = true;
                checkTokenAndAd(isHavePermission);
            }
        };
        // One-second fallback: if the device-id lookup has not reported by then, startup continues
        // anyway.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                checkTokenLisenter.MsaResult();
            }
        });
        // There are three paths. With no cached id, it is fetched. A cached real id, or no
        // permission on Android 9 or lower, continues at once. Otherwise the id is fetched again
        // with the permission flag forced to true.
        if (TextUtils.isEmpty(SpHelper.getInstance().readStringPreference("DEVICE_ID"))) {
            //缓存中不存在则去取
            IcityDeviceUtil.getDeviceUniqueId(BaseApplication.getInstance(), isHavePermission, checkTokenLisenter);
        } else {
            //缓存中有，且是真实设备号，或者无权限且安卓版本不高于安卓9时直接使用
            if (SpHelper.getInstance().readBooleanPreferences("IS_REAL_DEVICE_ID", false) ||
                    (!isHavePermission && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)) {
                isMsaFinished = true;
                checkTokenAndAd(isHavePermission);
            } else {//缓存中不是真实设备号，且有权限或安卓版本高于安卓9时尝试获取真实设备号
                IcityDeviceUtil.getDeviceUniqueId(BaseApplication.getInstance(), true, checkTokenLisenter);
            }
        }
    }

    private void init(boolean isHavePermission) {
        // A background-resume launch skips the device id and token steps and only requests an ad.
        if (!isAppResumeFromBack) {
            getDeviceID(isHavePermission);
        } else {
            presenter.getAd();
        }
    }

    private void isShowAd() {
        // On a normal launch nothing is decided until the server's ad answer has arrived. In
        // resume mode each call acts at once, showing a cached ad or finishing.
        if (!isAppResumeFromBack) {
            if (isNeedShowGuide) {
                isAdEnd = true;
                return;
            }

            if (mGetAdFromNetEnd) {
                if (isNotice || isDeepLink) {
                    isAdEnd = true;
                    return;
                }
                if (isNeedShowLocalAd) {
                    adImageView.setVisibility(View.VISIBLE);
                    showAd();
                } else {
                    isAdEnd = true;
                    // This only opens main if the token is already checked. Otherwise the success
                    // path of onCheckTokenRes reaches goToMain through manageSkip, now with
                    // isAdEnd set.
                    goToMain();
                }
            }
        } else {
            if (isNeedShowLocalAd) {
                showAd();
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                finish();
            }
        }
    }

    /**
     * 将整个Activity视图置灰
     *
     * @param activity
     */
    private void setDark(Activity activity) {
        // Saturation 0 turns the colour matrix to greyscale. It is applied as the paint of a
        // hardware layer on the decor view, so the whole window is drawn grey.
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(filter);
        activity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    @Override
    public void showAdView(AdImageBean result, boolean isDark) {
        // With no server ad, the first cached ad is used if there is one. Otherwise the cached
        // entry with the same id, type and cityCode is looked up, and it is enabled only if it is
        // live: advertState "1" for the advert type, online 1 for any other type.
        mGetAdFromNetEnd = true;
        if (result == null) {
            if (localAd.size() != 0) {
                adIndex = 0;
                isNeedShowLocalAd = true;
            } else {
                isNeedShowLocalAd = false;
            }
        } else {
            // The dark-mode choice is stored whenever the server returns an ad, even when it is
            // false.
            SpHelper.getInstance().setDarkMode(isDark);
            if (isDark) {
                try {
                    setDark(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            isNeedShowLocalAd = false;
            String type = result.type;
            for (int i = 0; i < localAd.size(); i++) {
                // If several cached entries match, the last one wins. For example, a server advert
                // with advertState "0" matching cached index 2 sets adIndex to 2 but leaves
                // isNeedShowLocalAd false, so no ad is shown.
                if (result.id == localAd.get(i).id && type.equals(localAd.get(i).type) && result.cityCode.equals(localAd.get(i).cityCode)) {
                    switch (type) {
                        case "advert":
                            if (result.advertState.equals("1")) {
                                isNeedShowLocalAd = true;
                            }
                            break;
                        default:
                            if (result.online == 1) {
                                isNeedShowLocalAd = true;
                            }
                            break;
                    }
                    adIndex = i;
                }
            }
            // If nothing matched but the cache is not empty, the first cached ad is shown even
            // though the server named a different one.
            if (adIndex == -1 && localAd.size() != 0) {
                adIndex = 0;
                isNeedShowLocalAd = true;
            }
        }
        isShowAd();
    }

    private void showAd() {
        if (adIndex == -1 || localAd.get(adIndex) == null) {
            isAdEnd = true;
            goToMain();
            return;
        }
        // checkAdIfExist may remove entries and change adIndex, so the ad shown below can differ
        // from the one chosen in showAdView.
        if (!checkAdIfExist()) {
            isAdEnd = true;
            if (!isAppResumeFromBack) {
                goToMain();
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                finish();
            }
            return;
        }
        PictureUtils.loadPictureWithAnim(this, localAd.get(adIndex).getAdImagePath(), adImageView, android.R.anim.fade_in);
        adImageView.setOnClickListener(noDoubleClickListener);
        // intervalRange emits 1, 2 and 3 at 0 s, 1 s and 2 s; the map turns these into 2, 1 and 0.
        // The onSubscribe hook stores the disposable so that a click or onDestroy can stop the
        // countdown.
        Observable.intervalRange(1, COUNT_DOWN_NUM + 1, 0, 1, TimeUnit.SECONDS)
                .map(increaseTime -> COUNT_DOWN_NUM + 1 - increaseTime)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(number -> {
                    adTime.setText(Html.fromHtml(getString(R.string.shell_ad_time, number)));
                    if (adTime.getVisibility() != View.VISIBLE) {
                        adTime.setVisibility(View.VISIBLE);
                    }
                    LogProxy.i(TAG, "showAd: " + String.valueOf(number));
                    // At 0 the ad flow ends. A normal launch then waits for the token gate in
                    // goToMain, while resume mode just finishes.
                    if (number == 0) {
                        isAdEnd = true;
                        if (!isAppResumeFromBack) {
                            goToMain();
                        } else {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            finish();
                        }
                    }
                }, e -> {
                }, () -> {
                }, disposable -> {
                    countDownDisposable = disposable;
                });
    }

    private void goToMain() {
        // Called from several paths, and it does nothing until both gates are set. So an early
        // call is harmless, and the later of the token result and the end of the ad flow performs
        // the navigation.
        if (isTokenChecked && isAdEnd) {
            startActivity(new Intent(this, MainActivity.class));
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            finish();
        }
    }

    private boolean checkAdIfExist() {
        // The chosen entry is kept by reference, so the scan below can skip it even after removals
        // shift the indices.
        AdImageBean current = adIndex != -1 ? localAd.get(adIndex) : null;
        if (adIndex != -1 && localAd.get(adIndex) != null) {
            String urlKey = localAd.get(adIndex).getAdImagePath();
            if (!TextUtils.isEmpty(urlKey) && checkFileExist(urlKey, adIndex)) {
                return true;
            }
        }
        // Each entry whose file is missing is removed by checkFileExist. i-- makes the loop look
        // again at the slot the next entry moved into. For example, [A missing, B missing, C
        // present] with adIndex 0 ends as [C] with adIndex 0. The scan also prunes every missing
        // entry, not just those before the first hit.
        int fist = -1;
        for (int i = 0; i < localAd.size(); i++) {
            // 查找第一个本地图片存在的其他广告
            AdImageBean ad = localAd.get(i);
            if (ad == current) continue;
            if (checkFileExist(ad.getAdImagePath(), i)) {
                if (fist == -1) fist = i;
            } else {
                i--;
            }
        }
        // 找到则改为显示该广告
        if (localAd.size() > 0 && fist != -1) {
            adIndex = fist;
            return true;
        }
        return false;
    }

    private boolean checkFileExist(String url, int index) {
        // The ad path is treated as a local file path; when the file exists, the list is left as
        // is.
        if (new File(url).exists()) return true;
        //图片不存在时从本地广告列表中移除，并更新缓存
        if (localAd != null && index != -1 && index < localAd.size()) {
            // Removing the entry shifts every later index down by one, which is why callers
            // re-check the same slot.
            localAd.remove(localAd.get(index));
            StringBuilder listString;
            if (localAd.size() > 0) {
                // The remaining entries are serialised one at a time into a JSON array string, for
                // example "[{…},{…}]", which checkAdAndGuide can parse on the next launch.
                listString = new StringBuilder("[");
                for (int i = 0; i < localAd.size(); i++) {
                    listString.append(JSON.toJSONString(localAd.get(i)) + (i == localAd.size() - 1 ? "]" : ","));
                }
                SpHelper.getInstance().writeToPreferences("icity_splash_ad_download", listString.toString());
            } else {
                // An empty list is stored as an empty string rather than "[]", so checkAdAndGuide
                // skips parsing next time.
                SpHelper.getInstance().writeToPreferences("icity_splash_ad_download", "");
            }
        }
        return false;
    }

    /**
     * 广告页跳转
     */
    private void clickAdImg() {
        // The click always opens MainActivity and finishes, without the token and ad gates of
        // goToMain. The icityBean extra describes the target for each ad type; a type that matches
        // no branch opens main without an extra.
        Intent i = new Intent();
        i.setClass(this, MainActivity.class);
        if (localAd.get(adIndex) != null) {
            String type = localAd.get(adIndex).type;
            String appType = localAd.get(adIndex).appType;

            // Branches are tested in order and the first match wins.
            if (TextUtils.equals(type, "news")) {
                IcityBean icityBean = new IcityBean();
                icityBean.setId(localAd.get(adIndex).id);
                icityBean.setFromPage("广告页");
                icityBean.setType(type);
                icityBean.setAppType(appType);
                i.putExtra("icityBean", icityBean);
            } else if (TextUtils.equals(type, "app")) {
                // The app type passes the cached bean's own value after setting its type and
                // source page on it, rather than a new bean.
                localAd.get(adIndex).value.setType(type);
                localAd.get(adIndex).value.setFromPage("广告页");
                i.putExtra("icityBean", localAd.get(adIndex).value);
            } else if (TextUtils.equals(type, "web")) {
                IcityBean icityBean = new IcityBean();
                icityBean.setFromPage("广告页");
                icityBean.setGotoUrl(localAd.get(adIndex).gotoUrl);
                icityBean.setId(localAd.get(adIndex).id);
                icityBean.setAppType(appType);
                icityBean.setImgUrl(localAd.get(adIndex).imgUrl);
                icityBean.setType(localAd.get(adIndex).type);
                icityBean.setName(localAd.get(adIndex).relTitle);
                icityBean.setLevel(localAd.get(adIndex).level);
                icityBean.setCode(localAd.get(adIndex).cityCode);
                i.putExtra("icityBean", icityBean);
            } else if (TextUtils.equals(type, "advert")) {
                IcityBean icityBean = new IcityBean();
                icityBean.setType(type);
                icityBean.setAppType(appType);
                icityBean.setFromPage("广告页");
                icityBean.setGotoUrl(localAd.get(adIndex).gotoUrl);
                i.putExtra("icityBean", icityBean);
            } else if (TextUtils.equals(type, "applet")) {
                IcityBean icityBean = new IcityBean();
                icityBean.setType(type);
                IcityBean icityBeanValue = localAd.get(adIndex).value;
                if (icityBeanValue != null) {
                    icityBean.setAppletId(icityBeanValue.appletId);
                    icityBean.setPath(icityBeanValue.path);
                    icityBean.setTag(icityBeanValue.tag);
                }
                i.putExtra("icityBean", icityBean);
            } else if (TextUtils.equals(type, "news_tuji") || TextUtils.equals(type, "news_special")
                    || TextUtils.equals(type, "tuji") || TextUtils.equals(type, "special")) {
                IcityBean icityBean = new IcityBean();
                icityBean.setType(type);
                icityBean.setFromPage("广告页");
                icityBean.setId(localAd.get(adIndex).id);
                i.putExtra("icityBean", icityBean);
            } else if (TextUtils.equals(type, "news_common") || TextUtils.equals(type, "news")) {
                IcityBean icityBean = new IcityBean();
                icityBean.setFromPage("广告页");
                icityBean.setType(type);
                icityBean.setGotoUrl("https://news.example/icity/apps/areas/jinan/h5-news/index.html#/" + localAd.get(adIndex).id);
                icityBean.setId(localAd.get(adIndex).id);
                icityBean.setLevel(2);
                icityBean.isShowTopTitle = "0";
                i.putExtra("icityBean", icityBean);
            } else if (TextUtils.equals(type, "applet")) {
                IcityBean icityBean = new IcityBean();
                icityBean.setType(type);
                IcityBean icityBeanValue = localAd.get(adIndex).value;
                if (icityBeanValue != null) {
                    icityBean.setAppletId(icityBeanValue.appletId);
                    icityBean.setPath(icityBeanValue.path);
                    icityBean.setTag(icityBeanValue.tag);
                }
                i.putExtra("icityBean", icityBean);
            } else if (TextUtils.equals(type, "none")) {
                IcityBean icityBean = new IcityBean();
                icityBean.setType(type);
                i.putExtra("icityBean", icityBean);
            }

            // The click is recorded with the ad's type and id for every cached ad here, whether or
            // not its type matched a branch above.
            ArrayMap<String, String> countlyData = new ArrayMap<>();
            countlyData.put("type", localAd.get(adIndex).type);
            countlyData.put("id", String.valueOf(localAd.get(adIndex).id));
            CountlyUtil.getInstance().markPointWithMap("launchClicked", countlyData, true);
        }
        startActivity(i);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        finish();
    }

    /**
     * 权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is read; an empty result, as when the request is
        // interrupted, counts as denied.
        if (requestCode == REQUEST_READ_PHONE_STATE) {
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 申请的唯一一个权限被授予
                init(true);
            } else {
                init(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Unsubscribing the presenter and disposing the countdown stop pending work from
        // navigating or updating views after the activity is destroyed.
        if (presenter != null) presenter.unSubscribe();
        presenter = null;
        if (countDownDisposable != null) countDownDisposable.dispose();
        countDownDisposable = null;
    }
}
