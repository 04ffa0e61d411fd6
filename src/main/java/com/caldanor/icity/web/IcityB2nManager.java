package com.caldanor.icity.web;

import com.caldanor.icity.base.jsbridge.BaseB2NManager;
import com.caldanor.icity.base.jsbridge.BridgeWebView;
import com.caldanor.icity.base.jsbridge.CallBackFunction;

/**
 * The app's link of the bridge chain: hands each message of the page to Bridge2NativeManager; a
 * type it does not know goes to the next manager, if any.
 */
public class IcityB2nManager extends BaseB2NManager {

    private final Bridge2NativeManager mB2nManager;

    public IcityB2nManager(Bridge2NativeManager b2nManager) {
        super(null);
        mB2nManager = b2nManager;
    }

    public Bridge2NativeManager getmB2nManager() {
        return mB2nManager;
    }

    @Override
    public BaseB2NManager noDeal(int type, CallBackFunction function) {
        return mNextManager;
    }

    @Override
    public BaseB2NManager findMessage(int type, String data, CallBackFunction function, BridgeWebView webView) {
        IcityB2nManager dealt = mB2nManager.bridgeToNative(this, data, function);
        if (dealt == null && mNextManager != null) {
            return noDeal(type, function).findMessage(type, data, function, webView);
        }
        return dealt;
    }
}
