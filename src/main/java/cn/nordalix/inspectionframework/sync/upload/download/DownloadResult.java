/*
 * Immutable record that UploadManager builds once a url has downloaded and passes to onSuccess and
 * onComplete.
 */
package cn.nordalix.inspectionframework.sync.upload.download;

/**
 * A downloaded file: its md5, where it was written and the url it came from.
 */
public class DownloadResult {
    private final String md5;
    /**
     * Taken from the HTTP client's download result rather than from the item.
     */
    private final String path;
    private final String url;

    public DownloadResult(String md5, String path, String url) {
        this.md5 = md5;
        this.path = path;
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }
}
