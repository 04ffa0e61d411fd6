package com.caldanor.icity.base.bean;

/**
 * A guest that was a logged-in user: what a user becomes on logging out (city and position kept).
 */
public class UnLoginUserInfoBean extends UserInfoBean {
}
