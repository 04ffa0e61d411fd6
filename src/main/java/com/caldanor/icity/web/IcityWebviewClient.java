/*
 * Routes URL loads, page lifecycle events and load errors for an AbstractBridgeWebView. Web and
 * bridge-scheme URLs go to the base BridgeWebViewClient. System and unknown schemes are handed to
 * other apps through an ACTION_VIEW intent, and URLs starting with "intent" are consumed without
 * opening anything. Page start and finish are forwarded to the view's hooks, with common data sent
 * to the page on each finish. Load errors call the view's error hook and, when they concern the
 * current page, are recorded as events through CountlyUtil.
 */
package com.caldanor.icity.web;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.jsbridge.BridgeWebView;
import com.caldanor.icity.base.jsbridge.BridgeWebViewClient;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.ib.IcityToast;

public class IcityWebviewClient<T extends BridgeWebView> extends BridgeWebViewClient {


    /**
     * The constructor casts the given view, so the BridgeWebView passed in must be an
     * AbstractBridgeWebView or construction throws ClassCastException.
     */
    AbstractBridgeWebView mWebView;

    public IcityWebviewClient(BridgeWebView webView) {
        super(webView);
        mWebView = (AbstractBridgeWebView) webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every requested URL is recorded on a NewBridgeWebview before routing, including the ones
        // handed to other apps.
        if (mWebView instanceof NewBridgeWebview) {
            ((NewBridgeWebview) mWebView).setChangedUrl(url);
        }
        // Returning true tells the WebView not to load the URL itself.
        if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("sms:")) {
            openInOtherApp(url);
            return true;
        } else if (url.startsWith("intent")) {
            // Returning true with no other action means these URLs are neither loaded nor
            // launched.
            return true;
        } else if (url.startsWith("http") ||
                url.startsWith("https") ||
                url.startsWith("wvjbscheme") ||
                url.startsWith("yy://")) {
            return super.shouldOverrideUrlLoading(view, url);

        } else {
            // Any other scheme is treated like mailto and offered to an external app.
            openInOtherApp(url);
            return true;
        }

    }

    /** Hands the URL to the app that opens it, with a toast when there is none. */
    private void openInOtherApp(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // When no app can handle the URL, startActivity throws ActivityNotFoundException and
            // the catch shows the toast on the top activity.
            mWebView.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            IcityToast.getInstance().showToastShort(BaseApplication.getTopActivity(), ResourcesUtil.getString(BaseApplication.getTopActivity(),
                    R.string.base_no_install));
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mWebView.doOnPageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Common data is pushed on every finished load, before the view's own finish hook runs, so
        // the page gets it again after each navigation.
        mWebView.sendCommonDataToWeb();
        mWebView.doOnPageFinished();
    }
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // This deprecated overload handles errors only below API 23; on newer systems the
        // request-based overload below handles them, so they are not handled twice.
        if (Build.VERSION.SDK_INT < 23) {
            // The view's error hook runs before the filter below, so it fires even for errors that
            // are not reported.
            mWebView.doOnReceivedError(21);
            //只上报当前页面的错误，并排除部分错误码
            if ((failingUrl != null && !failingUrl.equals(view.getUrl()) && !failingUrl.equals(view.getOriginalUrl()))
                    ||
                    (failingUrl == null && errorCode != WebViewClient.ERROR_BAD_URL) || errorCode == WebViewClient.ERROR_UNKNOWN) {
                return;
            }
            // Reached only for the current or original page URL, or for a null URL with
            // ERROR_BAD_URL, and never for ERROR_UNKNOWN; any other error returns above without an
            // event.
            ArrayMap<String, String> map = new ArrayMap<>(4);
            map.put("errorDetail", "{url:" + view.getUrl() + ",errorCode:" + errorCode + ",description:" + description + ",userPhone:" + SpHelper.getInstance().getUserInfoBean().getPhoneNum() + "}");
            CountlyUtil.getInstance().markPointWithMap("web_received_error",map);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only main-frame failures count, so a failed image or script on the page calls neither
        // the error hook nor the report.
        if (Build.VERSION.SDK_INT >= 23 && request.isForMainFrame()) {
            mWebView.doOnReceivedError(23);
            String url = request.getUrl().toString();
            //只上报当前页面的错误，并排除部分错误码
            if ((url != null && !url.equals(view.getUrl()) && !url.equals(view.getOriginalUrl()))
                    ||
                    (url == null && error.getErrorCode() != WebViewClient.ERROR_BAD_URL) || error.getErrorCode() == WebViewClient.ERROR_UNKNOWN) {
                return;
            }
            ArrayMap<String, String> map = new ArrayMap<>(4);
            map.put("errorDetail", "{url:" + view.getUrl() + ",errorCode23:" + error.getErrorCode() + ",description:" + "23" + error.getDescription() + ",userPhone:" + BaseApplication.getUserInfo().getPhoneNum() + "}");
            CountlyUtil.getInstance().markPointWithMap("web_received_error",map);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The load is cancelled, not continued, when a certificate error occurs, and the primary
        // SSL error code is recorded as its own event.
        handler.cancel();
        ArrayMap<String, String> map = new ArrayMap<>(4);
        map.put("errorDetail", "{url:" + view.getUrl() + ",sslErrorNum:" + error.getPrimaryError() + ",userPhone:" + BaseApplication.getUserInfo().getPhoneNum() + "}");
        CountlyUtil.getInstance().markPointWithMap("web_received_sslerror",map);
    }
}
