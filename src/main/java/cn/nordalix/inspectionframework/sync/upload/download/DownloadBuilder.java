/*
 * Collects the four values UploadManager needs through chained setters and passes them to its
 * constructor in build. Nothing is checked, so an unset value reaches the manager as null, and
 * each build returns a new manager that shares the same items list and executor.
 */
package cn.nordalix.inspectionframework.sync.upload.download;

import cn.nordalix.inspectionframework.sync.upload.DownloadItem;
import cn.nordalix.inspectionframework.sync.upload.UploadManager;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Builds the UploadManager that downloads a batch of files.
 */
public class DownloadBuilder {
    private String baseUrl;
    private DownloadListener listener;
    private List<DownloadItem> items;
    private ExecutorService executor;

    /**
     * The server that relative urls are resolved against.
     */
    public DownloadBuilder setApi(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public DownloadBuilder setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadBuilder setItems(List<DownloadItem> items) {
        this.items = items;
        return this;
    }

    /**
     * The pool the downloads run on.
     */
    public DownloadBuilder setExecutor(ExecutorService executor) {
        this.executor = executor;
        return this;
    }

    public UploadManager build() {
        // Building starts nothing; the caller still calls start on the result.
        return new UploadManager(baseUrl, items, executor, listener);
    }
}
