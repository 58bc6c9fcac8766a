/*
 * UploadManager calls this under its own lock: for each item it does not skip, onItemStart and
 * then exactly one of onSuccess or onError.
 */
package cn.nordalix.inspectionframework.sync.upload.download;

import cn.nordalix.inspectionframework.sync.upload.DownloadItem;
import cn.nordalix.inspectionframework.sync.upload.model.DownloadError;

import java.util.List;

/**
 * Progress of one batch of downloads. The calls come from the download threads one at a time;
 * onTotal comes first and onComplete last.
 */
public interface DownloadListener {
    /**
     * Comes even for an empty batch, followed at once by onComplete.
     */
    void onTotal(int count);

    void onItemStart(DownloadItem item);

    void onSuccess(DownloadResult result);

    void onError(DownloadError error);

    /**
     * isCancel is true when UploadManager.cancel stopped the batch before every file was tried.
     */
    void onComplete(boolean isCancel, List<DownloadResult> results, List<DownloadError> errors);
}
