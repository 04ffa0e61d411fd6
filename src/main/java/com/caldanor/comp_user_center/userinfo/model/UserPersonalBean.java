package com.caldanor.comp_user_center.userinfo.model;

import java.util.List;

/**
 * The user's profile as getPersonalData answers it (parsed by fastjson).
 */
public class UserPersonalBean {
    public String imgUrl;
    public String nickName;
    public String sex;
    public String cityAccount;
    public boolean faceRealNameCheck;
    public boolean phoneRealNameCheck;
    /** The customer id, kept under the preference "custId". */
    public int countId;
    public List<MedalBean> medals;
}
