package com.caldanor.icity.base.jsbridge;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

/**
 * The screen (activity or fragment) that hosts a bridge web view: it takes the messages the bridge
 * hands on, shows loading and errors, and passes activity and permission results back to the view.
 */
public interface IBridgeWebViewContainer {

    Object dispatch2NativeMsg(String type, JSONObject json);

    View getRootView();

    void showLoading();

    void hideLoading();

    void setChangedUrl(String url);

    void doOnPageStarted();

    void doOnPageFinished();

    void doOnReceivedError(int errorCode);

    void doOnReceivedSslError();

    void onWebViewActivityResult(int requestCode, int resultCode, Intent data);

    void onWebViewRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
