package com.caldanor.icity.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caldanor.icity.base.jsbridge.IBridgeWebViewContainer;
import com.caldanor.icity.ib.model.IcityBean;

/**
 * The app's web view that talks to its page through the JS bridge. configWebView ties it to its
 * host (the container gets the page's load state and the messages only the host handles), the
 * privilege level of the page and the app bean it was opened for.
 */
public class NewBridgeWebview extends WebView {

    private IBridgeWebViewContainer container;
    private int level;
    private String activityClassName;
    private IcityBean icityBean;
    private String title;

    public NewBridgeWebview(Context context) {
        super(context);
    }

    public NewBridgeWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configWebView(IBridgeWebViewContainer container, int level, String activityClassName, String cityCode,
                              IcityBean icityBean, String title, boolean isShowTopTitle) {
        this.container = container;
        this.level = level;
        this.activityClassName = activityClassName;
        this.icityBean = icityBean;
        this.title = title;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                container.doOnPageStarted();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                container.doOnPageFinished();
            }
        });
    }

    public IBridgeWebViewContainer getContainer() {
        return container;
    }

    public int getLevel() {
        return level;
    }

    public void onWebViewActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onWebViewRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
