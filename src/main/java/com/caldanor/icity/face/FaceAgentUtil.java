/*
 * Runs a face liveness check for password recovery and hands the result to the user-center module.
 * agentPreDect stores the face type, phone and verification code, then asks MegLiveManager to
 * pre-detect with a biz token. The SDK calls onPreStart and onPreFinish on this object, and code
 * 1000 starts detection with this object as the callback. onDetectFinish Base64-encodes the
 * returned data and calls confirmFace on the find-password presenter by reflection, passing the
 * stored fields and the biz token. Dialogs and toasts go to the activity that was on top when the
 * instance was built.
 */
package com.caldanor.icity.face;

import android.app.Activity;
import android.util.Base64;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.ref.BaseObjectParameterBean;
import com.caldanor.icity.ib.ref.RouterClassUtil;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;

import java.util.ArrayList;
import java.util.List;

public class FaceAgentUtil implements PreCallback, DetectCallback {
    private static final String TAG = "FaceAgentUtil";
    private static final int CODE_SUCCESS = 1000;
    /**
     * These fields are filled by agentPreDect and read only in onDetectFinish, so agentPreDect
     * must run before detection finishes or they stay null or zero.
     */
    private String mVerifyCode;
    private String mPhone;
    private int mFaceType;
    private Activity topActivity;
    private MegLiveManager megLiveManager = null;
    public FaceAgentUtil() {
        megLiveManager = MegLiveManager.getInstance();
        topActivity = BaseApplication.getTopActivity();
    }

    /** 使用 biz_token 预检测，成功后开始活体检测 */
    public void agentPreDect(String token, int faceType, String phone, String verifyCode) {
        mFaceType = faceType;
        mPhone = phone;
        mVerifyCode = verifyCode;
        // When the SDK manager is null, nothing happens: no dialog, no callback and no error.
        if(megLiveManager !=null){
            megLiveManager.preDetect(topActivity,token,"","https://api.megvii.com",this);
        }
    }

    @Override
    public void onPreStart() {
        // Only a BaseActivity has a progress dialog, so any other top activity gets no feedback
        // during pre-detection.
        if(topActivity  instanceof BaseActivity)
           ((BaseActivity)topActivity).showProgressDialog();
    }

    @Override
    public void onPreFinish(String bizToken, int errorCode, String message) {
        if(topActivity  instanceof BaseActivity)
          ((BaseActivity)topActivity).hideProgressDialog();
        // The dialog is hidden first in both branches. Only code 1000 goes on to detection; any
        // other code shows the common error toast and logs the SDK message.
        if(errorCode == CODE_SUCCESS){
            megLiveManager.startDetect(this);
        }else{
            UIToolKit.getInstance().showToast(topActivity, ResourcesUtil.getString(topActivity,R.string.error_tip_common));
            LogProxy.e(TAG, message);
        }
    }

    @Override
    public void onDetectFinish(String bizToken, int errorCode, String message, String faceImageData) {
        if(errorCode == CODE_SUCCESS){
            if(topActivity  instanceof BaseActivity)
                ((BaseActivity)topActivity).showProgressDialog();
            // The SDK data becomes bytes in the platform default charset, then Base64 text with
            // default flags, which wrap lines at 76 characters.
            String imageData = Base64.encodeToString(faceImageData.getBytes(), Base64.DEFAULT);
            // Fails with ClassNotFoundException when the user-center module is absent. Then a
            // warning is logged, the dialog is closed and an error toast is shown.
            try {
                // 注册找回密码模块，再调用其人脸确认方法
                RouterClassUtil.getInstance().routerV("FIND_PWD",
                        Class.forName("com.caldanor.comp_user_center.forgetpassword.presenter.FindPasswordPresenter"));
                // Order and types must match the confirmFace signature: the int face type, then
                // phone, biz token, image data and verification code as strings.
                List<BaseObjectParameterBean> params = new ArrayList<>();
                BaseObjectParameterBean faceTye = new BaseObjectParameterBean(int.class,mFaceType);
                params.add(faceTye);
                BaseObjectParameterBean phone = new BaseObjectParameterBean(String.class,mPhone);
                params.add(phone);
                BaseObjectParameterBean token = new BaseObjectParameterBean(String.class,bizToken);
                params.add(token);
                BaseObjectParameterBean data = new BaseObjectParameterBean(String.class,imageData);
                params.add(data);
                BaseObjectParameterBean code = new BaseObjectParameterBean(String.class,mVerifyCode);
                params.add(code);
                // On this path the method does not hide the progress dialog shown above.
                RouterClassUtil.getInstance().callMethodInModule("FIND_PWD", "com.caldanor.comp_user_center.forgetpassword.presenter.FindPasswordPresenter", "confirmFace", params);
            } catch (ClassNotFoundException e) {
                LogProxy.w(TAG,"[ERROR:FindPasswortPresenter NOT FIND]");
                if(topActivity  instanceof BaseActivity)
                    ((BaseActivity)topActivity).hideProgressDialog();
                UIToolKit.getInstance().showToast(topActivity, ResourcesUtil.getString(topActivity,R.string.error_tip_common));
            }
        }else{
            // On a detection failure only the upload-failure toast and a log entry follow; no
            // dialog was opened on this path.
            UIToolKit.getInstance().showToast(topActivity, ResourcesUtil.getString(topActivity,R.string.face_upload_fail_content));
            LogProxy.e(TAG,message);
        }
    }
}
