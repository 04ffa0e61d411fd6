package com.caldanor.icity.msa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.LogProxy;

import java.util.UUID;

/**
 * Finds the device's unique id and stores it in the prefs "DEVICE_ID" (the id) and
 * "IS_REAL_DEVICE_ID" (false when it is only a random id kept for this install).
 */
public class IcityDeviceUtil {
    private static final String TAG = "IcityDeviceUtil";
    private static final String KEY_DEVICE_ID = "DEVICE_ID";
    private static final String KEY_IS_REAL_DEVICE_ID = "IS_REAL_DEVICE_ID";

    /**
     * Told once when the device id is stored. The caller may also be told by its own timer, so
     * it must ignore a second call.
     */
    public interface CheckTokenLisenter {
        void MsaResult();
    }

    /**
     * Looks up the id in this order: the IMEI (only with the phone-state permission, up to
     * Android 9), ANDROID_ID, then the random id kept from an earlier call (or a new one). Stores
     * it and then tells listener, on the calling thread.
     */
    public static void getDeviceUniqueId(Context context, boolean hasPhoneStatePermission, CheckTokenLisenter listener) {
        String deviceId = null;
        if (hasPhoneStatePermission && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            deviceId = getImei(context);
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        boolean isReal = !TextUtils.isEmpty(deviceId);
        if (!isReal) {
            deviceId = SpHelper.getInstance().readStringPreference(KEY_DEVICE_ID, "");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }
        }
        LogProxy.d(TAG, "getDeviceUniqueId: " + deviceId + ", real=" + isReal);
        SpHelper.getInstance().writeToPreferences(KEY_DEVICE_ID, deviceId);
        SpHelper.getInstance().writeToPreferences(KEY_IS_REAL_DEVICE_ID, isReal);
        if (listener != null) {
            listener.MsaResult();
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            LogProxy.w(TAG, "getImei: " + e.getMessage());
            return null;
        }
    }
}
