/*
 * Debounces clicks with one static timestamp shared by every caller.
 */
package cn.nordalix.framework.util;

/**
 * A click within 500 ms of the last click that was let through counts as fast. Fast clicks do not
 * restart the interval. The state is shared by all callers.
 */
public class ClickFilter {

    private static final long MIN_INTERVAL_MILLIS = 500;

    /**
     * Starts at 0, so the first click is never fast.
     */
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Passing at 1000 ms, a click at 1300 ms is fast and leaves the stamp at 1000; a click at
        // 1600 ms passes and moves it.
        if (now - lastClickTime < MIN_INTERVAL_MILLIS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }
}
