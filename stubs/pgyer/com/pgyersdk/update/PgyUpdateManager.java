/*
 * Stand-in for the Pgyer update SDK (com.pgyersdk): only what the app calls.
 */
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Update check without the Pgyer service: there is no newer published build to find, so every
 * check answers that no update is available. The answer comes after register returns, on the
 * main thread, and not at all once unregister has been called.
 */
public class PgyUpdateManager {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static UpdateManagerListener currentListener;

    public static void register(Activity activity, final UpdateManagerListener listener) {
        currentListener = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentListener == listener) {
                    currentListener = null;
                    listener.onNoUpdateAvailable();
                }
            }
        });
    }

    public static void unregister() {
        currentListener = null;
    }
}
