package com.caldanor.icity.web;

import android.content.Context;
import android.util.AttributeSet;

import com.caldanor.icity.base.jsbridge.BridgeWebView;
import com.caldanor.icity.base.jsbridge.IBridgeWebViewContainer;

import org.json.JSONObject;

/**
 * The bridge web view as the bridge managers and the web view client see it: messages for the
 * screen and page events go to its container.
 */
public abstract class AbstractBridgeWebView extends BridgeWebView {

    protected IBridgeWebViewContainer mContainer;

    public AbstractBridgeWebView(Context context) {
        super(context);
    }

    public AbstractBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A message of the bridge for the screen; some answer a value. */
    public Object dispatch2NativeMsg(String type, JSONObject json) {
        return mContainer == null ? null : mContainer.dispatch2NativeMsg(type, json);
    }

    /** Sends a complete message to the page's "bridgeToWeb" handler. */
    public abstract void sendData2Web(String data);

    /** Sends the shared context (city, user, token) to the page after each load. */
    public abstract void sendCommonDataToWeb();

    public void doOnPageStarted() {
        if (mContainer != null) {
            mContainer.doOnPageStarted();
        }
    }

    public void doOnPageFinished() {
        if (mContainer != null) {
            mContainer.doOnPageFinished();
        }
    }

    public void doOnReceivedError(int errorCode) {
        if (mContainer != null) {
            mContainer.doOnReceivedError(errorCode);
        }
    }
}
