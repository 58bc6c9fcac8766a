/*
 * Holds two process-wide values for the inspection apps: the application Context, which a subclass
 * assigns, and the server-minus-device clock offset. Sync code feeds server timestamps through
 * updateSyncTime or setServerTime. The offset, added to the device clock, gives server time.
 */
package cn.nordalix.inspectionframework;

import android.app.Application;
import android.content.Context;

/**
 * Application base of the inspection apps. The subclass sets the static context in onCreate, so
 * code without an Activity at hand (sync, enums that read string resources) can reach one. It also
 * keeps the offset between the server clock and the device clock, which TimeCalibrationHelper
 * reads.
 */
public class AppContext extends Application {

    /**
     * Set by the subclass; both getters return it unchanged.
     */
    protected static Context context;

    /**
     * Server time minus device time, in milliseconds. 0 until a server time is known.
     */
    private static volatile long timeOffset = 0;

    /**
     * Null until the application's onCreate has set it.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * The same application context as getContext.
     */
    public static Context getAppContext() {
        return context;
    }

    /**
     * Takes the server's current time in milliseconds and keeps its offset from the device clock.
     * Passing the device's own current time resets the offset to 0.
     */
    public static void setServerTime(long serverTime) {
        // For example, a server time of 1000500 read while the device clock shows 1000000 gives an
        // offset of 500, so device time plus 500 is server time.
        timeOffset = serverTime - System.currentTimeMillis();
    }

    /**
     * Takes the server timestamp of a sync response, in milliseconds, as the current server time.
     * A value of 0 or less is a reset of a stored sync time, not a server time, and is ignored.
     */
    public static void updateSyncTime(long syncTime) {
        if (syncTime > 0) {
            setServerTime(syncTime);
        }
    }

    public static long getTimeOffset() {
        return timeOffset;
    }
}
