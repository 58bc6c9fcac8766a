/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge): only what the app calls.
 */
package com.github.lzyzsd.jsbridge;

/**
 * Native handler the page calls by name through BridgeWebView: it gets the page's data and
 * answers through the function.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
