/*
 * Stand-in for iFlytek MSC speech (com.iflytek.cloud): the SDK's start-up with the app id
 * ("appid=...").
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility();
        return utility;
    }

    /** The started SDK, or null before createUtility. */
    public static SpeechUtility getUtility() {
        return utility;
    }
}
