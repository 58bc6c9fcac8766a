/*
 * Stand-in for Umeng analytics of common 9.8.9 (com.umeng.umsdk:common): only what the app calls.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Error reporting without the Umeng service: a reported error goes to the device log.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void reportError(Context context, Throwable error) {
        Log.e(TAG, "reported error", error);
    }
}
