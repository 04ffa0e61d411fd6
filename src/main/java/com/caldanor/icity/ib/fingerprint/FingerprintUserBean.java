package com.caldanor.icity.ib.fingerprint;

/**
 * The user's fingerprint setting: intOpen 0 off, 1 on for log-in, 2 on for apps as well.
 * isPersonalChecked is set once a fingerprint check has passed in this process.
 */
public class FingerprintUserBean {
    public static final int INT_FINGERPRINT_CLOSE = 0;
    public static final int INT_FINGERPRINT_OPEN_HALF = 1;
    public static final int INT_FINGERPRINT_OPEN = 2;
    public static boolean isPersonalChecked;
    public long custId;
    public int intOpen;
    /** 1 until the fingerprint introduction has been shown once. */
    public int intFirstTime = 1;
}
