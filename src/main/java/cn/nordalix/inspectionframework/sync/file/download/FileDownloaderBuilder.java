/*
 * Wraps a DownloadBuilder, forwards each setting to it and returns the UploadManager it builds.
 * The callback is wrapped in a listener that turns each DownloadResult into a DownloadedFile,
 * keeps its own list of them and, on completion, folds cancellation and errors into one success
 * flag. Every setter returns this, so calls can be chained before build.
 */
package cn.nordalix.inspectionframework.sync.file.download;

import cn.nordalix.inspectionframework.sync.upload.DownloadItem;
import cn.nordalix.inspectionframework.sync.upload.UploadManager;
import cn.nordalix.inspectionframework.sync.upload.download.DownloadBuilder;
import cn.nordalix.inspectionframework.sync.upload.download.DownloadListener;
import cn.nordalix.inspectionframework.sync.upload.download.DownloadResult;
import cn.nordalix.inspectionframework.sync.upload.model.DownloadError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * DownloadBuilder under the names the task sync uses, reporting to a DownloadCallback.
 */
public class FileDownloaderBuilder {
    private final DownloadBuilder builder = new DownloadBuilder();

    /**
     * The server that relative urls are resolved against.
     */
    public FileDownloaderBuilder baseUrl(String baseUrl) {
        builder.setApi(baseUrl);
        return this;
    }

    public FileDownloaderBuilder callback(DownloadCallback callback) {
        // Each call makes a new listener with an empty list of downloaded files.
        builder.setListener(new CallbackListener(callback));
        return this;
    }

    public FileDownloaderBuilder items(List<DownloadItem> items) {
        builder.setItems(items);
        return this;
    }

    /**
     * The pool the downloads run on.
     */
    public FileDownloaderBuilder executor(ExecutorService executor) {
        builder.setExecutor(executor);
        return this;
    }

    public UploadManager build() {
        return builder.build();
    }

    /**
     * Hands UploadManager's reports on to the callback.
     */
    private static class CallbackListener implements DownloadListener {
        private final DownloadCallback callback;
        /**
         * Collected here rather than taken from onComplete's results, so onFinish receives the
         * same DownloadedFile objects that were already reported one by one.
         */
        private final List<DownloadedFile> downloaded = new ArrayList<>();

        CallbackListener(DownloadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onTotal(int count) {
            callback.onTotal(count);
        }

        @Override
        public void onItemStart(DownloadItem item) {
            callback.onItemStart(item);
        }

        @Override
        public void onSuccess(DownloadResult result) {
            // Only md5, path and url are copied into the new DownloadedFile.
            DownloadedFile file = new DownloadedFile(result.getMd5(), result.getPath(), result.getUrl());
            downloaded.add(file);
            callback.onFileDownloaded(file);
        }

        @Override
        public void onError(DownloadError error) {
            callback.onFileDownloadError(error);
        }

        @Override
        public void onComplete(boolean isCancel, List<DownloadResult> results, List<DownloadError> errors) {
            // Example: not cancelled with two errors gives false, cancelled with none gives false;
            // only no cancel and no errors gives true. The results argument is ignored in favour
            // of downloaded.
            callback.onFinish(!isCancel && errors.isEmpty(), downloaded, errors);
        }
    }
}
