/*
 * Lets sync code follow a batch download without UploadManager's listener types; the adapter in
 * FileDownloaderBuilder turns each success into a DownloadedFile and works out onFinish's result.
 */
package cn.nordalix.inspectionframework.sync.file.download;

import cn.nordalix.inspectionframework.sync.upload.DownloadItem;
import cn.nordalix.inspectionframework.sync.upload.model.DownloadError;

import java.util.List;

/**
 * Progress of the downloads built by FileDownloaderBuilder. The calls come one at a time; onTotal
 * comes first and onFinish last.
 */
public interface DownloadCallback {
    void onTotal(int total);

    void onItemStart(DownloadItem item);

    void onFileDownloaded(DownloadedFile downloaded);

    void onFileDownloadError(DownloadError error);

    /**
     * result is true when every file was downloaded and nothing was cancelled.
     */
    void onFinish(boolean result, List<DownloadedFile> downloadedList, List<DownloadError> errors);
}
