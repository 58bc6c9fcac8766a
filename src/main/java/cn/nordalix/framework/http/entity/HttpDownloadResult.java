/*
 * Carries the result of a download: the path where the file was written.
 */
package cn.nordalix.framework.http.entity;

public class HttpDownloadResult {

    // Path of the written file.
    private String diskPath;

    public String getDiskPath() {
        return diskPath;
    }

    public void setDiskPath(String diskPath) {
        this.diskPath = diskPath;
    }
}
