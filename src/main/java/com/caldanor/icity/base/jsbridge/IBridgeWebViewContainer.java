package com.caldanor.icity.base.jsbridge;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

/**
 * The screen that hosts a bridge web view: it shows loading, receives the page's messages that
 * need the host (dispatch2NativeMsg), follows the page's load state and hands activity and
 * permission results back to the web view.
 */
public interface IBridgeWebViewContainer {

    void showLoading();

    void hideLoading();

    View getRootView();

    void setChangedUrl(String url);

    /**
     * A page message the web view leaves to its host, e.g. "openWebView" with {data:{url,...}}.
     */
    Object dispatch2NativeMsg(String type, JSONObject jObj);

    void doOnPageStarted();

    void doOnPageFinished();

    void doOnReceivedError(int errorCode);

    void doOnReceivedSslError();

    void onWebViewActivityResult(int requestCode, int resultCode, Intent data);

    void onWebViewRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
