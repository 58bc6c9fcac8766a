/*
 * Stand-in for Umeng common 9.8.9 (com.umeng.umsdk:common): only what the app calls.
 */
package com.umeng.commonsdk;

/**
 * Settings shared by the Umeng stand-ins.
 */
public class UMConfigure {
    private static boolean logEnabled = false;

    /**
     * Turns the Umeng stand-ins' logging on or off.
     */
    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isDebugLog() {
        return logEnabled;
    }
}
