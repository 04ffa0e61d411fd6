/*
 * Holds the AccountSecurityInfo part of a successful verify response, filled by FastJsonUtils,
 * including the results of the phone-number and old-account checks.
 */
package com.caldanor.icity.face.model;

public class VerifyBean {
    public int custId;
    public String custName;
    public String nickName;
    public String idCard;
    /**手机号*/
    public String mobilePhone;
    /**人脸认证手机号校验*/
    public boolean faceRealNameCheck;
    /**旧账号校验手机号码*/
    public String checkPhone;
    /**旧账号认证标识**/
    public String isRealName;
    /**手机号码实名认证校验结果(true:验证成功/false:验证失败)**/
    public boolean phoneRealNameCheck;
}
