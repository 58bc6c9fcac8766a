/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge): only what the app calls.
 */
package com.github.lzyzsd.jsbridge;

/**
 * Answers one call from the page: the data goes to the page's response callback of that call.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
