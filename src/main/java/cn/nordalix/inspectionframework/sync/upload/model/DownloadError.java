/*
 * Immutable record that UploadManager hands to onError for an item that no url delivered.
 */
package cn.nordalix.inspectionframework.sync.upload.model;

/**
 * A file that could not be downloaded: its key (the md5) and why.
 */
public class DownloadError {
    private final String key;
    /**
     * The last url's HttpException, or a plain Exception when no url was tried.
     */
    private final Exception exception;

    public DownloadError(String key, Exception exception) {
        this.key = key;
        this.exception = exception;
    }

    public String getKey() {
        return key;
    }

    public Exception getException() {
        return exception;
    }
}
