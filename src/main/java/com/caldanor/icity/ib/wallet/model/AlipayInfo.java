package com.caldanor.icity.ib.wallet.model;

/**
 * The Alipay authorization info the server hands out for binding.
 */
public class AlipayInfo {
    public String authInfo;
}
