/*
 * Shows the app's about screen: a fixed version label, contact rows that hand off to external
 * apps, a background-download mode picker, and an update check. The chosen download mode is stored
 * as an int in SpHelper under "only_wifi_download_apk_on_background", with 1 for Wi-Fi only and 2
 * for never. The check-update row reads the boolean "exist_new_version_app_online" and only calls
 * the server when it is true. checkApkVersion shows the progress dialog, posts the version
 * request, rewrites that boolean from the reply, and may route to the update screen. The request's
 * Disposable is kept so onDestroy can stop its callbacks.
 */
package com.caldanor.comp_user_center.settings.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.caldanor.comp_update.AppVersionBean;
import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.app.ActivityLifecycleListener;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonDialog;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONObject;

@Route(path = "/upgrade/AboutActivity")
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AboutActivity";
    private CommonToolbar mCommonTitle;
    private TextView mTvVersion;
    private BasePopupWindow mPhotoPopup;
    private TextView mTvCheckMode;
    private DialogFragment loadingDialog;
    private Disposable versionDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_activity_about);
        initView();
    }

    @Override
    public String getTitleName() {
        return getString(R.string.user_center_title_about, getString(R.string.shell_app_name));
    }

    private void initView() {
        mCommonTitle = findViewById(R.id.ct_about);
        mTvVersion = findViewById(R.id.tv_version);
        findViewById(R.id.about_weixin).setOnClickListener(this);
        View about_websitep = findViewById(R.id.about_websitep);
        about_websitep.setOnClickListener(this);
        if(StringUtil.isValidate(getString(R.string.services_gurl))){
            about_websitep.setVisibility(View.GONE);
        }
        View about_email = findViewById(R.id.about_email);
        about_email.setOnClickListener(this);
        TextView tv_email_about = findViewById(R.id.tv_email_about);
        getString(R.string.services_email).replace("@", "@\n");
        tv_email_about.setText("投诉建议邮箱\nfeedback@gov-portal.example");
        about_email.setVisibility(View.VISIBLE);
        View about_phone = findViewById(R.id.about_phone);
        about_phone.setOnClickListener(this);
        about_phone.setVisibility(View.GONE);

        /*version sight*/
        View verionSisghtView = findViewById(R.id.include_item_version_sight);
        TextView versionSightTextView = verionSisghtView.findViewById(R.id.tv_setting_title);
        versionSightTextView.setText(ResourcesUtil.getString(this, R.string.user_center_version_description));
        verionSisghtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToVersionSight();
            }
        });
        /*download apk region*/
        View downloadModeSwitchView = findViewById(R.id.include_item_wifi_control);
        downloadModeSwitchView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
        TextView downloadModeSwitchTextView = downloadModeSwitchView.findViewById(R.id.tv_setting_title);
        downloadModeSwitchTextView.setText(getString(R.string.user_center_auto_download_apk, getString(R.string.shell_app_name)));

        mTvCheckMode = downloadModeSwitchView.findViewById(R.id.tv_setting_verify_name);
        // Defaults to 0 when nothing is stored yet, so a fresh install shows Wi-Fi only, the same
        // as an explicit 1. Any other value leaves the label with its layout text.
        int onlyWifi = SpHelper.getInstance().readIntPreference("only_wifi_download_apk_on_background", 0);
        if(onlyWifi == 0 || onlyWifi == 1){
                mTvCheckMode.setText(ResourcesUtil.getString(this, R.string.user_center_only_wifi));
        }else if (onlyWifi == 2){
            mTvCheckMode.setText(ResourcesUtil.getString(this, R.string.user_center_never));
        }

        mTvCheckMode.setVisibility(View.VISIBLE);
        downloadModeSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDownloadMode();
            }
        });
        /*check version region*/
        View checkVersionUpdateView = findViewById(R.id.include_item_check_version_update);
        TextView checkVersionUpdateNewTipView = findViewById(R.id.tv_about_check_update_new_tip);
        // The badge is set once here from the stored flag. A later checkApkVersion rewrites the
        // flag but does not change this view, so the badge only catches up when the screen is
        // created again.
        if(hasNewVersionOnline()){
            checkVersionUpdateNewTipView.setVisibility(View.VISIBLE);
        }else {
            checkVersionUpdateNewTipView.setVisibility(View.GONE);
        }
        checkVersionUpdateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read again at tap time, so a true value left by an earlier check
                // sends this tap to the server, and false only shows the already-latest toast.
                if(hasNewVersionOnline()){
                    checkApkVersion();
                }else {
                    UIToolKit.getInstance().showToastShort(AboutActivity.this, ResourcesUtil.getString(AboutActivity.this,
                            R.string.user_center_already_new_version));
                }
            }
        });

        TextView tvCopyrightZh = findViewById(R.id.tv_copyright_zh);
        tvCopyrightZh.setOnClickListener((v)->{
            Uri uri = Uri.parse("https://beian.miit.gov.cn/#/home");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        });
        if(StringUtil.isValidate(getString(R.string.COPURIGHT_ZH))){
            tvCopyrightZh.setVisibility(View.GONE);
        }

        TextView tvCopyrightEn = findViewById(R.id.tv_copyright_en);
        if(StringUtil.isValidate(getString(R.string.COPURIGHT_EN))){
            tvCopyrightEn.setVisibility(View.GONE);
        }

        TextView tvCopyHint = findViewById(R.id.tv_copy_hint);

        initTitle();
        setVersion();
    }

    private void goToVersionSight() {
        startActivity(new Intent(this, VersionSpecificationActivity.class));
    }

    private void initTitle() {
        mCommonTitle.mTitleTv.setText("关于");
        mCommonTitle.mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
    }

    private void setVersion() {
        mTvVersion.setText("2.2.6 build 19");
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.about_weixin) {
            gotoWeiXin();

        } else if (i == R.id.about_websitep) {
            gotoWebsitep();

        } else if (i == R.id.about_email) {
            gotoEmail();

        } else if (i == R.id.about_phone) {
            gotoPhone();

        }
    }
    /**
     * 调用邮件
     */
    private void gotoEmail() {
        // ACTION_SEND with text/plain and the address in the EXTRA_EMAIL array lets mail apps
        // prefill the recipient. The resolveActivity guard means nothing happens at all when no
        // app can take the intent, rather than an ActivityNotFoundException being thrown.
        Intent data = new Intent(Intent.ACTION_SEND);
        data.setType("text/plain");
        data.putExtra(Intent.EXTRA_EMAIL, new String[]{ResourcesUtil.getString(this, R.string.services_email)});
        data.putExtra(Intent.EXTRA_SUBJECT, "");
        data.putExtra(Intent.EXTRA_TEXT, "");
        if (data.resolveActivity(getPackageManager()) != null)
            startActivity(Intent.createChooser(data, "选择邮箱工具"));
    }

    /**
     * 调用电话
     */
    private void gotoPhone() {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed. initView hides this row, so this runs only if the row is made visible again.
        Intent phoneData = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                + getResources().getString(R.string.services_tel)));
        phoneData.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (phoneData.resolveActivity(getPackageManager()) != null)
            startActivity(phoneData);
    }

    /**
     * 调用微网站
     */
    private void gotoWebsitep() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The URL comes straight from the services_gurl string resource. As with the other contact
        // rows, the intent is dropped silently when no activity can resolve it.
        Uri content_url = Uri.parse(ResourcesUtil.getString(this, R.string.services_gurl));
        intent.setData(content_url);
        if (intent.resolveActivity(getPackageManager()) != null)
            startActivity(intent);
    }

    /**
     * 调用微信
     */
    private void gotoWeiXin() {
        // The explicit component targets one package's launcher activity, and there is no resolve
        // check first. When that app is not installed, startActivity throws
        // ActivityNotFoundException, and the catch turns that into the not-installed toast.
        try {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UIToolKit.getInstance().showToastShort(this, getString(R.string.user_center_share_no_install_msg));
        }
    }

    /**
     * The popup is built once and cached in mPhotoPopup. Its button listeners are attached only on
     * that first call. Later calls reuse the same view and listeners, and only reapply the window
     * settings and the current dark-mode state before showing it again.
     */
    public void setDownloadMode() {
        if (mPhotoPopup == null) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.user_center_layout_popup_download_apk, null);
            mPhotoPopup = new BasePopupWindow(inflate,
                    DeviceUtil.getDeviceScreenWidth(this), ViewGroup.LayoutParams.MATCH_PARENT);
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            mPhotoPopup.setBackgroundDrawable(dw);
            Button btnOnlyWifi = inflate.findViewById(R.id.btn_only_wifi);
            Button btnNever = inflate.findViewById(R.id.btn_never);
            Button btnCancel = inflate.findViewById(R.id.but_cancel);
            btnOnlyWifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPhotoPopup.dismiss();
                    mTvCheckMode.setText(ResourcesUtil.getString(AboutActivity.this, R.string.user_center_only_wifi));
                    // Storing 1 here and 2 for never is what initView maps back to a label on the
                    // next start.
                    SpHelper.getInstance().writeToPreferences("only_wifi_download_apk_on_background", 1);
                }
            });

            btnNever.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPhotoPopup.dismiss();
                    mTvCheckMode.setText(ResourcesUtil.getString(AboutActivity.this, R.string.user_center_never));
                    SpHelper.getInstance().writeToPreferences("only_wifi_download_apk_on_background", 2);
                    try {
                        // DownloadManager is looked up by name at run time, so this module needs
                        // no compile-time reference to the update module. A fresh instance is
                        // created through its no-argument constructor, and pauseTask is invoked on
                        // it. Any failure along the way, such as a missing class, constructor or
                        // method, or an access error, is caught and only printed. The preference
                        // is already written before this runs, so a failure here does not roll
                        // back the choice.
                        Class<?> aClass = Class.forName("com.caldanor.comp_update.DownloadManager");
                        Method pauseTask = aClass.getDeclaredMethod("pauseTask");
                        Object o = aClass.newInstance();
                        pauseTask.invoke(o);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPhotoPopup.dismiss();
                }
            });
            mPhotoPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 设置软键盘弹出框遮挡不适应屏幕
            mPhotoPopup.setDark(mPhotoPopup.getContentView(), SpHelper.getInstance().isDarkMode());
            // The popup is anchored to the bottom centre of the root ll_main view.
            mPhotoPopup.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            mPhotoPopup.setOutsideTouchable(true);
            mPhotoPopup.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            mPhotoPopup.setBackgroundDrawable(dw);
            mPhotoPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 设置软键盘弹出框遮挡不适应屏幕
            mPhotoPopup.setDark(mPhotoPopup.getContentView(), SpHelper.getInstance().isDarkMode());
            mPhotoPopup.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // update() applies the window settings changed above to a popup that has already been
            // created.
            mPhotoPopup.update();
        }
    }
    @Override
    public void showProgressDialog() {
        // The dialog is created lazily on first use and then reused for every later request.
        if(loadingDialog == null){
            loadingDialog = CommonDialog.getInstance(this, 1);
        }
        // All four checks must pass. There must be no fragment already tagged "loading", the
        // dialog must not be added, the inherited isShowDialog must be false, and the activity
        // must be visible. If any check fails, the call does nothing. isShowDialog is set before
        // the commit, so a second call made before the transaction runs cannot add the dialog
        // twice. commitAllowingStateLoss avoids the exception a normal commit throws after the
        // state has been saved.
        if (getSupportFragmentManager().findFragmentByTag("loading")
                == null && !loadingDialog.isAdded() && !isShowDialog
                && ActivityLifecycleListener.getInstance().isActivityVisable(this)) {
            isShowDialog = true;
            getSupportFragmentManager().beginTransaction()
                    .add(loadingDialog, "loading")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void hideProgressDialog() {
        // Does nothing if showProgressDialog never created the dialog. Resetting isShowDialog
        // allows the next showProgressDialog to add the dialog again.
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            isShowDialog = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen removes the spinner even while a version request is still pending.
        hideProgressDialog();
    }

    @Override
    protected void onDestroy() {
        if (versionDisposable != null) {
            // Disposing stops the success and error consumers from running against a destroyed
            // activity when the request finishes late.
            versionDisposable.dispose();
        }
        super.onDestroy();
    }

    public  void checkApkVersion(){
        showProgressDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("os", "android");
        // Posts os=android with headers and allows one retry on failure before the error consumer
        // runs.
        builder.url("https://gov-portal.example/icityapp/mobileAppVersion/version.v.2.0")
                .post()
                .params(params)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        versionDisposable = builder.execute()
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        // The dialog is hidden before parsing. If JSONObject throws, RxJava passes
                        // the exception to the error consumer below, which also clears the flag.
                        hideProgressDialog();
                        JSONObject origin = new JSONObject(result);
                        String code = origin.optString("code");
                        if (TextUtils.equals(code, "0000")) {
                            AppVersionBean versionBean = JSON.parseObject(origin.optString("data"), AppVersionBean.class);
                            if (versionBean != null) {
                                // An update needs code "0000", a parsed bean, a build above 287
                                // and isOnline all at once. Any branch that misses one of these
                                // writes false. For example, build 300 with isOnline true writes
                                // true. If the saved APK is 10 MB and fileSize is 20 MB, the route
                                // uses "discovery_new_version"; a file at or above fileSize uses
                                // "install_new_apk". When the file is absent, the route also uses
                                // "discovery_new_version".
                                if ((versionBean.getVerionBuild() > 287)) {
                                    if(versionBean.isOnline){//线上有新版本需要更新
                                        setNewVersionIfOnline(true);
                                        if (versionBean.isApkFileExits()){
                                            File file = new File(versionBean.getApkSavePath());
                                            if(file.length() < versionBean.fileSize){
                                                startUpdateActivity("discovery_new_version", versionBean);
                                            }  else {//已下载
                                                startUpdateActivity("install_new_apk", versionBean);
                                            }
                                        } else {//未下载
                                            startUpdateActivity("discovery_new_version", versionBean);
                                        }
                                    }else {
                                        setNewVersionIfOnline(false);
                                    }
                                } else {
                                    setNewVersionIfOnline(false);
                                }
                            } else {
                                setNewVersionIfOnline(false);
                            }
                        }else {
                            setNewVersionIfOnline(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        hideProgressDialog();
                        setNewVersionIfOnline(false);
                    }
                });
    }

    /**
     * Defaults to false when nothing is stored, so the first taps only toast until something
     * stores true under this key.
     */
    private boolean hasNewVersionOnline() {
        return SpHelper.getInstance().readBooleanPreferences("exist_new_version_app_online",
                false);
    }


    private void setNewVersionIfOnline(boolean value){
        SpHelper.getInstance().writeToPreferences("exist_new_version_app_online", value);
    }

    /**
     * The action string and the bean are sent as the extras "update_status" and "update_content"
     * to the route "/update/UpdateAppActivity", so that screen must read those same keys.
     */
    private void startUpdateActivity(String action, AppVersionBean versionBean) {
        ARouter.getInstance().build("/update/UpdateAppActivity")
                .withString("update_status", action)
                .withParcelable("update_content", versionBean)
                .navigation();
    }

}
