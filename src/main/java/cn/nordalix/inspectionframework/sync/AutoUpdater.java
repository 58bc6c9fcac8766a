package cn.nordalix.inspectionframework.sync;

import cn.nordalix.framework.util.LogUtil;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs one task repeatedly on a single-thread scheduler. Subclasses supply the interval and decide
 * when to schedule again.
 */
public abstract class AutoUpdater {
    private TimerTask task;
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> future;

    protected void start(TimerTask task) {
        LogUtil.info("AutoUpdate_ register auto update");
        this.task = task;
        // With one thread, runs of the task never overlap.
        executor = Executors.newScheduledThreadPool(1);
        schedule();
    }

    public void stop() {
        if (executor != null && !executor.isShutdown()) {
            // shutdownNow interrupts a run in progress. After this, schedule() does nothing until
            // start is called again.
            executor.shutdownNow();
        }
        LogUtil.info("AutoUpdate_ unregister auto update");
    }

    public void schedule() {
        long seconds = getIntervalSeconds();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        if (executor != null && !executor.isShutdown()) {
            // A delay of 0 runs the task at once. The fixed delay counts from the end of one run
            // to the start of the next. Each call replaces any earlier schedule.
            if (future != null) {
                future.cancel(false);
            }
            future = executor.scheduleWithFixedDelay(task, 0, seconds, timeUnit);
        }
    }

    public void rescheduleIfNeeded() {
        if (needsReschedule()) {
            schedule();
        }
    }

    protected abstract boolean needsReschedule();

    protected abstract long getIntervalSeconds();
}
