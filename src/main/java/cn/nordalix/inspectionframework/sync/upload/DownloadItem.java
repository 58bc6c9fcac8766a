/*
 * Immutable target of one download; the three url parameters are kept in their given order in a
 * fixed-size list.
 */
package cn.nordalix.inspectionframework.sync.upload;

import java.util.Arrays;
import java.util.List;

/**
 * One file to download: its md5, the local path to write it to, and up to three urls, tried in
 * order. Empty urls are skipped.
 */
public class DownloadItem {
    private final String md5;
    private final String path;
    private final List<String> urls;

    public DownloadItem(String md5, String path, String url1, String url2, String url3) {
        this.md5 = md5;
        this.path = path;
        // Arrays.asList gives exactly three entries, null or empty ones included; set works, but
        // add or remove throws.
        this.urls = Arrays.asList(url1, url2, url3);
    }

    public String getMd5() {
        return md5;
    }

    public String getPath() {
        return path;
    }

    public List<String> getUrls() {
        return urls;
    }
}
