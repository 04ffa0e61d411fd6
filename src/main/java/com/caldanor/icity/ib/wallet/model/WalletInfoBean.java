package com.caldanor.icity.ib.wallet.model;

/**
 * The user's wallet as getMyWallet answers it; 1 means yes.
 */
public class WalletInfoBean {
    public int hasWalletPassword;
    public int alipayBinding;
}
