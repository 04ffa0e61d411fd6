/*
 * Runs a face check from a confirmation page that shows the user's avatar and verified phone.
 * Tapping continue opens a permission page; once it grants request 3, the presenter fetches a
 * business token, the liveness SDK pre-checks with it, and then it captures a face. The captured
 * image goes to one of three places: the payment check (when isForCash), the name and ID check, or
 * the phone-only check. Every server answer lands in a callback here, and each path ends in
 * goBack, which builds the result Intent from shared fields such as isVerifySuccess, mFaceType and
 * phoneNo.
 */
package com.caldanor.icity.face.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.face.R;
import com.caldanor.icity.face.contract.ContinueVerifyContract;
import com.caldanor.icity.face.contract.FaceAccountVerifyContract;
import com.caldanor.icity.face.model.MarkBean;
import com.caldanor.icity.face.model.VerifyBean;
import com.caldanor.icity.face.presenter.ContinueVerifyPrensenterImpl;
import com.caldanor.icity.face.presenter.FaceAccountVerifyPresenter;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ib.util.PermissionResult;
import com.caldanor.icity.ib.util.PictureUtils;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;

@Route(path = "/verify/continueFaceVerify")
public class ContinueVerifyActivity extends BaseActivity implements View.OnClickListener, ContinueVerifyContract.ContinueVerifyView, DetectCallback, PreCallback {
    /**
     * activity tag
     */
    private static final String TAG = "FaceVerifyActivity";
    private static final int PERMISSION_REQUEST_CODE = 0;
    /**
     * Status the SDK reports for success in both onPreFinish and onDetectFinish; any other value
     * is treated as a failure.
     */
    private static final int CODE_SUCCESS = 1000;
    /**
     * 仅人脸
     */
    public static final int ONLY_FACE = 1000;
    /**
     * 人脸+实名
     */
    public static final int FACE_AND_NAME = 2000;
    /**
     * 人脸+手机号
     */
    public static final int FACE_AND_PHONE = 3000;
    private ImageView mImgAvator;
    private TextView mTvVerifiedAccount;
    private ImageView mImgClose;
    private Button mBtnContinueVerify;
    private TextView mTvCancelVerify;
    private Intent mIntent;
    private UserInfoBean userInfoBean;
    /**
     * The img_url extra replaces this in initIntent and is null when absent, so the empty default
     * survives only when getIntent() returns null.
     */
    private String imgUrl = "";

    /**
     * 实名认证的身份证号
     */
    private String idCard;
    /**
     * 已验证的手机号
     */
    private String phoneNo;
    /**
     * 用户姓名
     */
    private String name;


    private ContinueVerifyPrensenterImpl prensenter;

    /**
     * Set only when onGetBizToken succeeds; onPreFinish uses it, and onPreFinish can only follow
     * the preDetect call made there.
     */
    private MegLiveManager megLiveManager;
    /**
     * 校验类型：ONLY_FACE、FACE_AND_NAME、FACE_AND_PHONE，-1 为未指定
     */
    private int mFaceType = -1;
    /**
     * 认证是否成功
     */
    private boolean isVerifySuccess = false;


    /**
     * h5调起是否需要callback true需要
     */
    private boolean isH5NeedCallback = false;

