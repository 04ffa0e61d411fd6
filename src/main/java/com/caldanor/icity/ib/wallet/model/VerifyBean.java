package com.caldanor.icity.ib.wallet.model;

/**
 * The real-name state of the wallet's owner.
 */
public class VerifyBean {
    public String custName;
    public String idCard;
    public String checkPhone;
}
