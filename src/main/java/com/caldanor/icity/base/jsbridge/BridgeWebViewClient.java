/*
 * Intercepts page navigations whose URL starts with the bridge scheme, decodes them and routes
 * them to the owning BridgeWebView, and lets every other URL load as usual. Return-data URLs go to
 * handlerReturnData and any other bridge URL triggers flushMessageQueue. BRIDGE_JS is the
 * page-side half of the bridge. It queues outgoing messages, signals native code by changing a
 * hidden iframe's src, and on _fetchQueue serialises and empties the queue into a URL.
 * onPageFinished tells the view after each page load.
 */
package com.caldanor.icity.base.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Takes the bridge's own URLs ("yy://...") out of the page's navigation and puts the bridge script
 * into every page that has loaded.
 */
public class BridgeWebViewClient extends WebViewClient {

    /** The page side of the bridge, put into each loaded page. */
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var queue=[],handlers={},callbacks={},uid=1,frame=document.createElement('iframe');"
            + "frame.style.display='none';document.documentElement.appendChild(frame);"
            + "function doSend(m,cb){if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}"
            + "queue.push(m);frame.src='yy://__QUEUE_MESSAGE__/';}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){doSend({handlerName:n,data:d},cb);},"
            + "send:function(d,cb){doSend({data:d},cb);},"
            + "_fetchQueue:function(){var s=JSON.stringify(queue);queue=[];frame.src='yy://return/_fetchQueue/'+encodeURIComponent(s);},"
            + "_handleMessageFromNative:function(j){var m=JSON.parse(j);"
            + "if(m.responseId){var f=callbacks[m.responseId];if(f){f(m.responseData);delete callbacks[m.responseId];}return;}"
            + "var r=m.callbackId?function(d){doSend({responseId:m.callbackId,responseData:d});}:function(){};"
            + "var h=m.handlerName?handlers[m.handlerName]:window.WebViewJavascriptBridge._messageHandler;if(h){h(m.data,r);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    /**
     * The view this client reports to; every intercepted bridge URL and every finished page is
     * handed to it.
     */
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(BridgeWebView.YY_OVERRIDE_SCHEMA)) {
            try {
                // Two steps run before decoding. A '%' not followed by two hex digits becomes
                // "%25", so a stray percent sign does not make URLDecoder throw. A '+' becomes
                // "%2B", so it decodes back to '+' instead of a space. For example, "…/50%+1"
                // becomes "…/50%25%2B1", which decodes to "…/50%+1".
                url = URLDecoder.decode(url.replaceAll("%(?![0-9a-fA-F]{2})", "%25").replace("+", "%2B"), "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // An undecodable bridge URL is still consumed, so the page does not navigate, but
                // its message is dropped.
                return true;
            }
            // Only this prefix carries data, and the whole decoded URL is passed on. Any other
            // bridge-scheme URL only signals that the page has messages waiting.
            if (url.startsWith(BridgeWebView.YY_RETURN_DATA)) {
                webView.handlerReturnData(url);
            } else {
                webView.flushMessageQueue();
            }
            // Returning true stops the WebView from navigating to the bridge URL, so the current
            // page stays loaded.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs after the default handling, once for each finished page load, including reloads and
        // new pages.
        webView.onBridgeLoaded();
    }
}
