/*
 * Synchronises each chosen inspection task with the server, one task at a time and in fixed
 * phases, and reports per-task progress through the inherited progress subject. startSync seeds a
 * progress state for each task and runs syncTasks on a new thread. For each task, syncTasks first
 * uploads local issue logs and acceptance report data. It then downloads squads, roles, issues,
 * attachments and reports in parallel, then issue logs, and last resolves file URLs and transfers
 * files. Each phase replaces the shared latch with one sized to its step count, and each step's
 * success callback counts it down; errors go through retryOnError and come back to doRetry, which
 * re-runs the same step. All steps read the shared currentTask and area fields, and updateProgress
 * adds to taskProgressMap and emits it as JSON.
 */
package cn.nordalix.buildingqm.biz.sync;

import android.os.Bundle;

import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.biz.manager.CustomLogManager;
import cn.nordalix.buildingqm.biz.manager.FileDownloadManager;
import cn.nordalix.buildingqm.biz.manager.FileResourceHelper;
import cn.nordalix.buildingqm.biz.manager.FileUploadManager;
import cn.nordalix.buildingqm.biz.manager.HttpPortInfoHelper;
import cn.nordalix.buildingqm.biz.manager.IssueCache;
import cn.nordalix.buildingqm.biz.manager.RepossessionManager;
import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.base.LogUploadSyncTask;
import cn.nordalix.buildingqm.biz.sync.fetch.IssueAttachmentSyncTask;
import cn.nordalix.buildingqm.biz.sync.fetch.IssueLogSyncTask;
import cn.nordalix.buildingqm.biz.sync.fetch.IssueRoleSyncTask;
import cn.nordalix.buildingqm.biz.sync.fetch.IssueSyncTask;
import cn.nordalix.buildingqm.biz.sync.fetch.IssueUploadTask;
import cn.nordalix.buildingqm.biz.sync.fetch.RepossessionSyncTask;
import cn.nordalix.buildingqm.biz.sync.fetch.RepossessionUploadTask;
import cn.nordalix.buildingqm.biz.sync.fetch.TaskSquadSyncTask;
import cn.nordalix.buildingqm.biz.sync.taskstate.TaskSyncState;
import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.buildingqm.db.model.FileDownloadLog;
import cn.nordalix.buildingqm.db.model.FileResource;
import cn.nordalix.buildingqm.db.model.FileUploadLog;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.upload.UploadIssueLog;
import cn.nordalix.buildingqm.domain.upload.UploadRepossessionInfo;
import cn.nordalix.framework.util.GsonUtils;
import cn.nordalix.framework.util.KeyboardUtils;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.AppContext;
import cn.nordalix.inspectionframework.BuildConfig;
import cn.nordalix.inspectionframework.sync.upload.DownloadItem;
import cn.nordalix.inspectionframework.sync.upload.UploadItem;
import cn.nordalix.inspectionframework.sync.file.download.DownloadCallback;
import cn.nordalix.inspectionframework.sync.upload.model.DownloadError;
import cn.nordalix.inspectionframework.sync.file.download.DownloadedFile;
import cn.nordalix.inspectionframework.sync.file.download.FileDownloaderBuilder;
import cn.nordalix.inspectionframework.sync.file.upload.FileUploaderBuilder;
import cn.nordalix.inspectionframework.sync.upload.FileUploader.UploadCallback;
import cn.nordalix.inspectionframework.sync.util.SyncException;
import cn.nordalix.inspectionframework.sync.util.SyncExceptions;
import cn.nordalix.inspectionframework.sync.util.SyncExecutors;
import cn.nordalix.inspectionframework.utils.TimeCalibrationHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 按任务逐个同步检查任务的数据与文件，并发布同步进度。
 */
public class TaskSyncManager extends LogUploadSyncTask {

