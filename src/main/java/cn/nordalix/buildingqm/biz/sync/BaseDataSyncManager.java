/*
 * Fetches a project's base data in phases on a background thread, reporting progress as Bundles
 * through the inherited progress subject. Phase 1 fetches projects and tasks in parallel behind a
 * latch of 2. Phase 2 starts eight fetches behind a latch of 8. A storage check then comes before
 * file URLs and image downloads, and the run ends in notifySuccess. Each fetch is an Observable or
 * Completable on the shared executor. On success it adds progress and counts down the shared
 * latch. On error it calls retryOnError with a code that doRetry maps back to the method. Phase 1
 * callbacks fill teams, projectConfig and categoryClasses, which phase 2 reads, so the phases must
 * stay in this order.
 */
package cn.nordalix.buildingqm.biz.sync;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.nordalix.buildingqm.biz.manager.CustomLogManager;
import cn.nordalix.buildingqm.biz.manager.FileDownloadManager;
import cn.nordalix.buildingqm.biz.manager.FileResourceHelper;
import cn.nordalix.buildingqm.biz.manager.ProjectTeamCache;
import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.base.LogUploadSyncTask;
import cn.nordalix.buildingqm.biz.sync.fetch.AreaSyncTask;
import cn.nordalix.buildingqm.biz.sync.fetch.CategorySyncTask;
import cn.nordalix.buildingqm.biz.sync.fetch.CheckItemAttachmentSyncTask;
import cn.nordalix.buildingqm.biz.sync.fetch.FixingPresetSyncTask;
import cn.nordalix.buildingqm.biz.sync.fetch.ProjectCustomSettingSyncTask;
import cn.nordalix.buildingqm.biz.sync.fetch.ProjectListSyncTask;
import cn.nordalix.buildingqm.biz.sync.fetch.ProjectSettingSyncTask;
import cn.nordalix.buildingqm.biz.sync.fetch.TaskListSyncTask;
import cn.nordalix.buildingqm.biz.sync.fetch.UserCareScopeSyncTask;
import cn.nordalix.buildingqm.biz.sync.fetch.UserSyncTask;
import cn.nordalix.buildingqm.db.model.FileDownloadLog;
import cn.nordalix.buildingqm.db.model.FileResource;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.db.model.Team;
import cn.nordalix.buildingqm.domain.biz.TaskFilterCondition;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.KeyboardUtils;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.AppContext;
import cn.nordalix.inspectionframework.sync.upload.DownloadItem;
import cn.nordalix.inspectionframework.sync.upload.download.DownloadBuilder;
import cn.nordalix.inspectionframework.sync.upload.model.DownloadError;
import cn.nordalix.inspectionframework.sync.upload.download.DownloadListener;
import cn.nordalix.inspectionframework.sync.upload.download.DownloadResult;
import cn.nordalix.inspectionframework.sync.util.SyncExceptions;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Step1: 1. 同步项目 2. 同步任务 （并发）
 * Step2: 1. 同步人员 2. 同步检查项 3. 同步检查项附件 4. 同步项目详细信息 5. 同步整改分配信息
 * 6. 同步项目设置信息 7. 同步项目自定义配置 8. 同步项目人员关心的检查项和区域
 * 最后获取文件url并下载基础数据图片
 */

public class BaseDataSyncManager extends LogUploadSyncTask {
    private static BaseDataSyncManager instance;
    /**
     * Loaded when the project list syncs; phase 2 fans the check-item and attachment fetches out
     * over these teams.
     */
    private List<Team> teams;
    /**
     * Team id string from ProjectTeamCache; while it is empty, the project setting and custom
     * config fetches are skipped.
     */
    private String projectConfig = "";
    private Long projectId;
    /**
     * Running progress scaled by 100000; each startSync recreates it before its first
     * updateProgress call, which dereferences it.
     */
    private AtomicInteger progress;
    /**
     * Category classes of this project's tasks, filled by syncTasks in phase 1 and read by the
     * check-item, attachment and user-focus fetches.
     */
    private Set<Integer> categoryClasses;

    private BaseDataSyncManager() {
    }

