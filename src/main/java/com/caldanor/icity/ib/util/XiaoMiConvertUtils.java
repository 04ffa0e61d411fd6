package com.caldanor.icity.ib.util;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.IcityServerUrl;

/**
 * Reports conversion events (such as "APP_ACTIVE") of the Xiaomi store channel to the portal.
 */
public class XiaoMiConvertUtils {

    private static final String TAG = "XiaoMiConvertUtils";

    /**
     * Sends the event with this device's id. Fire and forget: the result is only logged.
     */
    public static void sendConvertRecord(String event) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("event", event);
        params.put("deviceId", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        new ICityHttpOperation.ICityRequestBuilder()
                .url(IcityServerUrl.XIAOMI_CONVERT)
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute()
                .subscribe(result -> LogProxy.d(TAG, "sendConvertRecord: " + result),
                        e -> LogProxy.d(TAG, "sendConvertRecord failed: " + e.getMessage()));
    }
}