    /**
     * The task the loop is on. Every step method, retry and file callback reads it, so it must
     * stay fixed while a phase is waiting.
     */
    private Task currentTask;
    private List<Task> taskList;
    /**
     * When null, uploads cover the whole task and the task's sync status is updated at the end.
     * When set, its id filters the uploads and task status is left unchanged.
     */
    private Area area;
    /**
     * Copied into each TaskSyncState as its stoppable flag and exposed by isForceSync.
     */
    private boolean forceSync;
    /**
     * Per-task progress keyed by task id, in units where 100000 means complete; rebuilt on each
     * startSync.
     */
    private Map<Long, TaskSyncState> taskProgressMap;
    /**
     * Reset on each start; when true after the last task, a SYNC_ISSUE_CHANGE bundle is emitted
     * before success.
     */
    private boolean issueChanged;

    /**
     * Created by getInstance on its first call and reused afterwards.
     */
    private static TaskSyncManager instance;

    private TaskSyncManager() {
    }

    public static TaskSyncManager getInstance() {
        if (instance == null) {
            instance = new TaskSyncManager();
        }
        return instance;
    }

    /**
     * Returns null without touching any state when this manager or the base data sync is already
     * running. Otherwise it resets the fields, calls start, seeds the progress states and runs
     * syncTasks on a new thread, then returns the subject that carries the progress bundles.
     */
    public PublishSubject<Bundle> startSync(final List<Task> tasks, Area area,
            boolean forceSync, boolean completed) {
        if (isRunning() || BaseDataSyncManager.getInstance().isRunning()) {
            LogUtil.log("已经在同步中");
            return null;
        }
        /*初始化-准备工作*/
        this.forceSync = forceSync;
        this.completed = completed;
        this.taskList = tasks;
        this.area = area;
        taskProgressMap = new HashMap<>();

        issueChanged = false;
        start();

        /*创建进度管理对象*/
        for (Task task : tasks) {
            // Each task starts at 0 because updateProgress adds deltas to the stored value; tasks
            // sharing an id share one state.
            TaskSyncState state = new TaskSyncState();
            state.setTaskId(task.getTask_id());
            state.setProgress(0);
            state.setStoppable(forceSync);
            taskProgressMap.put(task.getTask_id(), state);
        }

        /*同步任务数据*/
        new Thread(new Runnable() {
            @Override
            public void run() {
                syncTasks(tasks);
            }
        }).start();
        return progressSubject;
    }

    /**
     * Runs the phases for each task in list order, and a phase starts only after every step of the
     * previous one has counted down the shared latch. Low storage returns early without notifying
     * success. Otherwise, after the last task, it emits the issue-change flag if set and calls
     * notifySuccess.
     */
    private void syncTasks(List<Task> tasks) {
        // Counted down once for each task that gets through all phases.
        CountDownLatch countDownlatch = new CountDownLatch(tasks.size());
        for (final Task task :  tasks) {
            // Set before any step starts, since updateProgress and every step find the task
            // through this field.
            currentTask = task;
            updateProgress(0.01f);
            // Phase one: two upload steps, local issue logs and acceptance report data, which must
            // both finish before any download starts.
            latch = new CountDownLatch(2);
            syncIssues();
            uploadAcceptanceReports();
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Phase two: five download steps run at once. The count must match the number of steps
            // started, because each success counts down once and await has no timeout.
            latch = new CountDownLatch(5);
            syncTaskSquads();
            syncIssueRoles();
            startIssueSync();
            syncIssueAttachments();
            downloadAcceptanceReports();
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Phase three: issue logs run alone, after phase two has downloaded the issues.
            latch = new CountDownLatch(1);
            syncIssueLogs();
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (BuildConfig.DEBUG) {
            }

            // Checked after the data phases and before file transfer. Failing here returns from
            // the loop, so remaining tasks are skipped and notifySuccess is not reached.
            if (KeyboardUtils.getAvailableStorage(AppContext.getContext()) < 100.0f) {
                //缓存不足100，结束同步
                fail(SyncExceptions.fromCode("E205"));
                return;
            }

            // Resolves file URLs for the current task before syncFiles reads the download logs; a
            // retry of this step comes back as code 17.
            syncFileUrls(currentTask.getTask_id());
            syncFiles();

            // A step may have stopped the sync meanwhile, for example an upload error calling
            // fail; the task is then left unmarked and the loop ends.
            if (!isRunning()) {
                return;
            }

            //未指定区域时才更新任务的同步状态
            if (area == null) {
                TaskBiz.getInstance().setNeedUpdateById(task.getTask_id(), false);
                TaskBiz.getInstance().setHadUpdate(task, true);
                //保存最后同步时间
                TaskBiz.getInstance().setLastSyncTime(task, TimeCalibrationHelper.getCalibratedTime());

                // Records the sync under the task id with the calibrated time divided by 1000,
                // while setLastSyncTime gets the undivided value.
                HttpPortInfoHelper.getInstance().saveHttpPortInfo(4, TimeCalibrationHelper.getCalibratedTime() / 1000L, String.valueOf(currentTask.getTask_id()));
            }

            countDownlatch.countDown();
            // A delta of exactly 1.0 sets the task to 100000, marking it complete whatever the
            // steps added before.
            updateProgress(1.0f);
        }

        try {
            countDownlatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        //issue有更新
        if (issueChanged) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("SYNC_ISSUE_CHANGE", issueChanged);
            emit(bundle);
        }
        notifySuccess();
    }

