package com.caldanor.icity.ib.wallet.model;

/**
 * The outcome of an Alipay authorization.
 */
public class AuthResult {
    public String resultStatus;
    public String authCode;
}