    /**
     * 支付认证：走人脸支付校验，结果带回置信度和人脸缓存键
     */
    private boolean isForCash = false;
    /**
     * These two are filled only by cashView on a successful payment check, and goBack copies them
     * into the result only when isForCash is set.
     */
    private double faceVerifyConfidence;
    private String faceImgKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_continue_verify);
        prensenter = new ContinueVerifyPrensenterImpl(this);
        // A single snapshot taken at creation; refreshUserInfo and the logout retry in onVerify
        // both work on this same object.
        userInfoBean = BaseApplication.getUserInfo();
        // initIntent must run before initViews, because initViews reads imgUrl and phoneNo.
        initIntent();
        initViews();
    }

    /**
     * 初始化intent
     */
    private void initIntent() {
        mIntent = getIntent();

        if (mIntent != null) {
            idCard = mIntent.getStringExtra("idCard");
            phoneNo = mIntent.getStringExtra("verifiedPhone");
            name = mIntent.getStringExtra("name");
            // A missing face_type leaves -1, which onDetectFinish handles the same way as
            // FACE_AND_NAME.
            mFaceType = mIntent.getIntExtra("face_type", -1);
            imgUrl = mIntent.getStringExtra("img_url");
            isH5NeedCallback = mIntent.getBooleanExtra("needH5CallBack", false);
            isForCash = mIntent.getBooleanExtra("isForCash", false);
        }

    }

    /**
     * 初始化控件
     */
    private void initViews() {

        mImgAvator = findViewById(R.id.img_verify_avator);
        PictureUtils.loadCircleCropIntoView(this, imgUrl, mImgAvator, R.drawable.verify_avator);

        mTvVerifiedAccount = findViewById(R.id.tv_verified_account);
        // Shows the verifiedPhone extra; when that extra is absent, phoneNo is null and the view
        // shows no text.
        mTvVerifiedAccount.setText(phoneNo);

        mImgClose = findViewById(R.id.img_close_verify);
        mImgClose.setOnClickListener(this);

        mBtnContinueVerify = findViewById(R.id.btn_continue_verify);
        mBtnContinueVerify.setOnClickListener(this);

        mTvCancelVerify = findViewById(R.id.tv_cancle_verify);
        mTvCancelVerify.setOnClickListener(this);


    }

    @Override
    public String getTitleName() {
        return getString(R.string.face_continueverify_title);
    }

    @Override
    public void onClick(View v) {
        // The close button and the other-way text both call goBack(false), which returns
        // RESULT_CANCELED unless a check has already succeeded.
        int id = v.getId();
        if (id == R.id.img_close_verify) {
            //点击关闭按钮
            goBack(false);
        } else if (id == R.id.btn_continue_verify) {
            CountlyUtil.getInstance().markPointWithoutMap("jn_continue_idCertification");
            // The watcher is registered before the reminder page opens, and it reacts only when
            // request code 3 is granted, the same number sent as type below; the token fetch uses
            // the name and ID card passed in.
            PermissionResult.getInstance().registerPermissionStateWatcher(new PermissionResult.PermissionStateWatcher() {
                @Override
                public void onPermissionStateChanged(int requestCode, boolean isGranted) {
                    if (isGranted && requestCode == 3) {
                        //调起认证
                        showProgressDialog();
                        prensenter.getBizToken(name, idCard);
                    }
                }
            });
            ARouter.getInstance().build("/base/BasePermissionRemindActivity").withString("title", "人脸实名认证").withInt("type", 3).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
        } else if (id == R.id.tv_cancle_verify) {
            //点击其他方式
            goBack(false);
        }
    }

    // ------调起下一个界面需要token--------

    /**
     * 获取 token 后，开启 SDK 做预检测。
     *
     * @param isSuccess 是否成功
     * @param token     返回的 token
     */
    @Override
    public void onGetBizToken(boolean isSuccess, String token) {
        // The dialog is hidden at the end on both branches; onPreStart shows it again once the SDK
        // begins its pre-check.
        if (isSuccess) {
            showProgressDialog();

            megLiveManager = MegLiveManager.getInstance();
            // This activity is passed as both the context and the PreCallback, so onPreStart and
            // onPreFinish below receive the pre-check result.
            megLiveManager.preDetect(this, token, "", "https://api.megvii.com", this);
        } else {
            IcityToast.getInstance().showToast(this, getString(R.string.error_tip_common));
        }
        hideProgressDialog();
    }

    @Override
    public void onBackPressed() {
        goBack(false);
    }

    @Override
    public void onVerify(boolean isSuccess, VerifyBean bean, MarkBean markBean, String msg) {
        hideProgressDialog();
        if (isSuccess) {
            // Only an isRealName of "1" updates the stored identity or can show the points toast;
            // any other value still counts as success below.
            if (TextUtils.equals("1", bean.isRealName)) {
                if (markBean != null && 1 == markBean.isPop) {
                    // The prefix is four characters, so with mark "10" the text is "五彩石+10"
                    // (length 6): characters 0–3 are white and 3–6, the "+10", are orange.
                    SpannableString title = new SpannableString("五彩石+" + markBean.mark);
                    title.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    title.setSpan(new ForegroundColorSpan(Color.parseColor("#fc901d")), 3, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    IcityToast.getInstance().makeOneShotToast("认证成功", title);
                }
                if (LoginUtil.getInstance().isLogin()) {
                    try {
                        // If the update throws, the user is logged out and the same update is
                        // tried once more; a second exception is not caught here.
                        refreshUserInfo(bean);
                    } catch (Exception e) {
                        //出现异常后登出并重试
                        UserInfoBean.logout(userInfoBean);
                        refreshUserInfo(bean);
                    }
                }
            }
            // Setting the flag before goBack makes the result RESULT_OK with close and
            // verifysuccecss; the empty string adds no token extra.
            isVerifySuccess = true;
            goBack(false, "");
        } else {
            // On failure the page stays open, so the user can tap continue again.
            if (!TextUtils.isEmpty(msg)) {
                IcityToast.getInstance().showToast(this, msg);
            } else {
                IcityToast.getInstance().showToast(this, getString(R.string.error_tip_common));
            }
        }
    }

    /**
     * The payment check's answer; the presenter's other answers are the form's.
     */
    private final FaceAccountVerifyContract.View cashView = new FaceAccountVerifyContract.View() {
        @Override
        public void onVerifyForCash(boolean isSuccess, double confidence, String image, String tips) {
            hideProgressDialog();
            if (isSuccess) {
                isVerifySuccess = true;
                // Both values must be stored before goBack, because goBack copies them into the
                // result Intent.
                faceVerifyConfidence = confidence;
                faceImgKey = image;
                goBack(false, "");
            } else {
                // The tips text is shown as given, with no fallback message when it is empty.
                IcityToast.getInstance().showToast(ContinueVerifyActivity.this, tips);
            }
        }

        @Override
        public void onGetBizToken(boolean succ, String reason) {
        }

        @Override
        public void onVerify(boolean succ, VerifyBean verifyBean, MarkBean markBean, String tips) {
        }

        @Override
        public void confirmFace(boolean succ, String toast) {
        }

        @Override
        public void ongetCustPhoneByIdCard(boolean succ, String mobilePhone, String imgUrl, String isExist) {
        }
    };

    /**
     * 登录保存实名信息
     */
    private void refreshUserInfo(VerifyBean bean) {
        // Writes the verified identity fields into the user bean captured in onCreate.
        LoginUtil.getInstance().updateAuth(userInfoBean, bean.idCard, bean.custName, bean.checkPhone, bean.faceRealNameCheck, bean.phoneRealNameCheck, bean.nickName);
    }

    /**
     * 确认用户
     *
     * @param isSuccess：是否成功
     * @param token：成功时传回给h5的token参数，失败时为错误信息
     */
    @Override
    public void confirmFace(boolean isSuccess, String token) {
        hideProgressDialog();
        if (isSuccess) {
            // A non-empty token is returned to the caller as the "token" extra; on failure the
            // same parameter carries the error message.
            isVerifySuccess = true;
            //回调返回给h5
            goBack(false, token);
        } else {
            if (!TextUtils.isEmpty(token)) {
                IcityToast.getInstance().showToast(this, token);
            } else {
                IcityToast.getInstance().showToast(this, getString(R.string.error_tip_common));
            }
        }

    }

    /**
     * 用摄像头采集人脸图片，进行活体检测。
     *
     * @param token  token
     * @param status 成功或错误代码
     * @param errMsg 错误信息
     * @param image  图片数据
     */
    @Override
    public void onDetectFinish(String token, int status, String errMsg, String image) {
        if (status == CODE_SUCCESS) {
            // 2. 采集成功，将检测结果提交服务端进行验证。
            showProgressDialog();
            // The image string is turned into bytes and Base64-encoded with the DEFAULT flag,
            // which inserts line breaks into the output.
            String bestImage = Base64.encodeToString(image.getBytes(), Base64.DEFAULT);
            // The payment check, as on the face form, goes before the face type.
            if (isForCash) {
                // A fresh payment presenter reports to cashView; the return keeps the face-type
                // switch from also sending the image.
                new FaceAccountVerifyPresenter(cashView).verifyForCash(token, bestImage, name, idCard);
                return;
            }
            // -1 falls through to the name and ID check, and FACE_AND_PHONE falls through to the
            // phone-only confirmation; any other value sends nothing.
            switch (mFaceType) {
                case -1:
                    //人脸+实名
                case FACE_AND_NAME:
                    prensenter.verify(phoneNo, token, bestImage, name, idCard);
                    break;
                //人脸+手机号
                case FACE_AND_PHONE:
                    //仅人脸
                case ONLY_FACE:
                    prensenter.confirmFace(phoneNo, token, bestImage);
                    break;
                default:
                    break;
            }
        } else {
            // On a capture failure the page stays open and the SDK's error message is only logged.
            IcityToast.getInstance().showToast(this, getString(R.string.face_upload_fail_content));
            LogProxy.e(TAG, errMsg);
        }
    }

    /**
     * 设置返回结果并关闭页面
     *
     * @param sucess   成功
     * @param response 返回值
     */
    private void goBack(boolean sucess, String... response) {
        Intent data = new Intent();
        data.putExtra("face_type", mFaceType);
        // goBack(false, "") and goBack(false) add no token; goBack(false, "abc") puts "abc" under
        // "token".
        if (response.length > 0 && !TextUtils.isEmpty(response[0])) {
            data.putExtra("token", response[0]);
        }
        data.putExtra("phone", phoneNo);
        // Every call in this class passes false, so results come from the isVerifySuccess branch
        // below.
        if (sucess) {
            setResult(Activity.RESULT_OK, data);
        } else {
            if (isVerifySuccess) {
                //传递sdk关闭状态
                data.putExtra("close", true);
                //这个字段是h5调起时需要接口传回
                if (isH5NeedCallback) {
                    data.putExtra("h5_with_callback", true);
                }
                // The confidence and image-key extras use key names defined on
                // FaceAccountVerifyActivity.
                if (isForCash) {
                    data.putExtra("verifyForCash", true);
                    data.putExtra(FaceAccountVerifyActivity.FACE_VERIFY_CONFIDENCE, faceVerifyConfidence);
                    data.putExtra(FaceAccountVerifyActivity.FACE_VERIFY_IMG_CACHE_KEY, faceImgKey);
                }
                //标记认证成功
                data.putExtra("verifysuccecss", true);
                setResult(Activity.RESULT_OK, data);
            } else {
                //点击取消按钮或关闭按钮，即提前终止认证流程。
                data.putExtra("close", false);
                setResult(Activity.RESULT_CANCELED, data);
            }

        }

        // Calls the inherited back handling directly, so this class's own onBackPressed override,
        // which calls goBack, is not run again.
        super.onBackPressed();
    }

    /**
     * 获取到 token，开始预检测，此阶段用户不可见
     */
    @Override
    public void onPreStart() {
        showProgressDialog();
    }

    @Override
    public void onPreFinish(String token, int status, String errMsg) {
        // 1. 预检测成功，开启 SDK 入口，开始采集图片环节（无接口交互）。
        hideProgressDialog();
        // On success the capture screen opens and its answer arrives in onDetectFinish; on failure
        // the page stays open.
        if (status == CODE_SUCCESS) {
            // 进入活体检测界面。
            megLiveManager.startDetect(this);
        } else {
            IcityToast.getInstance().showToast(this, getString(R.string.error_tip_common));
            LogProxy.e(TAG, errMsg);
        }
    }
}
