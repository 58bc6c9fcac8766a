/*
 * Sends messages to the Android log under one fixed tag, with several short and long names that
 * all lead to debug, info or error. Only debug checks the static debugMode flag. That flag is on
 * until a caller switches it off, and it applies to the whole process.
 */
package cn.nordalix.framework.util;

import android.util.Log;

/**
 * Writes to logcat under one tag. Debug output (d, debug, log) is dropped once setDebugMode(false)
 * is called; info and error output is always written.
 */
public class LogUtil {

    private static final String TAG = "nordalix";

    private static boolean debugMode = true;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void debug(String msg) {
        if (debugMode) {
            // String.valueOf turns a null message into the text "null", so callers need not check
            // first.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void logInfo(String msg) {
        info(msg);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        error(msg);
    }

    public static void logError(String msg) {
        error(msg);
    }

    public static void exception(String msg) {
        error(msg);
    }
}