    public static BaseDataSyncManager getInstance() {
        if (null == instance) {
            instance = new BaseDataSyncManager();
        }
        return instance;
    }

    /**
     * Returns the subject for the new run, or null when a run is already active, in which case no
     * state changes. The work runs on a new thread, so the caller gets the subject before any step
     * finishes.
     */
    public PublishSubject<Bundle> startSync(@NonNull Long projectId, boolean completed) {
        PublishSubject<Bundle> progressSubject = null;
        if (!isRunning()) {
            this.completed = completed;
            this.projectId = projectId;
            start();
            // The counter must exist before updateProgress below, which adds to it.
            progress = new AtomicInteger(0);
            updateProgress(0.01f);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runSync();
                }
            }).start();
            progressSubject = this.progressSubject;
        } else {
            LogUtil.info("已经在同步中");
        }
        return progressSubject;
    }

    private void runSync() {
        //case1: 同步项目 同步任务
        LogUtil.info("开始step1");
        // Each phase 1 method counts down once on success, so the await holds until both projects
        // and tasks are stored.
        latch = new CountDownLatch(2);
        syncProjects();
        syncTasks();
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogUtil.info("step1完成,开始step2");

        //case2: 同步人员 检查项 检查项附件 项目详细信息 整改分配信息 项目设置信息 项目自定义配置 人员关心的检查项和区域
        latch = new CountDownLatch(8);
        syncUsersAndRoles();
        syncCheckItems();
        syncCheckItemAttachments();
        syncProjectDetails();
        syncRectifyAssignments();
        syncProjectSettings();
        syncProjectCustomConfig();
        syncUserFocus();
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Files and images are fetched only when at least 100 MB of storage is free. Below that,
        // the run fails with E205, as in TaskSyncManager.
        if (KeyboardUtils.getAvailableStorage(AppContext.getContext()) < 100.0f) {
            fail(SyncExceptions.create("E205"));
        } else {
            // Reached only after phase 2, so URLs and downloads see the freshly fetched data;
            // syncBaseImages blocks until downloads end, so notifySuccess comes last.
            syncFileUrls(-1L);
            syncBaseImages();
            LogUtil.info("同步基础数据成功");
            notifySuccess();
        }
    }

    /**
     * Scales the fraction by 100000 and adds it to the running counter. 1.0 gives exactly 100000,
     * which is emitted as is. A larger increment is emitted as 99999. Otherwise the running total
     * is emitted; for example, 0.05f adds 5000, taking a total of 20000 to 25000.
     */
    public void updateProgress(double progress) {
        int progressOfOneProject = 99999;
        //进度乘以100000
        int incr = (int) (progress * 100000);
        this.progress.getAndAdd(incr);
        Bundle progressBundle = new Bundle();
        if (incr == progressOfOneProject + 1) {
            progressBundle.putInt("SINGLE_PROGRESS", progressOfOneProject + 1);
        } else if (incr >= progressOfOneProject + 1) {
            progressBundle.putInt("SINGLE_PROGRESS", progressOfOneProject);
        } else {
            progressBundle.putInt("SINGLE_PROGRESS", this.progress.get());
        }

        emit(progressBundle);
    }

    private void syncProjects() {
        Observable<String> observable = Observable.create(new ProjectListSyncTask(BaseDataSyncManager.this))
                .subscribeOn(Schedulers.from(getExecutor()));
        if (isRunning()) {
            observable.subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {//同步项目成功即加载项目下的组
                    LogUtil.info("同步项目成功:" + s);
                    // Teams and projectConfig are stored before the count-down, so phase 2, which
                    // starts once the latch opens, can read them.
                    teams = ProjectTeamCache.getInstance().loadAllTeams();
                    projectConfig = ProjectTeamCache.getInstance().getAllTeamIds();
                    updateProgress(0.02f);
                    updateLastActive();
                    latch.countDown();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    retryOnError(0, throwable);
                }
            });
        }
    }

    private void syncUsersAndRoles() {
        String projectIds = ProjectTeamCache.getInstance().getAllProjectIds();
        // Without project ids the step counts as done, so the phase 2 latch can still reach zero.
        if (!TextUtils.isEmpty(projectIds)) {
            Observable<String> observable = Observable.create(new UserSyncTask(BaseDataSyncManager.this, projectIds))
                    .subscribeOn(Schedulers.from(getExecutor()));
            if (isRunning()) {
                observable.subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        LogUtil.info("同步人员成功：" + s);
                        updateProgress(0.01f);
                        updateLastActive();
                        latch.countDown();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        retryOnError(1, throwable);
                    }
                });
            }
        } else {
            latch.countDown();
        }
    }

    private void syncCheckItems() {
        if (teams != null && !teams.isEmpty()) {
            // One fetch per team and class pair; for example, 3 teams and 2 classes give 6 fetches
            // and a latch of 6.
            final CountDownLatch categoryLatch = new CountDownLatch(teams.size() * categoryClasses.size());
            final AtomicReference<Throwable> categoryError = new AtomicReference<>();
            for (Team team : teams) {
                for (Integer categoryClass : categoryClasses) {
                    Observable<String> observable = Observable.create(new CategorySyncTask(BaseDataSyncManager.this, team, categoryClass))
                            .subscribeOn(Schedulers.from(getExecutor()));
                    if (!isRunning()) {
                        return;
                    }
                    observable.subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            LogUtil.info("同步category成功：" + s);
                            updateLastActive();
                            categoryLatch.countDown();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A retry re-runs this whole method once all tasks have ended: every
                            // team and class gets a new inner latch.
                            categoryError.compareAndSet(null, throwable);
                            categoryLatch.countDown();
                        }
                    });
                }
            }

            try {
                // Every pair counts down on success and on failure alike, so this await returns
                // even when some fetches fail; only the first error is kept.
                categoryLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (categoryError.get() != null) {
                retryOnError(2, categoryError.get());
                return;
            }
            LogUtil.info("同步全部category成功");
            // With no category classes the inner latch starts at zero, the await returns at once,
            // and the step still counts as done.
            updateProgress(0.05f);
            latch.countDown();
        } else {
            latch.countDown();
        }
    }

    private void syncCheckItemAttachments() {
        if (!teams.isEmpty()) {
            final CountDownLatch attachmentLatch = new CountDownLatch(teams.size() * categoryClasses.size());
            final AtomicReference<Throwable> attachmentError = new AtomicReference<>();
            for (Team team : teams) {
                for (Integer categoryClass : categoryClasses) {
                    Observable<String> observable = Observable.create(new CheckItemAttachmentSyncTask(BaseDataSyncManager.this, team, categoryClass, -1L))
                            .subscribeOn(Schedulers.from(getExecutor()));
                    if (!isRunning()) {
                        return;
                    }
                    // Here a pair is done on completion rather than on an emitted item, so onNext
                    // does nothing.
                    observable.subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            attachmentError.compareAndSet(null, throwable);
                            attachmentLatch.countDown();
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            updateLastActive();
                            attachmentLatch.countDown();
                        }
                    });
                }
            }

            try {
                attachmentLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (attachmentError.get() != null) {
                // Any failed pair re-runs the whole attachment step through code 27, with a new
                // inner latch.
                retryOnError(27, attachmentError.get());
                return;
            }
            updateProgress(0.05f);
            latch.countDown();
        } else {
            latch.countDown();
        }
    }


    private void syncProjectDetails() {
        if (projectId == null) {
            latch.countDown();
        } else {
            Observable<String> observable = Observable.create(new AreaSyncTask(BaseDataSyncManager.this, projectId, -1L))
                    .subscribeOn(Schedulers.from(getExecutor()));
            if (isRunning()) {
                observable.subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        updateLastActive();
                        updateProgress(0.05f);
                        latch.countDown();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        retryOnError(3, throwable);
                    }
                });
            }
        }
    }

    private void syncTasks() {
        Observable<String> observable = Observable.create(new TaskListSyncTask(BaseDataSyncManager.this))
                .subscribeOn(Schedulers.from(getExecutor()));
        if (isRunning()) {
            observable.subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    List<Long> projectIds = new ArrayList<>();
                    // Only the project passed to startSync is queried, so categoryClasses holds
                    // that project's classes alone; each run or retry replaces the set.
                    projectIds.add(projectId);
                    categoryClasses = new HashSet<>();
                    TaskFilterCondition condition = new TaskFilterCondition();
                    condition.setProjectIds(projectIds);
                    List<Task> tasks = TaskBiz.getInstance().queryTasks(condition);
                    for (Task task : tasks) {
                        categoryClasses.add(task.getCategory_cls());
                    }

                    updateLastActive();
                    updateProgress(0.05f);
                    latch.countDown();
                    LogUtil.info("同步task成功");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    retryOnError(4, throwable);
                }
            });
        }
    }

    private void syncRectifyAssignments() {
        if (projectId == null) {
            latch.countDown();
        } else {
            Observable<String> observable = Observable.create(new FixingPresetSyncTask(BaseDataSyncManager.this, projectId))
                    .subscribeOn(Schedulers.from(getExecutor()));
            if (isRunning()) {
                observable.subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        updateLastActive();
                        LogUtil.info("同步整改分配信息成功");
                        updateProgress(0.05f);
                        latch.countDown();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        retryOnError(7, throwable);
                    }
                });
            }
        }
    }

    private void syncProjectSettings() {
        // Skipped when either the project id or the team id string is missing; the skip still
        // counts the latch down.
        if (projectId == null || TextUtils.isEmpty(projectConfig)) {
            latch.countDown();
        } else {
            Observable<String> observable = Observable.create(new ProjectSettingSyncTask(BaseDataSyncManager.this, String.valueOf(projectId), projectConfig))
                    .subscribeOn(Schedulers.from(getExecutor()));
            if (isRunning()) {
                observable.subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        LogUtil.info("同步项目设置信息成功：" + s);
                        updateProgress(0.05f);
                        updateLastActive();
                        latch.countDown();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        retryOnError(13, throwable);
                    }
                });
            }
        }
    }

    private void syncProjectCustomConfig() {
        // Also skipped on an empty projectConfig, even though the task below is built from the
        // project id alone.
        if (projectId == null || TextUtils.isEmpty(projectConfig)) {
            latch.countDown();
        } else {
            Observable<String> observable = Observable.create(new ProjectCustomSettingSyncTask(BaseDataSyncManager.this, String.valueOf(projectId)))
                    .subscribeOn(Schedulers.from(getExecutor()));
            if (isRunning()) {
                observable.subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        LogUtil.info("同步项目自定义配置成功：" + s);
                        updateProgress(0.05f);
                        updateLastActive();
                        latch.countDown();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        retryOnError(14, throwable);
                    }
                });
            }
        }
    }

    private void syncUserFocus() {
        if (projectId == null || CollectionUtils.isEmpty(new ArrayList<Integer>(categoryClasses))) {
            latch.countDown();
        } else {
            // For example, classes {1, 3} become "1,3"; HashSet keeps no fixed order.
            final String categoryCls = TextUtils.join(",", categoryClasses);
            Completable completable = Completable.create(new UserCareScopeSyncTask(BaseDataSyncManager.this, projectId, categoryCls))
                    .subscribeOn(Schedulers.from(getExecutor()));
            if (isRunning()) {
                // A Completable emits no items, so onComplete alone marks success; the disposable
                // is not kept.
                completable.subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {

                    }

                    @Override
                    public void onComplete() {
                        updateLastActive();
                        updateProgress(0.01f);
                        latch.countDown();
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        retryOnError(29, throwable);
                    }
                });
            }
        }
    }

    private void syncBaseImages() {
        LogUtil.info("开始基础数据图片下载");

        final CountDownLatch downloadLatch = new CountDownLatch(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<FileDownloadLog> srcFiles = FileDownloadManager.getInstance().getLogsWithoutUrl(-1L);
                List<DownloadItem> items = new ArrayList<>();
                for (FileDownloadLog log : srcFiles) {
                    String name = log.getMd5();
                    String folder = log.getPath();
                    // The file is named by its md5 inside the log's folder; a separator is added
                    // only when the folder lacks one.
                    String path = folder.endsWith(File.separator) ? folder + name : folder + File.separator + name;
                    items.add(new DownloadItem(name, path, log.getUrl1(), log.getUrl2(), log.getUrl3()));
                }
                // Downloads run on the shared executor; only onComplete in FileDownloadCallback
                // counts downloadLatch down.
                new DownloadBuilder().setApi(BuildingApiClient.getBaseUrl())
                        .setListener(new FileDownloadCallback(downloadLatch))
                        .setItems(items)
                        .setExecutor(getExecutor())
                        .build()
                        .start();
            }
        }).start();

        try {
            // Blocks the sync thread until the whole batch reports completion, however many items
            // failed.
            downloadLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        LogUtil.info("基础数据图片下载成功");
    }

    @Override
    protected void doRetry(int funcCode, int retryCount) {
        // Each code matches the one its method passes to retryOnError; 17 re-fetches file URLs,
        // and any other code is ignored.
        switch (funcCode) {
            case 0:
                LogUtil.info("重新同步项目，第" + retryCount + "次");
                syncProjects();
                break;
            case 1:
                LogUtil.info("重新同步用户与角色，第" + retryCount + "次");
                syncUsersAndRoles();
                break;
            case 2:
                LogUtil.info("重新同步检查项，第" + retryCount + "次");
                syncCheckItems();
                break;
            case 3:
                LogUtil.info("重新同步项目详细信息，第" + retryCount + "次");
                syncProjectDetails();
                break;
            case 4:
                LogUtil.info("重新同步检查任务(一键同步)，第" + retryCount + "次");
                syncTasks();
                break;
            case 7:
                LogUtil.info("重新同步整改分配信息，第" + retryCount + "次");
                syncRectifyAssignments();
                break;
            case 13:
                LogUtil.info("重新同步项目设置信息，第" + retryCount + "次");
                syncProjectSettings();
                break;
            case 14:
                LogUtil.info("重新同步项目自定义设置信息，第" + retryCount + "次");
                syncProjectCustomConfig();
                break;
            case 17:
                LogUtil.info("重新获取文件的url，第" + retryCount + "次");
                syncFileUrls(-1L);
                break;
            case 27:
                LogUtil.info("重新同步检查项附件，第" + retryCount + "次");
                syncCheckItemAttachments();
                break;
            case 29:
                LogUtil.info("重新同步项目人员关心的检查项和区域，第" + retryCount + "次");
                syncUserFocus();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSucceeded() {
        // Passing 1.0 gives an increment of exactly 100000, so the last bundle carries
        // SINGLE_PROGRESS 100000.
        updateProgress(1.0);
        super.onSucceeded();
    }

    private class FileDownloadCallback implements DownloadListener {
        /**
         * Set by onTotal; the download share of progress is split across this many files.
         */
        private int fileCount;
        private CountDownLatch latch;

        public FileDownloadCallback(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void onTotal(int count) {
            fileCount = count;
        }

        @Override
        public void onSuccess(DownloadResult result) {
            // Together the successes add about 0.6 of the full scale; with 4 files, each adds
            // 15000.
            double incrProgress = 1.0 / fileCount * 0.6f;
            updateProgress(incrProgress);
            updateLastActive();

            List<FileResource> newResources = new ArrayList<>();
            // Each downloaded file is saved as a FileResource with its path, URL and md5, and then
            // its download log with that md5 is deleted.
            FileResource resource = new FileResource();
            resource.setPath(result.getPath());
            resource.setUrl(result.getUrl());
            resource.setMd5(result.getMd5());
            resource.setResourceType(1);
            newResources.add(resource);
            FileResourceHelper.getInstance().saveFileResources(newResources);

            FileDownloadManager.getInstance().deleteLog(result.getMd5());
        }

        @Override
        public void onError(DownloadError error) {
            updateLastActive();
            // The failed item's log stays, with the error message recorded on it.
            FileDownloadManager.getInstance().updateErrorMessage(error);
        }

        @Override
        public void onItemStart(DownloadItem item) {
            updateLastActive();
        }

        @Override
        public void onComplete(boolean isCancel, List<DownloadResult> results, List<DownloadError> errors) {
            // This is the only count-down of the latch that syncBaseImages waits on.
            CustomLogManager.getInstance().logDownloadErrors(errors);
            latch.countDown();
        }

    }

}
