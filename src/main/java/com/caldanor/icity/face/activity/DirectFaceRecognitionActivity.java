/*
 * Runs a face check as soon as it opens, with no confirmation page. After ARouter fills the
 * annotated fields from the extras, initData builds the presenter and opens the permission page; a
 * grant leads to a token, an SDK pre-check and a capture. Each answer then flows through onVerify
 * or confirmFace into goBack. initPresenter, getBizToken, doFaceVerify and goBack are protected so
 * that a subclass can change the presenter, the request it sends and the result it returns. When
 * isForWalletPsd is set, a successful check opens the wallet password page and passes that page's
 * outcome on as this page's result.
 */
package com.caldanor.icity.face.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.face.R;
import com.caldanor.icity.face.contract.FaceAccountVerifyContract;
import com.caldanor.icity.face.model.MarkBean;
import com.caldanor.icity.face.model.VerifyBean;
import com.caldanor.icity.face.presenter.IcityFaceVerifyPresenterFactory;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ib.util.PermissionResult;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;

@Route(path = "/direct/DirectFaceRecognitionActivity")
public class DirectFaceRecognitionActivity extends BaseActivity implements FaceAccountVerifyContract.View, PreCallback, DetectCallback {
    /**
     * 手机号
     */
    @Autowired
    String mPhone;
    /**
     * 姓名
     */
    @Autowired
    String name;
    /**
     * 身份证号
     */
    @Autowired
    String idCard;
    /**
     * 校验类型
     */
    @Autowired
    int mFaceType = -1;
    /**
     * h5调起是否需要callback true需要
     */
    @Autowired
    boolean isH5NeedCallback;
    /**
     * Sent back unchanged as the "verifyCode" extra in goBack.
     */
    @Autowired
    String mVerifyCode;
    /**
     * 权限请求Code
     */
    private static final int PERMISSION_REQUEST_CODE = 0;
    /**
     * Protected so that subclasses can replace it through initPresenter; doFaceVerify and
     * confirmFace calls go through it.
     */
    protected FaceAccountVerifyContract.Presenter presenter;
    private MegLiveManager megLiveManager;

