/*
 * Holds one file to upload, its md5 and path, plus a retry counter that FileUploader raises each
 * time it requeues the file after a failed upload.
 */
package cn.nordalix.inspectionframework.sync.upload;

public class UploadItem {
    private String md5;
    private String path;
    private int retryCount = 0;

    public UploadItem(String md5, String path) {
        this.md5 = md5;
        this.path = path;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getMd5() {
        return md5;
    }

    public String getPath() {
        return path;
    }
}
