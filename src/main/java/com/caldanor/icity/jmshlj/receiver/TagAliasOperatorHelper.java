/*
 * Holds one instance, created when the class loads, whose four callbacks each write the received
 * JPushMessage to the debug log under one tag. Nothing is retried or stored.
 */
package com.caldanor.icity.jmshlj.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

import com.caldanor.icity.base.util.LogProxy;

/**
 * Logs the results of the push tag, alias and mobile-number operations.
 */
public class TagAliasOperatorHelper {
    private static final String TAG = "TagAliasOperatorHelper";
    /**
     * Created eagerly, so getInstance needs no lock and never returns null.
     */
    private static final TagAliasOperatorHelper instance = new TagAliasOperatorHelper();

    public static TagAliasOperatorHelper getInstance() {
        return instance;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The logged text is whatever JPushMessage.toString gives.
        LogProxy.d(TAG, "onTagOperatorResult: " + jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        LogProxy.d(TAG, "onCheckTagOperatorResult: " + jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        LogProxy.d(TAG, "onAliasOperatorResult: " + jPushMessage);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        LogProxy.d(TAG, "onMobileNumberOperatorResult: " + jPushMessage);
    }
}
