package com.caldanor.icity.base.bean;

/**
 * The data of a server answer that may carry a login: scope "login" when it logs the user in.
 */
public class LoginBean {
    public String scope;
}
