/*
 * Hosts the bottom-tab main screen and routes incoming intents to their target pages. onCreate and
 * onNewIntent both pass the current intent through initIntent, which handles shortcut and
 * notification extras, and through getData, which parses a push payload from the intent URI or the
 * JMessageExtra extra. A notification marked as a notice jump is held in noticeIcityBean until the
 * presenter calls onCheckNoticeStateResult. The activity starts ShellIcityService in onStart,
 * binds it in onResume to request ads, and unbinds and stops it in onDestroy.
 */
package com.caldanor.icity.jmshlj.modules.main.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_update.AppVersionBean;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.app.ActivityLifecycleListener;
import com.caldanor.icity.base.el.ELPublicApiHelper;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.base.util.StatusBarUtil;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.core.ICityJobSchedulerService;
import com.caldanor.icity.ib.el.IcityElModuleApi;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.WXAppletHelper;
import com.caldanor.icity.jmshlj.R;
import com.caldanor.icity.jmshlj.core.ShellIcityService;
import com.caldanor.icity.jmshlj.modules.main.contract.MainContract;
import com.caldanor.icity.jmshlj.modules.main.helper.TabHostHelper;
import com.caldanor.icity.jmshlj.modules.main.presenter.MainPresenter;
import com.caldanor.icity.jmshlj.receiver.JPushBean;
import com.caldanor.icity.jmshlj.util.ShellClickHelperUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements MainContract.View {

    private static final String TAG = "MainActivity";
    private static final int GET_LOCATION_CODE = 100;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * on the home tab always shows the toast.
     */
    private long exitTime;
    private TabHostHelper tabHostHelper;
    /**
     * Id of the tab last clicked, written by the TabHostHelper listener; it stays -1 until a
     * click, and onBackPressed treats -1 like any non-home tab.
     */
    private int selectId = -1;
    /**
     * Notification target kept by initIntent while the presenter checks the message state;
     * onCheckNoticeStateResult consumes it and resets it to null.
     */
    private IcityBean noticeIcityBean;
    /**
     * Same key that initIntent reads for the message id extra.
     */
    public static final String NOTICE_MSG_ID = "msgId";
    /**
     * Same key that initIntent reads to decide whether a notification jump waits for the
     * presenter's state check.
     */
    public static final String IS_NOTICE_JUMP = "isNoticeJump";
    private MainPresenter presenter;
    /**
     * Set when the bound service connects in the app process and cleared on disconnect, so it is
     * null before the first connection.
     */
    private ShellIcityService iCityJobSchedulerService;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is cast through ICityJobSchedulerService.Binder to the ShellIcityService
            // it returns, which is then asked for ads straight away.
            if (DeviceUtil.isAppProcess(MainActivity.this)) {
                LogProxy.d(TAG, "服务链接成功");
                iCityJobSchedulerService = (ShellIcityService) ((ICityJobSchedulerService.Binder) iBinder).getService();
                iCityJobSchedulerService.getAd();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            iCityJobSchedulerService = null;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.shell_layout_main);
        presenter = new MainPresenter(this);
        // Routing runs here for the launch intent and again in onNewIntent for later ones; getData
        // then handles any push payload on the same intent.
        initIntent(getIntent());
        initView();
        getData();
        //获取定位
        presenter.getLocation();

        presenter.checkNewVersion();
        CountlyUtil.getInstance().markPointWithInfo("Countly_AppStart");

        // Notifications and the badge are cleared only once the stored privacy consent flag is
        // true; the flag defaults to false when it is unset.
        if(SpHelper.getInstance().readBooleanPreferences("privacy_Agree_5.2.1", false)){
            JPushInterface.clearAllNotifications(this);
            JPushInterface.setBadgeNumber(this, 0);
        }
    }


    private void initView() {
        StatusBarUtil.clearColorSetting(this);
        StatusBarUtil.setStatusBar(0, this);
        StatusBarUtil.setStatuBarTheme(this, "0");
        LinearLayout llTabs = findViewById(R.id.ll_tabs);
        tabHostHelper = new TabHostHelper(this, llTabs);
        // Keeps selectId in step with the tab the user taps, so onBackPressed can tell whether the
        // home tab is showing.
        tabHostHelper.setOnItemClickListener(id -> selectId = id);
        tabHostHelper.createDefaultFragments();
        // Lets ClickHelperUtil switch tabs through changeBottomTab.
        ClickHelperUtil.getInstance().setChangeFragmentListener(this::changeBottomTab);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The service is started here and bound in onResume, so it keeps running between binds
        // until onDestroy stops it.
        Intent intent = new Intent(this, ShellIcityService.class);
        startService(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binds only in the app's own process; once connected, the connection requests ads.
        if (DeviceUtil.isAppProcess(this)) {
            Intent intent = new Intent(MainActivity.this, ShellIcityService.class);
            bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must run before getData, because getData reads getIntent(); without it the
        // previous intent's push payload would be parsed again.
        initIntent(intent);
        setIntent(intent);
        getData();
    }

    /**
     * Takes one of three routes. A category of "dynamic" builds a bean from plain extras according
     * to its type. Otherwise a non-empty cityCode marks a shortcut whose bean arrives as JSON.
     * Otherwise a parcelled icityBean from a notification is opened directly or, when isNoticeJump
     * is true, held until the presenter reports the message state. Any exception, such as a null
     * type in the switch or a non-numeric code, is caught and only logged, and no jump happens.
     */
    private void initIntent(Intent intent) {
        try {
            String cityCode = intent.getStringExtra("cityCode");
            LogProxy.d(TAG, "initIntent: cityCode=" + cityCode);
            String category = intent.getStringExtra("category");
            if (TextUtils.equals(category, "dynamic")) {
                String type = intent.getStringExtra("type");
                IcityBean bean = new IcityBean();
                bean.setType(type);
                bean.setName(intent.getStringExtra("title"));
                CountlyUtil.getInstance().markPointWithoutMap("3DTouch-" + intent.getStringExtra("title"));
                // A type other than app, native or web matches no case, so nothing is opened.
                switch (type) {
                    case "app":
                        bean.setCode(intent.getStringExtra("appId"));
                        ClickHelperUtil.getInstance().doJumpWithCheck(bean, intent.getStringExtra("cityCode"), false);
                        break;
                    case "native":
                        bean.setCode(intent.getStringExtra("code"));
                        ClickHelperUtil.getInstance().doJumpWithCheck(bean, intent.getStringExtra("cityCode"), false);
                        break;
                    case "web":
                        bean.setGotoUrl(intent.getStringExtra("gotoUrl"));
                        // The web case takes its level from the code extra, and the title set
                        // above is replaced by h5Title.
                        bean.setLevel(Integer.parseInt(intent.getStringExtra("code")));
                        bean.setName(intent.getStringExtra("h5Title"));
                        ClickHelperUtil.getInstance().doJumpWithCheck(bean, intent.getStringExtra("cityCode"), false);
                        break;
                }
            } else if (!TextUtils.isEmpty(cityCode)) {
                String beanJson = intent.getStringExtra("icityBeanJson");
                LogProxy.d(TAG, "shortcut: beanJson=" + beanJson);
                IcityBean bean = IcityBean.toBean(beanJson);
                LogProxy.d(TAG, "shortcut: json=" + bean.toJsonStr());
                CountlyUtil.getInstance().markPointWithoutMap("快捷方式-" + bean.getName());
                ClickHelperUtil.getInstance().doJumpWithCheck(bean, intent.getStringExtra("cityCode"), false);
            } else {
                //通知相关
                noticeIcityBean = intent.getParcelableExtra("icityBean");
                // With no notification bean the method ends without any jump.
                if (noticeIcityBean == null) {
                    return;
                }
                String msgId = intent.getStringExtra("msgId");
                boolean isNoticeJump = intent.getBooleanExtra("isNoticeJump", false);
                if (isNoticeJump) {
                    // Deferred path: the jump happens in onCheckNoticeStateResult once the
                    // presenter answers.
                    presenter.checkNoticeState(msgId);
                } else {
                    // Direct path, dispatched by bean type with an empty city code; types not
                    // listed below are ignored.
                    if (TextUtils.equals(noticeIcityBean.getType(), "app") || TextUtils.equals(noticeIcityBean.getType(), "web") || TextUtils.equals(noticeIcityBean.getType(), "advert")) {
                        ClickHelperUtil.getInstance().doJumpWithCheck(noticeIcityBean, "", false);
                    } else if (TextUtils.equals(noticeIcityBean.getType(), "news")) {
                        ClickHelperUtil.doJumpOldNewsDetail(noticeIcityBean.getId());
                    } else if (TextUtils.equals(noticeIcityBean.getType(), "notice")) {
                        noticeIcityBean.security = "normal";
                        // Notices open as a normal-security web page whose address is built from
                        // the notice id.
                        noticeIcityBean.gotoUrl = "https://city-portal.example/icity/apps/notice/detail.html?id=" + noticeIcityBean.getId();
                        noticeIcityBean.name = "通知公告";
                        noticeIcityBean.setComefrom("notify");
                        noticeIcityBean.setIsShare(noticeIcityBean.getIsShare());
                        noticeIcityBean.setLevel(noticeIcityBean.getLevel());
                        ClickHelperUtil.getInstance().doJumpWithCheck(noticeIcityBean, "", false);
                    } else if (TextUtils.equals(noticeIcityBean.getType(), "applet")) {
                        WXAppletHelper.startWXApplet(this, noticeIcityBean.getAppletId(), noticeIcityBean.getPath(), noticeIcityBean.getTag(), new WXAppletHelper.AppletCallback() {

                            @Override
                            public void onResponse(boolean result) {

                            }

                            @Override
                            public void onException() {

                            }
                        });
                    } else if (TextUtils.equals(noticeIcityBean.getType(), "news_common")) {
                        IcityBean iCityBean = new IcityBean();
                        // Builds a separate bean with the news id appended after the hash, level 2
                        // and the top title hidden.
                        iCityBean.setGotoUrl("https://city-portal.example/icity/apps/areas/jinan/h5-news/index.html#/" + noticeIcityBean.getId());
                        iCityBean.setLevel(2);
                        iCityBean.isShowTopTitle = "0";
                        iCityBean.setComefrom("tuisong");
                        ClickHelperUtil.getInstance().doJumpToNewsDetail(noticeIcityBean.getId(), iCityBean);
                    } else if (TextUtils.equals(noticeIcityBean.getType(), "news_tuji")) {
                        ClickHelperUtil.getInstance().doJumpTuJi(String.valueOf(noticeIcityBean.getId()));
                    } else if (TextUtils.equals(noticeIcityBean.getType(), "news_special")) {
                        ClickHelperUtil.getInstance().doJumpSpecial(String.valueOf(noticeIcityBean.getId()));
                    } else if (TextUtils.equals(noticeIcityBean.getType(), "live")) {
                        ARouter.getInstance().build("/livevideo/LivePlayActivity").withString("liveUserPhone", noticeIcityBean.mobile).navigation();
                    }
                }
            }
        } catch (Exception e) {
            LogProxy.d(TAG, "数据结构异常");
        }
    }

    /**
     * Reads the push payload from the intent's URI and falls back to the JMessageExtra extra when
     * the URI is empty. The payload must be JSON with an n_extras object, and the string under its
     * result key is parsed again as JSON into a JPushBean. For example, n_extras holding result
     * with an inner JSON string yields a bean from that inner object, while n_extras without
     * result passes an empty JPushBean on. Missing data or a missing n_extras returns early, and
     * bad JSON is logged.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String data = null;
        if (intent.getData() != null) {
            data = intent.getData().toString();
        }
        if (TextUtils.isEmpty(data) && intent.getExtras() != null) {
            data = intent.getExtras().getString("JMessageExtra");
        }
        LogProxy.d(TAG, "getData: " + data);
        if (TextUtils.isEmpty(data)) return;
        try {
            JPushBean pushBean = new JPushBean();
            JSONObject jsonObject = new JSONObject(data);
            JSONObject extraObj = jsonObject.optJSONObject("n_extras");
            if (extraObj == null) return;
            Iterator<String> keysItr = extraObj.keys();
            while (keysItr.hasNext()) {
                String key = keysItr.next();
                if (TextUtils.equals("result", key)) {
                    String value = extraObj.optString(key);
                    LogProxy.d(TAG, "goTo: " + value);
                    pushBean = new JPushBean(new JSONObject(value));
                    break;
                }
            }
            //处理跳转链接
            ShellClickHelperUtil.getInstance().doJumpWithCheckNoticeState(pushBean);
        } catch (JSONException e) {
            LogProxy.e(TAG, "getData: json exception -> data=" + data);
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the presenter's subscriptions, then undoes the bind from onResume and the start
        // from onStart.
        super.onDestroy();
        if (presenter != null) {
            presenter.unSubscribe();
        }
        unbindService(connection);
        Intent intent = new Intent(this, ShellIcityService.class);
        stopService(intent);
    }

    @Override
    public void onCheckNoticeStateResult(boolean needFinish) {
        if (!needFinish && noticeIcityBean != null) {
            if (TextUtils.equals(noticeIcityBean.getType(), "app") || TextUtils.equals(noticeIcityBean.getType(), "web") || TextUtils.equals(noticeIcityBean.getType(), "advert")) {
                ClickHelperUtil.getInstance().doJump(noticeIcityBean, false);
            } else if (TextUtils.equals(noticeIcityBean.getType(), "news")) {
                ClickHelperUtil.doJumpOldNewsDetail(noticeIcityBean.getId());
            } else if (TextUtils.equals(noticeIcityBean.getType(), "notice")) {
                noticeIcityBean.security = "normal";
                noticeIcityBean.gotoUrl = "https://city-portal.example/icity/apps/notice/detail.html?id=" + noticeIcityBean.getId();
                noticeIcityBean.name = "通知公告";
                noticeIcityBean.setComefrom("notify");
                noticeIcityBean.setIsShare(noticeIcityBean.getIsShare());
                noticeIcityBean.setLevel(noticeIcityBean.getLevel());
                ClickHelperUtil.getInstance().doJump(noticeIcityBean, false);
            } else if (TextUtils.equals(noticeIcityBean.getType(), "applet")) {
                WXAppletHelper.startWXApplet(this, noticeIcityBean.getAppletId(), noticeIcityBean.getPath(), noticeIcityBean.getTag(), new WXAppletHelper.AppletCallback() {

                    @Override
                    public void onResponse(boolean result) {

                    }

                    @Override
                    public void onException() {

                    }
                });
            } else if (TextUtils.equals(noticeIcityBean.getType(), "news_common")) {
                IcityBean iCityBean = new IcityBean();
                iCityBean.setGotoUrl("https://city-portal.example/icity/apps/areas/jinan/h5-news/index.html#/" + noticeIcityBean.getId());
                iCityBean.setLevel(2);
                iCityBean.isShowTopTitle = "0";
                iCityBean.setComefrom("tuisong");
                ClickHelperUtil.getInstance().doJumpToNewsDetail(noticeIcityBean.getId(), iCityBean);
            } else if (TextUtils.equals(noticeIcityBean.getType(), "news_tuji")) {
                ClickHelperUtil.getInstance().doJumpTuJi(String.valueOf(noticeIcityBean.getId()));
            } else if (TextUtils.equals(noticeIcityBean.getType(), "news_special")) {
                ClickHelperUtil.getInstance().doJumpSpecial(String.valueOf(noticeIcityBean.getId()));
            } else if (TextUtils.equals(noticeIcityBean.getType(), "live")) {
                ARouter.getInstance().build("/livevideo/LivePlayActivity").withString("liveUserPhone", noticeIcityBean.mobile).navigation();
            }
        }
        noticeIcityBean = null;
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogProxy.i(TAG, "onRequestPermissionsResult: " + requestCode);
        // Only request code 401 is handled here: the scan screen opens when PermissionUtils
        // accepts the camera result, and other codes go to the superclass.
        if (requestCode == 401){
            if(PermissionUtils.checkPermissionResultPass(this, grantResults, "相机")){
                ARouter.getInstance().build("/scan/ScanActivity").navigation(this);
            }
        }else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }







    /**
     * Handles back presses in order. On the home tab, the home module may consume the press. From
     * any other tab, including the initial -1, it switches to tab 0. On the home tab, two presses
     * within 2000 ms quit. For example, a press at 10,000 ms shows the toast and stores that time;
     * a press at 11,500 ms is 1,500 ms later, so the app finishes, while a press at 12,500 ms
     * would show the toast again.
     */
    @Override
    public void onBackPressed() {
        try {
            // A missing home module throws here and is logged, and the normal handling below
            // continues.
            if (selectId == 0 && ELPublicApiHelper.getModuleApi(IcityElModuleApi.MainHomeApi.class).onBackPressed()) {
                return;
            }
        } catch (Exception e) {
            LogProxy.d(TAG, "HOME_MODULE_MISS");
        }
        if (selectId != 0) {
            tabHostHelper.setTabSelect(0);
            return;
        }
        if (System.currentTimeMillis() - exitTime > 2000) {
            IcityToast.getInstance().showToastShort(MainActivity.this, getString(R.string.shell_exit_msg));
            exitTime = System.currentTimeMillis();
        }else{
            super.onBackPressed();
            // forceQuit calls ActivityLifecycleListener's destory before this activity finishes.
            forceQuit();
            finish();
        }
    }


    private void forceQuit() {
        ActivityLifecycleListener.getInstance().destory();
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void onShortcutGot(JSONArray array) {

    }

    @Override
    public void changeBottomTab(int i) {
        tabHostHelper.setTabSelect(i);
    }

    @Override
    public void showUpdateDialog(boolean show, boolean isInstalled, AppVersionBean bean) {
        if (show) {
            if (isInstalled) {
                startUpdateActivity("install_new_apk", bean);
            } else {
                startUpdateActivity("discovery_new_version", bean);
            }
        }
    }

    private void startUpdateActivity(String updateStatus, AppVersionBean appVersionBean) {
        // Both times become whole days since the epoch through division by 86,400,000 ms; for
        // example, 172,800,000 ms is day 2. The stored time defaults to 0, and a forced update
        // opens the update screen whatever the day comparison gives.
        long currentTime = System.currentTimeMillis() / (24 * 60 * 60 * 1000);
        long lastTime = SpHelper.getInstance().readLongPreferences("last_show_update_time", 0) / (24 * 60 * 60 * 1000);
        if (Long.valueOf(currentTime).intValue() - Long.valueOf(lastTime).intValue() >= 0 || appVersionBean.isForceUpdate()) {
            ARouter.getInstance().build("/update/UpdateAppActivity")
                    .withString("update_status", updateStatus)
                    .withParcelable("update_content", appVersionBean)
                    .navigation();
        }
    }


    @Override
    public String getTitleName() {
        return "main";
    }


}
