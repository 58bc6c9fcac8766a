/*
 * Runs one download batch: start tells the listener the total and queues one task per item on the
 * given executor. Each task downloads its item, or skips it after a cancel, and then counts it
 * off; the thread that counts off the last item reports completion. The manager's own lock guards
 * the counter, the result lists and every listener call. The static running set lets cancel reach
 * each batch between start and finish.
 */
package cn.nordalix.inspectionframework.sync.upload;

import android.text.TextUtils;

import cn.nordalix.framework.http.HttpClient;
import cn.nordalix.framework.http.RetrofitHttpClient;
import cn.nordalix.framework.http.util.HttpException;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.sync.upload.download.DownloadListener;
import cn.nordalix.inspectionframework.sync.upload.download.DownloadResult;
import cn.nordalix.inspectionframework.sync.upload.model.DownloadError;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

/**
 * Downloads one batch of files through CommonApi, one task per file on the given pool. A file's
 * urls are tried in order until one works. cancel() stops every batch still running: files not
 * yet started are skipped, files in flight finish.
 */
public class UploadManager {
    private static final String TAG = UploadManager.class.getSimpleName();
    /**
     * Holds each manager from start until finish; it is a concurrent set so cancel can walk it
     * while pool threads remove finished managers.
     */
    private static final Set<UploadManager> running = new CopyOnWriteArraySet<>();

    private final String baseUrl;
    private final List<DownloadItem> items;
    private final ExecutorService executor;
    private final DownloadListener listener;

    private final List<DownloadResult> results = new ArrayList<>();
    private final List<DownloadError> errors = new ArrayList<>();
    /**
     * Written by cancel from other threads and read by pool threads before each item, hence
     * volatile.
     */
    private volatile boolean cancelled = false;
    /**
     * Counts the items not yet counted off; it is set before any task is queued, so a fast task
     * cannot reach zero early.
     */
    private int remaining;
    private HttpClient httpClient;

    public UploadManager(String baseUrl, List<DownloadItem> items, ExecutorService executor,
                         DownloadListener listener) {
        this.baseUrl = baseUrl;
        this.items = items;
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * Returns at once; the listener hears the rest from the pool's threads. A pool that was already
     * shut down counts as a cancel.
     */
    public void start() {
        running.add(this);
        httpClient = new RetrofitHttpClient(baseUrl);
        remaining = items.size();
        synchronized (this) {
            listener.onTotal(items.size());
        }
        // An empty batch has no task to count down, so completion is reported at once on the
        // calling thread, right after onTotal.
        if (items.isEmpty()) {
            finish();
            return;
        }
        for (final DownloadItem item : items) {
            try {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A skipped item still goes through itemDone, so the count reaches zero
                        // and onComplete fires even after a cancel.
                        if (!cancelled) {
                            download(item);
                        }
                        itemDone();
                    }
                });
            } catch (RejectedExecutionException e) {
                // A refused item is counted off right here, so the batch still finishes; if every
                // item is refused, onComplete runs on the calling thread.
                cancelled = true;
                itemDone();
            }
        }
    }

    private void download(DownloadItem item) {
        synchronized (this) {
            listener.onItemStart(item);
        }
        // This is reported only when no non-empty url was tried; each failed url replaces it, so
        // the error carries the last url's HttpException.
        Exception failure = new Exception(item.getMd5() + ": 没有下载地址");
        for (String url : item.getUrls()) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            try {
                String path = httpClient.downloadFile(url, item.getPath()).getDiskPath();
                DownloadResult result = new DownloadResult(item.getMd5(), path, url);
                synchronized (this) {
                    results.add(result);
                    listener.onSuccess(result);
                }
                return;
            } catch (HttpException e) {
                LogUtil.info(TAG + ":下载失败 " + url + " " + e.getMessage());
                failure = e;
            }
        }
        DownloadError error = new DownloadError(item.getMd5(), failure);
        synchronized (this) {
            errors.add(error);
            listener.onError(error);
        }
    }

    private void itemDone() {
        boolean last;
        synchronized (this) {
            // With three items, remaining goes 3, 2, 1, 0, and only the thread that reaches 0 sees
            // last as true and calls finish.
            remaining--;
            last = remaining == 0;
        }
        if (last) {
            finish();
        }
    }

    private synchronized void finish() {
        running.remove(this);
        LogUtil.info(TAG + ":下载完成，共" + items.size() + "，成功" + results.size() + "，失败" + errors.size());
        // Runs once per batch, under the lock, and passes the manager's own results and errors
        // lists.
        listener.onComplete(cancelled, results, errors);
    }

    /**
     * BaseSync.release calls this when a sync run ends.
     */
    public static void cancel() {
        for (UploadManager manager : running) {
            // Only sets the flag: tasks already inside download carry on, and each later task
            // skips its item.
            manager.cancelled = true;
        }
    }
}
