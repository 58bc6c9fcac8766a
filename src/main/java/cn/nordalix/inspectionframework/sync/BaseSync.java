/*
 * Base class for one sync run. start() marks the run active, starts a watchdog timer, creates the
 * executor and per-task retry counters, and emits a BEGIN bundle through progressSubject.
 * Subclasses report task errors to retryOnError, which calls doRetry on a new thread until a task
 * code has failed more than three times, and then fails the whole run. Both endings, notifySuccess
 * and fail, run a subclass hook, then release(), then emit an END or ERROR bundle. The watchdog
 * fails the run unless subclasses keep calling updateLastActive.
 */
package cn.nordalix.inspectionframework.sync;

import android.content.Context;
import android.os.Bundle;

import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.AppContext;
import cn.nordalix.inspectionframework.sync.upload.FileUploader;
import cn.nordalix.inspectionframework.sync.upload.UploadManager;
import cn.nordalix.inspectionframework.sync.util.SyncException;
import cn.nordalix.inspectionframework.sync.util.SyncExceptions;
import cn.nordalix.inspectionframework.sync.util.SyncExecutors;

import io.reactivex.subjects.PublishSubject;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

public abstract class BaseSync {
    /**
     * Static, so it is shared by every instance; each start() sets it again.
     */
    protected static Context context;
    private boolean running = false;
    private ExecutorService executor;
    private ConcurrentMap<Integer, Integer> retryCounts;
    protected PublishSubject<Bundle> progressSubject = PublishSubject.create(); // 通知同步进度的监听对象
    protected CountDownLatch latch;
    protected boolean completed = false; // 是否完全同步

    protected void markRunning() {
        this.running = true;
    }
    protected void markStopped() {
        this.running = false;
    }
    public boolean isRunning() {
        return running;
    }

    public void start() {
        LogUtil.info("开始同步................................");
        // Running is set before the watchdog starts, because the first tick fires at once and
        // would stop the timer if it saw the run as not running.
        markRunning();
        startTimeoutWatch();
        context = AppContext.getContext();
        executor = SyncExecutors.create();
        retryCounts = new ConcurrentHashMap<>();
        // 通知同步开始
        Bundle bundle = new Bundle();
        bundle.putBoolean("BEGIN", true);
        emit(bundle);
    }
    protected abstract void doRetry(int taskCode, int retryCount);
    /**
     * Errors that arrive after release() are ignored, so a finished run is never retried or failed
     * twice.
     */
    public void retryOnError(final int taskCode, Throwable e) {
        if (!isRunning()) {
            return;
        }
        // Counts are kept per task code: the first error stores 1, and the fourth error reaches 4,
        // which is more than 3 and fails the run, so each task gets at most three retries.
        Integer retryCount = this.retryCounts.get(taskCode);
        if (retryCount == null) {
            retryCount = 1;
            this.retryCounts.put(taskCode, retryCount);
        } else {
            retryCount++;
            this.retryCounts.put(taskCode, retryCount);
        }
        if (retryCount > 3) {
            fail(SyncExceptions.create(null, Integer.valueOf(taskCode), e));
        } else {
            final Integer finalRetryCount = retryCount;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    doRetry(taskCode, finalRetryCount);
                }
            }).start();
        }
    }

    /**
     * Emits nothing itself; notifySuccess and fail emit their bundles only after this, when
     * isRunning() already returns false.
     */
    public void release() {
        stopTimeoutWatch();
        markStopped();
        UploadManager.cancel();
        FileUploader.cancelUpload();
        SyncExecutors.shutdown();
    }

    protected void onSucceeded() {
        // 如果有需要释放的资源，在子类重载该方法
    }
    protected void onFail(SyncException se) {
        // 如果有需要释放的资源，在子类重载该方法
    }

    public final void notifySuccess() {
        LogUtil.info("同步成功");
        onSucceeded();
        release();
        // 通知同步成功结束
        Bundle bundle = new Bundle();
        bundle.putBoolean("END", true);
        emit(bundle);
    }
    public final void fail(SyncException se) {
        // 同步失败，关闭资源，并通知错误
        onFail(se);
        // The subclass hook runs before resources are released, so it can still use them.
        release();
        LogUtil.error("同步失败," + "原因：" + se.toString());
        if (se.getThrowable() != null) {
            se.getThrowable().printStackTrace();
        }
        emitError(se);
    }

    protected void emit(Bundle b) {
        progressSubject.onNext(b);
    }
    protected void emitError(SyncException se) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ERROR", se);
        emit(bundle);
    }

    private long lastActiveTime;
    private long lastNetworkSlowTime;
    private Timer timer;
    /**
     * A daemon Timer checks inactivity at once and then every 3 seconds until the run stops or
     * fails.
     */
    protected void startTimeoutWatch() {
        updateLastActive();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (!isRunning()) {
                    stopTimeoutWatch();
                    return;
                }
                long now = System.currentTimeMillis();
                long inactive = now - lastActiveTime;
                long sinceNetworkSlow = now - lastNetworkSlowTime;
                // After 120 seconds without updateLastActive, the run fails with E202; the return
                // skips the slow-network notice on that tick.
                if (inactive > 120000L) {
                    SyncException exception = SyncExceptions.create("E202");
                    fail(exception);
                    return;
                }
                // lastNetworkSlowTime starts at 0, so the first notice comes as soon as inactivity
                // passes 10 s. For example, at 15 s inactive with the last notice 40 s ago, it
                // emits and resets, and the next notice can come only 30 s later.
                if (inactive > 10000L && sinceNetworkSlow > 30000L) {
                    lastNetworkSlowTime = System.currentTimeMillis();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("NETWORK_SLOW", true);
                    emit(bundle);
                }
            }
        };
        timer = new Timer(true);
        timer.schedule(task, 0, 3000L);
    }

    public void updateLastActive() {
        lastActiveTime = System.currentTimeMillis();
    }
    protected void stopTimeoutWatch() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public ExecutorService getExecutor() {
        return executor;
    }
    public PublishSubject<Bundle> getProgressSubject() {
        return progressSubject;
    }

    /**
     * Aborting goes through fail, so listeners receive it as an ERROR bundle with code E208.
     */
    public void abort() {
        fail(SyncExceptions.create("E208"));
    }

    /**
     * This class never sets completed; only subclasses can change it.
     */
    public boolean isCompleted() {
        return completed;
    }
}
