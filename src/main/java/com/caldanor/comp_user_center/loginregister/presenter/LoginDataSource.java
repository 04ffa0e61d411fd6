package com.caldanor.comp_user_center.loginregister.presenter;

import io.reactivex.Observable;

import org.json.JSONObject;

public interface LoginDataSource {

    Observable<String> getCode(String phone, String type);

    Observable<String> checkVerificationCode(String phone, String code);

    Observable<JSONObject> passwordLogin(String phone, String passWord);

    Observable<String> quicklyLogin(String phone, String verifyCode);

    /**
     * 获取新手机号验证码
     *
     * @param oldPhone
     * @param newPhone
     * @param key
     * @return
     */
    Observable<String> getNewPhoneVerifyCode(String oldPhone, String newPhone, String key);

    /**
     * 获取验证码
     * @return
     */
    Observable<String> getVerifyCodeForWallet();

    /**
     * 校验验证码
     * @param verifyCode 验证码
     * @return
     */
    Observable<String> verifyCodeForWallet(String verifyCode);

    /**
     * 是否是新用户
     * @param phone
     * @param code
     * @param codeHeart
     * @return
     */
    Observable<String> doRegister(String phone,String code,String codeHeart);

    /**
     * 修改密码
     * @param oldPwd
     * @param newPwd
     * @return
     */
    Observable<String> doModifyPwd(String oldPwd,String newPwd);

    /**
     * 修改密码 忘记密码使用
     * @param phone
     * @param pwd
     * @return
     */
    Observable<String> findPassword(String phone,String pwd);

    /**
     * 设置密码并注册
     * @param phone
     * @param pwd
     * @return
     */
    Observable<String> passwordRegister(String phone,String pwd);

    /**
     * 上传唯一标识
     * @param uniqueId
     * @return
     */
    Observable<String> sendImei(String uniqueId);

    Observable<String> updateImei(String uniqueId);

    /**
     * 上报地址
     * @return
     */
    Observable<String> upLoadUserRealLocation();

}