    /**
     * Gathers issues of the current task waiting for upload, limited to the area when one is set,
     * and builds upload logs from them. IssueUploadTask sends them on the sync executor; success
     * counts phase one down and an error retries under code 9.
     */
    public void syncIssues() {
        Long areaId = null;
        if (area != null) {
            areaId = area.getId();
        }

        List<Issue> waitToUploadIssues = IssueCache.getInstance().queryIssues(currentTask, areaId);
        List<UploadIssueLog> issueLogModels = IssueCache.getInstance().buildUploadIssueLogs(waitToUploadIssues);
        // Empty input must still count down and add its share, or phase one would wait forever.
        if (issueLogModels.isEmpty()) {
            updateProgress(0.02f);
            latch.countDown();
        } else {
            Observable<String> observable = Observable.create(new IssueUploadTask(this, currentTask, issueLogModels))
                    .subscribeOn(Schedulers.from(getExecutor()));
            if (isRunning()) {
                observable.subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        updateLastActive();
                        updateProgress(0.02f);
                        latch.countDown();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        retryOnError(9, throwable);
                    }
                });
            }
        }
    }

    /**
     * Downloads issues in phase two. Each emitted item counts the latch down and adds 0.05; an
     * error retries under code 24.
     */
    private void startIssueSync() {
        Observable<String> observable = Observable.create(new IssueSyncTask(this, currentTask.getTask_id()))
                .subscribeOn(Schedulers.from(getExecutor()));
        if (isRunning()) {
            observable.subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    updateLastActive();
                    updateProgress(0.05f);
                    latch.countDown();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    retryOnError(24, throwable);
                }
            });
        }
    }

    /**
     * Phase three step that fetches issue logs and logs the returned string; an error retries
     * under code 25.
     */
    private void syncIssueLogs() {
        Observable<String> observable = Observable.create(new IssueLogSyncTask(this, currentTask))
                .subscribeOn(Schedulers.from(getExecutor()));
        if (isRunning()) {
            observable.subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    LogUtil.log("同步issueLog成功:" + s);
                    updateLastActive();
                    updateProgress(0.05f);
                    latch.countDown();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    retryOnError(25, throwable);
                }
            });
        }
    }

    /**
     * Builds acceptance report upload data for the current task and optional area; empty data
     * counts phase one down at once. This step and downloadAcceptanceReports run on
     * SyncExecutors.getDefault() instead of getExecutor().
     */
    public void uploadAcceptanceReports() {
        Long areaId = null;
        if (area != null) {
            areaId = area.getId();
        }
        List<UploadRepossessionInfo> uploadInfos = RepossessionManager.getInstance().buildUploadInfos(currentTask, areaId);

        if (uploadInfos.isEmpty()) {
            updateProgress(0.05f);
            latch.countDown();
        } else {
            Observable<String> observable = Observable.create(new RepossessionUploadTask(this, currentTask, uploadInfos))
                    .subscribeOn(Schedulers.from(SyncExecutors.getDefault()));
            if (isRunning()) {
                observable.subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        LogUtil.log("上传验房报告数据成功");
                        updateProgress(0.05f);
                        latch.countDown();
                        updateLastActive();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        retryOnError(21, throwable);
                    }
                });
            }
        }
    }

    /**
     * Phase two step that fetches acceptance report data; an error retries under code 20.
     */
    private void downloadAcceptanceReports() {
        Observable<String> observable = Observable.create(new RepossessionSyncTask(this, currentTask))
                .subscribeOn(Schedulers.from(SyncExecutors.getDefault()));
        if (isRunning()) {
            observable.subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    LogUtil.log(currentTask.getName() + " 获取验房报告数据成功：" + s);
                    updateProgress(0.05f);
                    updateLastActive();
                    latch.countDown();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    retryOnError(20, throwable);
                }
            });
        }
    }

    /**
     * Unlike the other steps, items emitted by TaskSquadSyncTask are ignored, and the latch is
     * counted down in the completion action. It therefore counts down once, however many items
     * arrive. Errors retry under code 28.
     */
    private void syncTaskSquads() {
        Observable<String> observable = Observable.create(new TaskSquadSyncTask(this, currentTask.getTask_id()))
                .subscribeOn(Schedulers.from(getExecutor()));
        if (isRunning()) {
            observable.subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    retryOnError(28, throwable);
                }
            }, new Action() {
                @Override
                public void run() {
                    updateProgress(0.08f);
                    updateLastActive();
                    latch.countDown();
                }
            });
        }
    }

    /**
     * Phase two step for issue roles; each emitted item counts down once and adds 0.05, and an
     * error retries under code 23.
     */
    private void syncIssueRoles() {
        Observable<String> observable = Observable.create(new IssueRoleSyncTask(this, currentTask.getTask_id()))
                .subscribeOn(Schedulers.from(getExecutor()));
        if (isRunning()) {
            observable.subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    LogUtil.log("同步IssueRole成功：" + s);
                    updateProgress(0.05f);
                    updateLastActive();
                    latch.countDown();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    retryOnError(23, throwable);
                }
            });
        }
    }

    /**
     * Phase two step for issue attachments; it adds 0.04 per emitted item and retries under code
     * 26.
     */
    private void syncIssueAttachments() {
        Observable<String> observable = Observable.create(new IssueAttachmentSyncTask(this, currentTask.getTask_id()))
                .subscribeOn(Schedulers.from(getExecutor()));
        if (isRunning()) {
            observable.subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    updateLastActive();
                    updateProgress(0.04f);
                    latch.countDown();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    retryOnError(26, throwable);
                }
            });
        }
    }

    /**
     * Starts a download thread and an upload thread and blocks until both have reported finished.
     * It uses a latch local to this method, separate from the phase latch field.
     */
    private void syncFiles() {
        LogUtil.log("开始同步文件");
        final CountDownLatch latch = new CountDownLatch(2);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<FileDownloadLog> logs = FileDownloadManager.getInstance().getLogsWithoutUrl(currentTask.getTask_id());

                List<DownloadItem> items = new ArrayList<>();
                for (FileDownloadLog log : logs) {
                    String md5 = log.getMd5();
                    String targetLocation = null;
                    // Avoids a doubled separator: both "/data/img/" and "/data/img" give
                    // "/data/img/" followed by the md5.
                    if (log.getPath().endsWith(File.separator)) {
                        targetLocation = log.getPath() + md5;
                    } else {
                        targetLocation = log.getPath() + File.separator + md5;
                    }
                    // The md5 names the stored file and keys the download log, and up to three
                    // URLs are passed. The downloader runs on the sync executor, while the
                    // uploader below sets no executor.
                    DownloadItem item = new DownloadItem(md5, targetLocation, log.getUrl1(), log.getUrl2(), log.getUrl3());
                    items.add(item);
                }
                new FileDownloaderBuilder()
                        .baseUrl(BuildingApiClient.getBaseUrl()).callback(new DownloadFileCallback(latch))
                        .items(items).executor(getExecutor())
                        .build().start();
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each upload item pairs a file's md5 with its local path; the uploader
                // authenticates with the session token.
                List<FileUploadLog> logs = FileUploadManager.getInstance().getLogsByParam(currentTask.getTask_id());

                List<UploadItem> uploadItems = new ArrayList<>();
                for (FileUploadLog log : logs) {
                    UploadItem uploadItem = new UploadItem(log.getMd5(), log.getPath());
                    uploadItems.add(uploadItem);
                }
                new FileUploaderBuilder()
                        .token(UserSession.getInstance().getToken())
                        .baseUrl(BuildingApiClient.getBaseUrl()).callback(new UploadFileCallback(latch))
                        .items(uploadItems)
                        .build().start();
            }
        }).start();

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogUtil.log("文件上传下载成功");
    }

    /**
     * Converts a fraction to units of 1/100000 by truncation and adds it to the current task's
     * progress. A delta of exactly 100000 sets the task to complete, and a larger single delta
     * pins it at 99999. Example: 0.02f widens to about 0.0199999996, so the delta is 1999, not
     * 2000.
     */
    private void updateProgress(double percent) {
        int deltaProgress = (int) (percent * 100000.0);
        Long taskId = currentTask.getTask_id();
        TaskSyncState state = taskProgressMap.get(taskId);
        if (deltaProgress == 100000) {
            state.setProgress(100000);
        } else if (deltaProgress >= 100000) {
            state.setProgress(99999);
        } else {
            state.setProgress(deltaProgress + state.getProgress());
        }
        Bundle bundle = new Bundle();
        // Each emission carries the progress of every task in the map, not only the current one.
        bundle.putString("TASK_PROGRESS_JSON", GsonUtils.toJson(taskProgressMap));
        emit(bundle);
    }

    /**
     * Receives the code a step passed to retryOnError and the attempt count. Each code re-runs its
     * step against currentTask and the latch of the running phase; unknown codes do nothing.
     */
    @Override
    protected void doRetry(int code, int count) {
        switch (code) {
            case 9:
                LogUtil.log(currentTask.getName() + " 重新上传检查任务，第" + count + "次");
                syncIssues();
                break;
            case 24:
                LogUtil.log(currentTask.getName() + " 重新同步issue，第" + count + "次");
                startIssueSync();
                break;
            case 25:
                LogUtil.log(currentTask.getName() + " 重新同步issue_log，第" + count + "次");
                syncIssueLogs();
                break;
            case 26:
                LogUtil.log(currentTask.getName() + " 重新同步issue_attachment，第" + count + "次");
                syncIssueAttachments();
                break;
            case 21:
                LogUtil.log(currentTask.getName() + " 重新上传验房报告数据，第" + count + "次");
                uploadAcceptanceReports();
                break;
            case 20:
                LogUtil.log(currentTask.getName() + " 重新获取验房报告数据，第" + count + "次");
                downloadAcceptanceReports();
                break;
            case 28:
                LogUtil.log(currentTask.getName() + " 重新同步task_squad，第" + count + "次");
                syncTaskSquads();
                break;
            // Re-runs syncFileUrls for the current task.
            case 17:
                LogUtil.log("重新获取文件的url，第" + count + "次");
                syncFileUrls(currentTask.getTask_id());
                break;
            case 23:
                LogUtil.log(currentTask.getName() + " 重新获取IssueRole，第" + count + "次");
                syncIssueRoles();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the same map that updateProgress changes, not a copy.
     */
    public Map<Long, TaskSyncState> getTaskProgressMap() {
        return taskProgressMap;
    }

    public boolean isForceSync() {
        return forceSync;
    }

    public List<Task> getTaskList() {
        return taskList;
    }

    /**
     * Upload progress for syncFiles: all uploads together add 0.3, split evenly over the total
     * reported by onTotal.
     */
    private class UploadFileCallback implements UploadCallback {

        private CountDownLatch latch;
        private int total;

        public UploadFileCallback(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void onTotal(int total) {
            this.total = total;
        }

        /**
         * Deletes the file's upload log so it is not queued again, then adds 0.3/total. Example:
         * with 4 files each adds 0.075, 7500 units, so 30000 in all. While total is still 0, each
         * file adds the whole 0.3.
         */
        @Override
        public void onFileUploaded(String fileMd5) {
            FileUploadManager.getInstance().deleteLog(fileMd5);
            updateLastActive();
            if (total == 0) {
                updateProgress(0.3f);
            } else {
                double singleProgress = 1.0 / total;
                double actual = singleProgress * 0.3f;
                updateProgress(actual);
            }
        }

        /**
         * Stores the error on the file's upload log, logs it and calls fail with it, unlike
         * download errors, which are only recorded.
         */
        @Override
        public void onFileError(String fileMd5, SyncException e) {
            FileUploadManager.getInstance().updateErrorMessage(fileMd5, e);
            updateLastActive();
            CustomLogManager.getInstance().logUploadError(e);
            fail(e);
        }

        /**
         * Counts down whatever the result, so syncFiles stops waiting after a failed upload run
         * too.
         */
        @Override
        public void onFinished(boolean result, List<String> uploadedList) {
            latch.countDown();
        }
    }

    /**
     * Download counterpart: progress moves in batches of ten, and each downloaded file is recorded
     * as a file resource.
     */
    private class DownloadFileCallback implements DownloadCallback {

        private CountDownLatch latch;
        /**
         * Shadows the outer completed flag; counts downloads so far in this run.
         */
        private int completed = 0;
        private int total;

        public DownloadFileCallback(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void onTotal(int total) {
            this.total = total;
        }

        @Override
        public void onFileDownloaded(DownloadedFile downloaded) {
            updateLastActive();
            completed++;
            // 每下载10个文件更新一次进度
            if (completed % 10 == 0) {
                // Example: with total 40, files 10, 20, 30 and 40 each add 10 × 0.3 / 40 = 0.075,
                // giving 0.3 in all. With total 45, the last five files add nothing.
                double singleProgress = 1.0 / total;
                double actual = singleProgress * 0.3f * 10f;
                updateProgress(actual);
            }
            List<FileResource> saveItems = new ArrayList<>();
            FileResource item = new FileResource();
            item.setPath(downloaded.getPath());
            item.setUrl(downloaded.getUrl());

            item.setMd5(downloaded.getMd5());
            item.setResourceType(1);
            saveItems.add(item);
            // Registers the downloaded file with resource type 1, then deletes its download log so
            // it is not fetched again.
            FileResourceHelper.getInstance().saveFileResources(saveItems);
            FileDownloadManager.getInstance().deleteLog(downloaded.getMd5());
        }

        /**
         * Only records the error on the download log; the sync goes on, and the errors are logged
         * together in onFinish.
         */
        @Override
        public void onFileDownloadError(DownloadError error) {
            updateLastActive();
            FileDownloadManager.getInstance().updateErrorMessage(error);
        }

        @Override
        public void onItemStart(DownloadItem item) {
            updateLastActive();
        }

        /**
         * Counts down syncFiles' latch whatever the result, after logging the collected errors.
         */
        @Override
        public void onFinish(boolean result, List<DownloadedFile> downloadedList, List<DownloadError> errors) {
            CustomLogManager.getInstance().logDownloadErrors(errors);
            latch.countDown();
        }
    }
}
