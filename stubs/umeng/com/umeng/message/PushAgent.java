/*
 * Stand-in for Umeng push 6.0.1 (com.umeng.umsdk:push): only what the app calls.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Push agent without the Umeng service: it keeps this device's token (made on the first
 * registration), whether push is enabled, and the aliases bound to the device in the app's
 * preferences. Callbacks are answered on the main thread after the call returns, as the real
 * agent does once its service has replied.
 */
public class PushAgent {
    private static final String TAG = "PushAgent";
    private static final String PREFS = "umeng_push_agent";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_ALIASES = "aliases";

    private static PushAgent instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Package whose resources notifications would use, and how many notifications stay shown;
     * this stand-in shows none, since no message ever arrives.
     */
    private String resourcePackageName;
    private int displayNotificationNumber;

    private PushAgent(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * One agent per application, as the process has one; a new application (as a test starts)
     * gets its own.
     */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    public void setResourcePackageName(String resourcePackageName) {
        this.resourcePackageName = resourcePackageName;
    }

    public void setDisplayNotificationNumber(int number) {
        this.displayNotificationNumber = number;
    }

    /**
     * Registers this device; an already registered device keeps its token.
     */
    public void register(final IUmengRegisterCallback callback) {
        String token = prefs.getString(KEY_DEVICE_TOKEN, null);
        if (token == null) {
            // The token is random and local to this device, unlike the real agent's, which is
            // issued by the Umeng service.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_TOKEN, token).apply();
        }
        log("register: " + token);
        final String deviceToken = token;
        // Registration always answers onSuccess here, while the real agent reports registration
        // errors through onFailure.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    public void enable(IUmengCallback callback) {
        setEnabled(true, callback);
    }

    public void disable(IUmengCallback callback) {
        setEnabled(false, callback);
    }

    private void setEnabled(boolean enabled, final IUmengCallback callback) {
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply();
        log(enabled ? "enabled" : "disabled");
        // Enabling or disabling always succeeds here, unlike the real agent, which can answer
        // onFailure when its service call fails.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /**
     * Binds the alias of that type to this device, next to any it already has.
     */
    public void addAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        Set<String> aliases = new HashSet<>(prefs.getStringSet(KEY_ALIASES, new HashSet<String>()));
        aliases.add(aliasType + ":" + alias);
        prefs.edit().putStringSet(KEY_ALIASES, aliases).apply();
        answer(callback, true, "alias " + alias + " added");
    }

    /**
     * Unbinds the alias of that type; the result is false if it was not bound.
     */
    public void deleteAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        Set<String> aliases = new HashSet<>(prefs.getStringSet(KEY_ALIASES, new HashSet<String>()));
        boolean removed = aliases.remove(aliasType + ":" + alias);
        prefs.edit().putStringSet(KEY_ALIASES, aliases).apply();
        answer(callback, removed, removed ? "alias " + alias + " deleted" : "alias " + alias + " not bound");
    }

    private void answer(final UTrack.ICallBack callback, final boolean result, final String message) {
        log(message);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMessage(result, message);
            }
        });
    }

    /**
     * Notes an app start in the log; the real agent reports it to the Umeng service.
     */
    public void onAppStart() {
        log("app start");
    }

    private static void log(String message) {
        if (UMConfigure.isDebugLog()) {
            Log.d(TAG, message);
        }
    }
}
