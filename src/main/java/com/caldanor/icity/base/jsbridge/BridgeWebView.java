package com.caldanor.icity.base.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.caldanor.icity.base.util.LogProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WebView that talks with its page through the bridge script (BridgeWebViewClient.BRIDGE_JS).
 * Native to page: a message {handlerName, data, callbackId} is handed to
 * WebViewJavascriptBridge._handleMessageFromNative; the page answers with {responseId,
 * responseData}. Page to native: the page loads "yy://__QUEUE_MESSAGE__/", the view fetches the
 * queue (WebViewJavascriptBridge._fetchQueue()) and the page returns it as
 * "yy://return/_fetchQueue/[messages]"; each message goes to the handler registered under its
 * handlerName (the default handler without one), whose answer goes back with the callbackId.
 * Messages sent before the first page has loaded wait for it.
 */
public class BridgeWebView extends WebView {
    private static final String TAG = "BridgeWebView";
    public static final String YY_OVERRIDE_SCHEMA = "yy://";
    public static final String YY_RETURN_DATA = "yy://return/";
    public static final String FETCH_QUEUE = "_fetchQueue";
    static final String JS_HANDLE_MESSAGE_FROM_NATIVE = "WebViewJavascriptBridge._handleMessageFromNative(%s);";
    static final String JS_FETCH_QUEUE_FROM_NATIVE = "WebViewJavascriptBridge._fetchQueue();";

    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private BridgeHandler defaultHandler;
    private List<JSONObject> startupMessage = new ArrayList<>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(generateBridgeWebViewClient());
    }

    protected BridgeWebViewClient generateBridgeWebViewClient() {
        return new BridgeWebViewClient(this);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Calls the page's handler of that name; its answer comes to callBack. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    /** Sends data to the page's default handler. */
    public void send(String data, CallBackFunction callBack) {
        doSend(null, data, callBack);
    }

    private void doSend(String handlerName, String data, CallBackFunction callBack) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(() -> doSend(handlerName, data, callBack));
            return;
        }
        try {
            JSONObject message = new JSONObject();
            if (data != null) {
                message.put("data", data);
            }
            if (callBack != null) {
                String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
            if (handlerName != null) {
                message.put("handlerName", handlerName);
            }
            queueMessage(message);
        } catch (JSONException e) {
            LogProxy.w(TAG, "doSend: " + e.getMessage());
        }
    }

    private void queueMessage(JSONObject message) {
        if (startupMessage != null) {
            startupMessage.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    void dispatchMessage(JSONObject message) {
        runScript(String.format(JS_HANDLE_MESSAGE_FROM_NATIVE, JSONObject.quote(message.toString())));
    }

    /** Runs script in the page, on the main thread. */
    void runScript(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            post(() -> evaluateJavascript(script, null));
        }
    }

    /** The page has queued messages: fetch them; they come back through handlerReturnData. */
    void flushMessageQueue() {
        responseCallbacks.put(FETCH_QUEUE, data -> {
            JSONArray list;
            try {
                list = new JSONArray(data);
            } catch (JSONException e) {
                LogProxy.w(TAG, "flushMessageQueue: " + e.getMessage());
                return;
            }
            for (int i = 0; i < list.length(); i++) {
                JSONObject m = list.optJSONObject(i);
                if (m == null) {
                    continue;
                }
                String responseId = m.optString("responseId", null);
                if (responseId != null) {
                    CallBackFunction function = responseCallbacks.remove(responseId);
                    if (function != null) {
                        function.onCallBack(m.optString("responseData", null));
                    }
                    continue;
                }
                final String callbackId = m.optString("callbackId", null);
                CallBackFunction responseFunction = callbackId == null ? d -> {
                } : d -> {
                    try {
                        JSONObject response = new JSONObject();
                        response.put("responseId", callbackId);
                        response.put("responseData", d);
                        queueMessage(response);
                    } catch (JSONException e) {
                        LogProxy.w(TAG, "response: " + e.getMessage());
                    }
                };
                String handlerName = m.optString("handlerName", null);
                BridgeHandler handler = handlerName != null ? messageHandlers.get(handlerName) : defaultHandler;
                if (handler != null) {
                    handler.handler(m.optString("data", null), responseFunction);
                } else {
                    LogProxy.w(TAG, "no handler for " + handlerName);
                }
            }
        });
        runScript(JS_FETCH_QUEUE_FROM_NATIVE);
    }

    /** "yy://return/<function>/<data>": the page's answer to a fetch. */
    void handlerReturnData(String url) {
        String rest = url.substring(YY_RETURN_DATA.length());
        int slash = rest.indexOf('/');
        String functionName = slash < 0 ? rest : rest.substring(0, slash);
        String data = slash < 0 ? "" : rest.substring(slash + 1);
        CallBackFunction function = responseCallbacks.remove(functionName);
        if (function != null) {
            function.onCallBack(data);
        }
    }

    /** The first page has loaded: the bridge script is in, the waiting messages go out. */
    void onBridgeLoaded() {
        runScript(BridgeWebViewClient.BRIDGE_JS);
        List<JSONObject> waiting = startupMessage;
        startupMessage = null;
        if (waiting != null) {
            for (JSONObject m : waiting) {
                dispatchMessage(m);
            }
        }
    }
}
