/*
 * Adds nothing to DownloadResult; it gives the sync package its own type for the same md5, path
 * and url.
 */
package cn.nordalix.inspectionframework.sync.file.download;

import cn.nordalix.inspectionframework.sync.upload.download.DownloadResult;

/**
 * A downloaded file, as DownloadCallback reports it.
 */
public class DownloadedFile extends DownloadResult {

    public DownloadedFile(String md5, String path, String url) {
        super(md5, path, url);
    }
}
