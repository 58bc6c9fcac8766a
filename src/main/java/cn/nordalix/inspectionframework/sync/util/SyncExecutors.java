/*
 * Holds two static pools under the class lock: a per-run fixed pool that create replaces and
 * shutdown stops, and a lazily made cached pool that nothing here ever shuts down.
 */
package cn.nordalix.inspectionframework.sync.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thread pools of the sync runs. Each run creates its own pool and shuts it down when it ends;
 * the default pool is shared and lives as long as the app.
 */
public class SyncExecutors {
    /**
     * At most five tasks of a run execute at once; the rest wait in the pool's queue.
     */
    private static final int RUN_THREADS = 5;

    private static ExecutorService current;
    private static ExecutorService defaultExecutor;

    /**
     * A new pool for the run that starts now. It replaces the one shutdown would stop.
     */
    public static synchronized ExecutorService create() {
        current = Executors.newFixedThreadPool(RUN_THREADS);
        return current;
    }

    public static synchronized ExecutorService getDefault() {
        if (defaultExecutor == null) {
            defaultExecutor = Executors.newCachedThreadPool();
        }
        return defaultExecutor;
    }

    /**
     * Stops the pool of the last created run: running steps finish, queued ones still run, and
     * nothing new is accepted.
     */
    public static synchronized void shutdown() {
        if (current != null) {
            // After this, execute on that pool throws RejectedExecutionException, which
            // UploadManager treats as a cancel.
            current.shutdown();
            current = null;
        }
    }
}
