/*
 * Uploads files, each named by an md5 and a path, to a server one at a time and reports progress
 * through UploadCallback. After the Builder sets it up, upload() runs on the caller's thread. It
 * queues the items that have both md5 and path, then loops, taking each item and handing it to a
 * single-thread executor. Workers report through onFileSucceeded or onFileFailed, and the one that
 * brings processedCount up to expectedCount interrupts the upload thread, which ends the loop; the
 * loop then shuts the executor down and calls onFinished.
 */
package cn.nordalix.inspectionframework.sync.upload;

import android.text.TextUtils;

import cn.nordalix.framework.http.HttpClient;
import cn.nordalix.framework.http.RetrofitHttpClient;
import cn.nordalix.framework.http.api.CommonApi;
import cn.nordalix.framework.http.response.UploadFileResponse;
import cn.nordalix.framework.http.util.HttpException;
import cn.nordalix.framework.http.util.HttpUtils;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.sync.util.SyncException;
import cn.nordalix.inspectionframework.sync.util.SyncExceptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MultipartBody;

public class FileUploader {
    private static final String TAG = FileUploader.class.getSimpleName();
    private String baseUrl;
    private String token;
    private List<UploadItem> items;
    private UploadCallback callback;

    /**
     * Static, so cancelUpload interrupts whichever instance called upload() last.
     */
    private static Thread uploadThread;

    private BlockingQueue<UploadItem> queue;
    private AtomicInteger expectedCount; // 预期的处理文件数量
    private final List<String> succeededMd5s = new ArrayList<>();
    private final AtomicInteger processedCount = new AtomicInteger(0); // 已处理（成功、失败或跳过）的文件数量
    private ExecutorService executor;

    /**
     * Instances are made only through Builder.
     */
    private FileUploader() {

    }

    /**
     * Blocks until this thread is interrupted. That happens through cancelUpload, including the
     * one called after the last item is processed. The early returns call onFinished(true) without starting
     * any worker.
     */
    public void upload() {
        // Stored first, so cancelUpload and the interrupt checks in the result handlers refer to
        // this call's thread.
        uploadThread = Thread.currentThread();

        expectedCount = new AtomicInteger(0);
        if (items != null && !items.isEmpty()) {
            expectedCount.set(items.size());
        }
        // The total includes items that are skipped below for a missing md5 or path.
        callback.onTotal(expectedCount.intValue());
        LogUtil.info(TAG + ":需要处理的数量" + expectedCount.intValue());

        if (expectedCount.intValue() == 0) {
            // 不需要任何上传
            callback.onFinished(true, succeededMd5s);
            return;
        } else {
            // 初始化队列
            queue = new ArrayBlockingQueue<>(expectedCount.intValue());
        }

        // 添加到队列
        String md5;
        String path;
        for (UploadItem item : items) {
            md5 = item.getMd5();
            path = item.getPath();
            if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(path)) {
                queue.add(item);
            } else {
                // A skipped item counts as processed but never as succeeded, so the run cannot
                // finish as fully successful. For example, with 3 items and one missing its path,
                // two successes bring processedCount to 3 and stop the loop, and 2 ≠ 3 reports
                // onFinished(false).
                processedCount.incrementAndGet();
            }
        }

        // 验证数量
        if (queue.isEmpty()) {
            // When every item was skipped, this reports success with an empty md5 list.
            callback.onFinished(true, succeededMd5s);
            return;
        }

        executor = Executors.newSingleThreadExecutor();
        final HttpClient httpClient = new RetrofitHttpClient(baseUrl);
        final CommonApi api = httpClient.create(CommonApi.class);


