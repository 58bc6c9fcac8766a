/*
 * Adds two follow-up jobs for BaseSync subclasses: uploading unsynced custom log records after a
 * sync succeeds or fails, and fetching download URLs for a project's pending file records. The log
 * upload runs on a new thread and is not awaited. The base callbacks therefore run while records
 * may still be uploading. For URL fetching, file hashes are split into batches of at most 50 per
 * file type. Each batch runs as a DrawingUrlSyncTask on the executor from getExecutor(), and the
 * calling thread blocks on a latch until every subscribed batch has reported success or error.
 */
package cn.nordalix.buildingqm.biz.sync.base;

import cn.nordalix.buildingqm.biz.manager.CustomLogManager;
import cn.nordalix.buildingqm.biz.manager.FileDownloadManager;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.fetch.DrawingUrlSyncTask;
import cn.nordalix.buildingqm.db.model.CustomLog;
import cn.nordalix.buildingqm.db.model.FileDownloadLog;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.sync.BaseSync;
import cn.nordalix.inspectionframework.sync.entity.DownloadUrlGroup;
import cn.nordalix.inspectionframework.sync.util.SyncException;
import cn.nordalix.inspectionframework.utils.CrashReporter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public abstract class LogUploadSyncTask extends BaseSync {

    @Override
    protected void onSucceeded() {
        // Starting the upload before the base callback does not delay it, because the upload
        // finishes in the background afterwards.
        uploadLogs();
        super.onSucceeded();
    }

    @Override
    protected void onFail(SyncException e) {
        CrashReporter.reportError(context, e.getThrowable());
        CustomLogManager.getInstance().logUploadError(e);
        uploadLogs();
        super.onFail(e);
    }

    /**
     * Called from both completion callbacks; when there are no unsynced records, the only lasting
     * effect is pruning old synced ones.
     */
    protected void uploadLogs() {
        final List<CustomLog> logs = CustomLogManager.getInstance().getUnsyncedLogs();
        LogUtil.info("需要上传log的数量:" + logs.size());
        CustomLogManager.getInstance().deleteOldSyncedLogs();
        if (logs != null && !logs.isEmpty()) {
            // Each record is uploaded and then marked synced one at a time. If an upload throws,
            // the records already sent stay marked and the rest remain unsynced for the next call,
            // the error consumer reports the throwable, and no success message is emitted.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    for (CustomLog log : logs) {
                        BuildingApiClient.uploadCustomLog(log);
                        CustomLogManager.getInstance().markSynced(log.getId());
                    }
                    e.onNext("log上传成功");
                }
            }).subscribeOn(Schedulers.newThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    LogUtil.info(s);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    throwable.printStackTrace();
                    CrashReporter.reportError(context, throwable);
                }
            });
        }
    }

    /**
     * Example: 120 webp hashes and 30 others give batches of 50, 50 and 20 with type 2 and one
     * batch of 30 with type 1. That makes four requests and a latch count of 4.
     */
    protected void syncFileUrls(Long projectId) {
        List<FileDownloadLog> logs = FileDownloadManager.getInstance().getLogsWithUrl(projectId);
        List<String> webpMd5 = new ArrayList<>();
        List<String> nonWebpMd5 = new ArrayList<>();
        for (FileDownloadLog log : logs) {
            LogUtil.debug("tag" + log.getMd5());
            // Extension 2 goes to the webp list; a null or any other extension goes to the other
            // list.
            if (log.getExtension() != null && log.getExtension().equals(2)) {
                webpMd5.add(log.getMd5());
            } else {
                nonWebpMd5.add(log.getMd5());
            }
        }
        LogUtil.info("开始同步图片url信息,数量" + logs.size() + " webp：" + webpMd5.size() + " 非webp:" + nonWebpMd5.size());
        if (!logs.isEmpty()) {
            // Request the urls in batches of 50, webp files and other files separately
            List<DownloadUrlGroup> list = new ArrayList<>();
            List<List<String>> webpGroup = CollectionUtils.partition(50, webpMd5);
            for (List<String> group : webpGroup) {
                DownloadUrlGroup webpDownloadGroup = new DownloadUrlGroup();
                webpDownloadGroup.setFileType(2);
                webpDownloadGroup.setMd5List(group);
                list.add(webpDownloadGroup);
            }
            List<List<String>> nonWebpGroup = CollectionUtils.partition(50, nonWebpMd5);
            for (List<String> group : nonWebpGroup) {
                DownloadUrlGroup webpDownloadGroup = new DownloadUrlGroup();
                webpDownloadGroup.setFileType(1);
                webpDownloadGroup.setMd5List(group);
                list.add(webpDownloadGroup);
            }
            // One count per batch. Both the success and the error consumer count down, so the
            // await below ends once every batch has finished, whichever way it ended.
            final CountDownLatch latch = new CountDownLatch(list.size());
            final AtomicReference<Throwable> urlError = new AtomicReference<>();
            for (int i = 0; i < list.size(); i++) {
                DownloadUrlGroup group = list.get(i);
                boolean isWepP = group.getFileType().equals(2);
                Observable observable = Observable.create(new DrawingUrlSyncTask(this, group.getMd5List(), isWepP)).subscribeOn(
                        Schedulers.from(getExecutor()));
                // If the sync stops here, the method returns without awaiting batches already
                // subscribed and without retrying.
                if (!isRunning()) {
                    return;
                }
                final int index = i;
                observable.subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        LogUtil.info("获取第" + index + "批文件url信息成功,完成线程:" + Thread.currentThread()
                                .getName());
                        updateLastActive();
                        latch.countDown();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Only the first error is kept; later errors from other batches are
                        // dropped.
                        urlError.compareAndSet(null, throwable);
                        latch.countDown();
                    }
                });
            }
            try {
                // An interrupt ends the wait early, and the error check below then sees only what
                // had been recorded by that point.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A retry re-runs this whole method once every batch has ended.
            if (urlError.get() != null) {
                retryOnError(17, urlError.get());
            }
        }
    }
}