    /**
     * 设置钱包密码的请求码
     */
    public static final int REQ_SET_WALLET_PSD_FROM_FACE = 0x001;
    @Autowired
    public boolean isForWalletPsd = false;
    /**
     * 认证是否成功
     */
    protected boolean isVerifySuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_layout_activity_direct_face_recongnition);
        // The fields are filled here, before initData starts the flow that reads them.
        ARouter.getInstance().inject(this);
        initData();
    }

    protected void initData() {
        // The presenter and the SDK manager are created before the permission page opens, so both
        // exist when the grant callback and the SDK callbacks arrive.
        initPresenter();
        megLiveManager = MegLiveManager.getInstance();
        PermissionResult.getInstance().registerPermissionStateWatcher(new PermissionResult.PermissionStateWatcher() {
            @Override
            public void onPermissionStateChanged(int requestCode, boolean isGranted) {
                // Reacts only when request code 3 is granted, matching the type 3 sent to the
                // reminder page below.
                if (isGranted && requestCode == 3) {
                    //调起认证
                    getBizToken();
                }
            }
        });
        ARouter.getInstance().build("/base/BasePermissionRemindActivity").withString("title", "人脸实名认证").withInt("type", 3).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
    }

    protected void initPresenter() {
        // Hook; HuangGangDirectFaceVerifyActivity replaces it with its own factory.
        presenter = new IcityFaceVerifyPresenterFactory().getPresenter(this);
    }

    protected void getBizToken() {
        presenter.getBizToken(false, name, idCard);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result array means no answer was received, and the page closes.
            if (grantResults.length == 0) {
                //如果permission被拒绝，执行这一句，并且finish当前页面
                UIToolKit.getInstance().showToastShort(this, "\u60a8\u6ca1\u6709\u6388\u6743\u76f8\u673a\u548c\u6587\u4ef6\u6743\u9650\uff0c\u8bf7\u5728\u8bbe\u7f6e\u4e2d\u6253\u5f00\u6388\u6743");
                finish();
                return;
            }
            boolean isGranted = true;
            // A single denied permission is enough to show the toast and close the page.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                }
            }
            if (isGranted) {
                //获取bizToken
                showProgressDialog();
                getBizToken();
            } else {
                UIToolKit.getInstance().showToastShort(this, "\u60a8\u6ca1\u6709\u6388\u6743\u76f8\u673a\u548c\u6587\u4ef6\u6743\u9650\uff0c\u8bf7\u5728\u8bbe\u7f6e\u4e2d\u6253\u5f00\u6388\u6743");
                finish();
            }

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
        // The dialog is hidden before preDetect; onPreStart shows it again while the pre-check
        // runs.
        hideProgressDialog();
        if (isSuccess) {
            megLiveManager.preDetect(this, token, "", "https://api.megvii.com", this);
        } else {
            UIToolKit.getInstance().showToast(this, getString(R.string.error_tip_common));
        }
    }


    @Override
    public void onVerify(boolean isSuccess, VerifyBean bean, MarkBean markBean, String msg) {
        // Both outcomes end in goBack(false): success sets isVerifySuccess first, so the result is
        // RESULT_OK, while failure leaves it false, so the result is RESULT_CANCELED.
        hideProgressDialog();
        if (isSuccess) {
            if (TextUtils.equals("1", bean.isRealName)) {
                if (markBean != null && 1 == markBean.isPop) {
                    SpannableString title = new SpannableString("五彩石+" + markBean.mark);
                    title.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    title.setSpan(new ForegroundColorSpan(Color.parseColor("#fc901d")), 3, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    IcityToast.getInstance().makeOneShotToast("认证成功", title);
                }
                if (LoginUtil.getInstance().isLogin()) {
                    try {
                        refreshUserInfo(bean);
                    } catch (Exception e) {
                        //出现异常后登出并重试
                        UserInfoBean.logout(SpHelper.getInstance().getUserInfoBean());
                        refreshUserInfo(bean);
                    }
                }
            }
            isVerifySuccess = true;
        } else {
            if (!TextUtils.isEmpty(msg)) {
                UIToolKit.getInstance().showToast(this, msg);
            } else {
                UIToolKit.getInstance().showToast(this, getString(R.string.error_tip_common));
            }
        }
        goBack(false);
    }

    /**
     * 登录保存实名信息
     */
    private void refreshUserInfo(VerifyBean bean) {
        // Reads the current user bean from SpHelper on every call rather than keeping a stored
        // copy.
        LoginUtil.getInstance().updateAuth(SpHelper.getInstance().getUserInfoBean(), bean.idCard, bean.custName, bean.checkPhone, bean.faceRealNameCheck, bean.phoneRealNameCheck, bean.nickName);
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
            isVerifySuccess = true;
            //回调返回给h5
            goBack(false, token);
        } else {
            // Unlike the confirmation page, a failure here closes the page after the toast instead
            // of allowing a retry.
            if (!TextUtils.isEmpty(token)) {
                UIToolKit.getInstance().showToast(this, token);
                goBack(false, "");
            } else {
                UIToolKit.getInstance().showToast(this, getString(R.string.error_tip_common));
                goBack(false, "");
            }
        }

    }

    /**
     * This screen takes no action on these two answers.
     */
    @Override
    public void onVerifyForCash(boolean isSuccess, double money, String msg, String errorInfo) {

    }

    @Override
    public void ongetCustPhoneByIdCard(boolean isSuccess, String phoneNo, String custName, String errorInfo) {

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
        if (status == 1000) {
            // 进入活体检测界面。
            megLiveManager.startDetect(this);
        } else {
            UIToolKit.getInstance().showToast(this, getString(R.string.error_tip_common));
        }
        hideProgressDialog();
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
        if (status == 1000) {
            // 2. 采集成功，将检测结果提交服务端进行验证。
            showProgressDialog();
            // The image is Base64-encoded with the DEFAULT flag, which inserts line breaks.
            String bestImage = Base64.encodeToString(image.getBytes(), Base64.DEFAULT);
            // Same mapping as ContinueVerifyActivity: -1 and FACE_AND_NAME go through
            // doFaceVerify, FACE_AND_PHONE and ONLY_FACE go to confirmFace with mPhone, and any
            // other value sends nothing.
            switch (mFaceType) {
                case -1:
                    //人脸+实名
                case ContinueVerifyActivity.FACE_AND_NAME:
                    doFaceVerify(token, bestImage);
                    break;
                //人脸+手机号
                case ContinueVerifyActivity.FACE_AND_PHONE:
                    //仅人脸
                case ContinueVerifyActivity.ONLY_FACE:
                    presenter.confirmFace(mPhone, token, bestImage);
                    break;
                default:
                    break;
            }
        } else {
            // A capture failure closes the page as cancelled, with no data.
            setResult(Activity.RESULT_CANCELED);
            this.finish();
        }
    }

    /**
     * Hook; the subclass sends a different request here.
     */
    protected void doFaceVerify(String token, String bestImage) {
        presenter.verify(mPhone, token, bestImage, name, idCard);
    }


    /**
     * 设置返回结果并关闭页面
     *
     * @param sucess   成功
     * @param response 返回值
     */
    protected void goBack(boolean sucess, String... response) {
        Intent data = new Intent();
        data.putExtra("face_type", mFaceType);
        if (response.length > 0 && !TextUtils.isEmpty(response[0])) {
            data.putExtra("token", response[0]);
        }
        data.putExtra("phone", mPhone);
        // The phone and verifyCode extras are added on every path except cancellation, which
        // returns a new empty Intent.
        data.putExtra("verifyCode", mVerifyCode);
        if (sucess) {
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            if (isVerifySuccess) {
                // In wallet mode the page does not finish here; it opens the password page and
                // waits for onActivityResult.
                if (!isForWalletPsd) {
                    if (isH5NeedCallback) {
                        //这个字段是h5调起时需要接口传回
                        data.putExtra("h5_with_callback", true);
                    }
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    ARouter.getInstance().build("/wallet/SetWalletPsdActivity").navigation(this, REQ_SET_WALLET_PSD_FROM_FACE);
                }
            } else {
                // Cancellation returns an empty Intent, so face_type, phone and verifyCode are not
                // sent back.
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the wallet password request is handled: its OK or cancel becomes this page's
        // result, with no data, and the page then closes.
        if (requestCode == REQ_SET_WALLET_PSD_FROM_FACE) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(RESULT_OK);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
            finish();
        }
    }

    /**
     * 返回
     */
    @Override
    public void onBackPressed() {
        goBack(false);
    }

    @Override
    public String getTitleName() {
        return "直接调起人脸识别";
    }
}
