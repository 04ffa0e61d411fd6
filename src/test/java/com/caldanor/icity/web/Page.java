package com.caldanor.icity.web;

import android.net.Uri;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the page of a bridge web view, the host's part under Robolectric (no script runs): the
 * page finishes loading, sends messages through the bridge's "yy://" protocol, and reads what the
 * app last handed to the page's bridge script.
 */
public final class Page {
    private static int callbackId;

    private Page() {
    }

    public static void loaded(NewBridgeWebview web) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, web.getUrl(), null);
        client.onPageFinished(web, web.getUrl());
    }

    /** The page calls the native handler "bridgeToNative" with the message. */
    public static void sends(NewBridgeWebview web, String message) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
        String queue = "[{\"handlerName\":\"bridgeToNative\",\"data\":" + JSONObject.quote(message)
                + ",\"callbackId\":\"cb_" + (++callbackId) + "\"}]";
        client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + Uri.encode(queue));
    }

    /**
     * What the app last sent to the page: the answer to a call (responseData) or the message for
     * the page's "bridgeToWeb" handler (data), as JSON; null when nothing was sent.
     */
    public static JSONObject last(NewBridgeWebview web) {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        if (js == null || !js.startsWith(prefix)) {
            return null;
        }
        try {
            String quoted = js.substring(prefix.length(), js.length() - 2);
            JSONObject message = new JSONObject((String) new org.json.JSONTokener(quoted).nextValue());
            String payload = message.has("responseId") ? message.optString("responseData") : message.optString("data");
            return new JSONObject(payload);
        } catch (JSONException | ClassCastException e) {
            return null;
        }
    }
}