        // take() blocks while retries are pending; the only way out of the loop is an interrupt.
        while (true) {
            final UploadItem next;
            try {
                next = queue.take();
            } catch (InterruptedException e) {
                // Catching the exception clears the interrupt flag, so it is set again; the result
                // handlers check it to drop results that arrive late.
                Thread.currentThread().interrupt();
                break;
            }
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    String md5 = next.getMd5();
                    String path = next.getPath();
                    // 文件不存在
                    File file = new File(path);
                    if (!file.exists()) {
                        // 不存在也通知
                        SyncException exception = SyncExceptions.create("E211", Integer.valueOf(901));
                        onFileFailed(md5, exception);
                    } else {
                        // 准备上传
                        TreeMap<String, String> map = new TreeMap<>();
                        map.put("token", token);
                        map.put("md5", md5);
                        map = HttpUtils.sign(map);

                        MultipartBody.Part file2 = HttpUtils.createFilePart("userfile", file);

                        UploadFileResponse response;
                        try {
                            response = httpClient.request(api.doUploadFile(HttpUtils.toRequestParams(map), file2));
                            onFileSucceeded(md5);
                        } catch (HttpException e) {
                            // Retry counts 0, 1 and 2 requeue the item, and a count of 3 fails it,
                            // so each file gets at most four attempts.
                            if (next.getRetryCount() >= 3) {
                                // 不再重试
                                SyncException exception = SyncExceptions.create("E200", Integer.valueOf(901), e);
                                exception.addInfo("md5", md5);
                                exception.addInfo("path", path);
                                onFileFailed(md5, exception);
                            } else {
                                // 未达到重试上限
                                LogUtil.info(TAG + ":重试" + md5 + "，次数" + (next.getRetryCount() + 1));
                                next.setRetryCount(next.getRetryCount() + 1);
                                // A requeued item goes to the tail of the queue and is not counted
                                // as processed until its final outcome.
                                queue.add(next);
                            }
                        }
                    }
                }
            };
            if (!executor.isShutdown()) {
                executor.submit(task);
            }
        }

        // shutdownNow also interrupts an upload still in progress; any result it produces
        // afterwards is dropped by the interrupt check.
        executor.shutdownNow();
        // 上传线程被中断后通知结束
        onUploadFinished(isAllDone());
    }

    /**
     * 是否全部上传成功
     */
    private boolean isAllDone() {
        // Skipped or failed items make this false, because only successes are added to
        // succeededMd5s.
        return expectedCount.intValue() == succeededMd5s.size();
    }

    // 仅当上传完成状态未中断时可进入
    private void onFileSucceeded(String md5) {
        // After the upload thread has been interrupted, a result is neither counted nor reported.
        if (uploadThread.isInterrupted()) {
            return;
        }
        succeededMd5s.add(md5);
        callback.onFileUploaded(md5);
        // The last processed item interrupts the upload thread, which ends the loop and reports
        // onFinished.
        if (processedCount.incrementAndGet() == expectedCount.intValue()) {
            cancelUpload();
        }
    }

    // 仅当上传完成状态未中断时可进入
    private void onFileFailed(String md5, SyncException exception) {
        if (uploadThread.isInterrupted()) {
            return;
        }
        callback.onFileError(md5, exception);
        // A failure counts toward completion just like a success, so the run ends even when some
        // files fail.
        if (processedCount.incrementAndGet() == expectedCount.intValue()) {
            cancelUpload();
        }
    }

    private void onUploadFinished(boolean succeeded) {
        LogUtil.info(TAG + ":上传完成" + succeeded + "，共" + expectedCount + "，成功" + succeededMd5s.size());
        callback.onFinished(succeeded, succeededMd5s);
    }

    /**
     * Static, so any thread can stop the current upload; it does nothing if upload() has never
     * been called.
     */
    public static void cancelUpload() {
        if (uploadThread != null) {
            LogUtil.info(TAG + ":停止上传");
            uploadThread.interrupt();
        }
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public void setItems(List<UploadItem> items) {
        this.items = items;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Each Builder wraps one FileUploader, and build() returns that same instance, so calling a
     * setter after build() still changes it.
     */
    public static class Builder {
        private FileUploader uploader;

        public Builder() {
            uploader = new FileUploader();
        }

        public Builder setItems(List<UploadItem> list) {
            uploader.setItems(list);
            return this;
        }

        public Builder setCallback(UploadCallback callback) {
            uploader.setCallback(callback);
            return this;
        }

        public Builder setBaseUrl(String serverUrl) {
            uploader.setBaseUrl(serverUrl);
            return this;
        }

        public Builder setToken(String token) {
            uploader.setToken(token);
            return this;
        }

        public FileUploader build() {
            return uploader;
        }
    }

    /**
     * onTotal is called first, then onFileUploaded or onFileError per file, and onFinished last,
     * with the list of md5s that succeeded.
     */
    public static interface UploadCallback {
        public void onTotal(int total);

        public void onFileUploaded(String md5);

        public void onFileError(String md5, SyncException se);

        public void onFinished(boolean succeeded, List<String> succeededMd5s);
    }
}
