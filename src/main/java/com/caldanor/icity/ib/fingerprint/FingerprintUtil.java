/*
 * Reads the device's fingerprint hardware through FingerprintManagerCompat. It stores each user's
 * FingerprintUserBean as JSON in SpHelper, under KEY followed by the customer id.
 */
package com.caldanor.icity.ib.fingerprint;

import android.app.Activity;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.alibaba.fastjson.JSON;
import com.caldanor.icity.base.mmkv.SpHelper;

/**
 * The device's fingerprint state and the current user's fingerprint setting (kept per user).
 */
public class FingerprintUtil {
    private static final String KEY = "fingerprint_user_";
    private final FingerprintManagerCompat manager;

    public FingerprintUtil(Activity activity) {
        manager = FingerprintManagerCompat.from(activity);
    }

    public boolean isHardwareEnable() {
        return manager.isHardwareDetected();
    }

    public boolean isRegisteredFingerprint() {
        // Needs both a sensor and at least one enrolled fingerprint.
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    public static FingerprintUserBean getCurrentUser() {
        long custId = SpHelper.getInstance().getUserInfoBean().getCustId();
        String json = SpHelper.getInstance().readStringPreference(KEY + custId, "");
        // With no stored entry, a new bean is made: intOpen 0 (off) and intFirstTime 1. custId is
        // always reset to the logged-in user's id.
        FingerprintUserBean bean = json.isEmpty() ? new FingerprintUserBean() : JSON.parseObject(json, FingerprintUserBean.class);
        bean.custId = custId;
        return bean;
    }

    public static void setCurrentUser(FingerprintUserBean bean) {
        // Keyed by bean.custId, so the bean should come from getCurrentUser for it to land under
        // the current user.
        SpHelper.getInstance().writeToPreferences(KEY + bean.custId, JSON.toJSONString(bean));
    }
}
