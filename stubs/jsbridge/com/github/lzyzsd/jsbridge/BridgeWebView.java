/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge): only what the app calls.
 */
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView whose page can call native handlers registered by name. Once a page has finished
 * loading (see BridgeWebViewClient) it has
 * {@code window.WebViewJavascriptBridge.callHandler(handlerName, data, responseCallback)}, and a
 * {@code WebViewJavascriptBridgeReady} event is fired on the document. The data reaches the
 * handler as a string (objects as JSON); what the handler answers goes to responseCallback.
 */
public class BridgeWebView extends WebView {
    /**
     * Name under which the page sees the native side; only the script below uses it.
     */
    private static final String NATIVE_NAME = "JsBridgeNative";

    /**
     * Gives the page its bridge object. It keeps each response callback under an id, passes the id
     * along with the call, and the native answer comes back to _handleResponse with that id.
     */
    private static final String BRIDGE_SCRIPT = "(function() {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var callbacks = {}; var nextId = 1;"
            + "window.WebViewJavascriptBridge = {"
            + "  callHandler: function(handlerName, data, responseCallback) {"
            + "    var callbackId = '';"
            + "    if (responseCallback) { callbackId = 'cb_' + (nextId++); callbacks[callbackId] = responseCallback; }"
            + "    var text = (data === undefined || data === null) ? '' : (typeof data === 'string' ? data : JSON.stringify(data));"
            + "    " + NATIVE_NAME + ".send(handlerName, text, callbackId);"
            + "  },"
            + "  _handleResponse: function(callbackId, responseData) {"
            + "    var callback = callbacks[callbackId];"
            + "    if (callback) { delete callbacks[callbackId]; callback(responseData); }"
            + "  }"
            + "};"
            + "var event = document.createEvent('Events');"
            + "event.initEvent('WebViewJavascriptBridgeReady');"
            + "event.bridge = window.WebViewJavascriptBridge;"
            + "document.dispatchEvent(event);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // The page reaches native code through this JavaScript interface; JsBridge instead has its
        // script signal through an iframe URL that BridgeWebViewClient catches in
        // shouldOverrideUrlLoading.
        addJavascriptInterface(new NativeSide(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /**
     * Runs the bridge script in the current page.
     */
    void injectBridge() {
        evaluateJavascript(BRIDGE_SCRIPT, null);
    }

    /**
     * Runs on the main thread: hands the page's data to the handler of that name.
     */
    private void dispatch(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            Log.w("BridgeWebView", "no handler registered for " + handlerName);
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String response) {
                // A call made without a response callback has no id; nothing waits for the answer.
                if (callbackId.isEmpty()) {
                    return;
                }
                evaluateJavascript("WebViewJavascriptBridge._handleResponse("
                        + JSONObject.quote(callbackId) + ", " + JSONObject.quote(response) + ");", null);
            }
        });
    }

    /**
     * The object the page calls. Its calls arrive on the WebView's JavaScript thread and are
     * passed on to the main thread.
     */
    private class NativeSide {

        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(handlerName, data, callbackId == null ? "" : callbackId);
                }
            });
        }
    }
}
