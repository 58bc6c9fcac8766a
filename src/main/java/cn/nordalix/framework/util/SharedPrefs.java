/*
 * Wraps one private SharedPreferences file in a process-wide singleton with typed getters and
 * setters. init creates the instance once, and later init calls keep the first one. getInstance
 * returns null until init has run. Every setter opens its own editor and applies it, so each key
 * is written in a separate commit.
 */
package cn.nordalix.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. init must run (in Application.onCreate) before getInstance.
 * Writes are applied asynchronously; reads see them at once.
 */
public class SharedPrefs {

    private static final String PREFS_NAME = "nordalix_prefs";

    private static SharedPrefs instance;

    private final SharedPreferences preferences;

    private SharedPrefs(Context context) {
        // Only the application context is used, so an Activity passed to init is not held.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new SharedPrefs(context);
        }
    }

    public static SharedPrefs getInstance() {
        return instance;
    }

    /**
     * "" when the key is not set.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Unlike getString, this lets the caller choose what an unset key returns.
     */
    public String loadString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void saveString(String key, String value) {
        putString(key, value);
    }

    /**
     * -1 when the key is not set.
     */
    public long getLong(String key) {
        // A stored -1 and a missing key look the same to the caller.
        return preferences.getLong(key, -1L);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
