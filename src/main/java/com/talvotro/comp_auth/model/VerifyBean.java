package com.talvotro.comp_auth.model;

/**
 * The real-name state from AccountSecurityInfo of the phone check answer (fastjson).
 */
public class VerifyBean {
    public String isRealName;
    public String idCard;
    public String custName;
    public String checkPhone;
    public String nickName;
    public boolean faceRealNameCheck;
    public boolean phoneRealNameCheck;
}
