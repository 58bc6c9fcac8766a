/*
 * Bridges the sync view and the BaseDataSyncManager and TaskSyncManager singletons. The task list
 * cached by loadTasks is the one that the sync/unsync filters, notifyTaskStatus, syncTask's
 * position lookup and uploadUnsyncedTasks read, so loadTasks must run before them. User actions
 * are accepted or ignored by checking each manager's running and force flags, and they start or
 * abort syncs. The two observe methods turn the managers' progress Bundles into view callbacks and
 * return Disposables the caller must dispose to stop them.
 */
package cn.nordalix.buildingqm.biz.sync.task;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.nordalix.buildingqm.BuildingApplication;
import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.biz.manager.HttpPortInfoHelper;
import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.biz.sync.BaseDataSyncManager;
import cn.nordalix.buildingqm.biz.sync.TaskSyncManager;
import cn.nordalix.buildingqm.biz.sync.dialog.SyncErrorDialog;
import cn.nordalix.buildingqm.biz.sync.fetch.TaskUpdateCheckTask;
import cn.nordalix.buildingqm.biz.sync.taskstate.TaskSyncState;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.biz.TaskFilterCondition;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.sync.util.SyncException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TaskSyncPresenter {
    private final TaskSyncContract.SyncView view;
    /**
     * Null until loadTasks runs; replaced wholesale on each load.
     */
    private List<Task> tasks;

    public TaskSyncPresenter(TaskSyncContract.SyncView view) {
        this.view = view;
    }

    public boolean isTaskListEmpty() {
        return tasks == null || tasks.isEmpty();
    }

    public List<Task> loadTasks(TaskFilterCondition filterCondition) {
        tasks = TaskBiz.getInstance().queryTasks(filterCondition);
        return tasks;
    }

    /**
     * Split by TaskBiz.needsSync, the complement of getUnsyncedTasks; returns an empty list, never
     * null, when nothing is loaded.
     */
    public List<Task> getSyncedTasks() {
        List<Task> syncedTasks = new ArrayList<>();
        if (tasks != null && !tasks.isEmpty()) {
            for (Task task : tasks) {
                if (!TaskBiz.getInstance().needsSync(task)) {
                    syncedTasks.add(task);
                }
            }
        }
        return syncedTasks;
    }

    public List<Task> getUnsyncedTasks() {
        List<Task> unSyncedTasks = new ArrayList<>();
        if (tasks != null && !tasks.isEmpty()) {
            for (Task task : tasks) {
                if (TaskBiz.getInstance().needsSync(task)) {
                    unSyncedTasks.add(task);
                }
            }
        }
        return unSyncedTasks;
    }

    public void notifySyncState() {
        // True only when no base data sync runs and a non-forced task sync is running; everything
        // else sends 0.
        boolean isAllActionEnable = !BaseDataSyncManager.getInstance().isRunning() && TaskSyncManager.getInstance().isRunning() && !TaskSyncManager.getInstance().isForceSync();
        view.updateSyncStatus(isAllActionEnable ? 1 : 0);
    }

    /**
     * Sends 3 if any loaded task needs sync and 2 otherwise, e.g. tasks [synced, needs sync] give
     * 3 and the loop stops at the second one.
     */
    public void notifyTaskStatus() {
        int status;
        if (!isTaskListEmpty()) {
            boolean isConflict = false;
            for (Task task : tasks) {
                if (TaskBiz.getInstance().needsSync(task)) {
                    isConflict = true;
                    break;
                }
            }
            status = isConflict ? 3 : 2;
        } else {
            // 下载特殊判断
            long downloaded = HttpPortInfoHelper.getInstance().getUpdatedTime(Integer.valueOf(0), new String[0]);
            status = downloaded > 0 ? 2 : 3;
        }
        view.updateSyncStatus(status);
    }

    /**
     * 触发同步和取消同步操作
     */
    public void toggleSync(@Nullable Long taskId) {
        // Nothing happens while base data sync runs; a running non-forced task sync is aborted and
        // the status is refreshed; a forced one is left alone; when idle, a base data sync starts
        // for taskId.
        if (BaseDataSyncManager.getInstance().isRunning()) {
            if (TaskSyncManager.getInstance().isRunning()) {
                // 不响应
            }
        } else {
            if (TaskSyncManager.getInstance().isRunning()) {
                if (!TaskSyncManager.getInstance().isForceSync()) {
                    // 触发停止整体同步
                    LogUtil.e("触发停止全部同步");
                    TaskSyncManager.getInstance().abort();

                    notifyTaskStatus();
                    view.refreshTasks();
                } else {
                    // 不响应
                }
            } else {
                syncTaskById(taskId);
            }
        }

    }

    public void syncTask(TaskSyncState taskSyncState, int position) {
        // Passes when base data sync is idle and task sync is either idle or running in force
        // mode.
        if (!BaseDataSyncManager.getInstance().isRunning()
                && !(TaskSyncManager.getInstance().isRunning() && !TaskSyncManager.getInstance().isForceSync())) {
            if (TaskSyncManager.getInstance().isRunning()) {
                // 停止单个任务同步的判断
                if (taskSyncState.getProgress() > -1
                        && taskSyncState.getProgress() < 100000) {
                    LogUtil.e("触发停止任务同步");
                    TaskSyncManager.getInstance().abort();
                    notifyTaskStatus();
                    view.refreshTasks();
                } else {
                    // 不响应
                }
            } else {
                // 开始单个任务同步
                List<Task> selectedTasks = new ArrayList<>();
                // Throws if position is outside the cached list; the single task is synced with
                // force on and issue sync off.
                selectedTasks.add(tasks.get(position));
                syncTasks(selectedTasks, true, false);
            }
        }
    }

    public void syncTaskById(Long taskId) {
        // Ignored for a null id or while a task sync is running.
        if (taskId != null && !TaskSyncManager.getInstance().isRunning()) {
            BaseDataSyncManager.getInstance().startSync(taskId, false);
        }
    }

    public void syncTasks(List tasks, boolean isForce, boolean isSyncIssue) {
        // Starts nothing unless SyncErrorDialog allows syncing and the list has at least one task.
        if (SyncErrorDialog.canSync(BuildingApplication.getContext())
                && tasks != null && !tasks.isEmpty()) {
            // 请求队列管理同步！！！
            TaskSyncManager.getInstance().startSync(tasks, null, isForce, isSyncIssue);
        }
    }

    public Disposable observeSyncStatus() {
        final BaseDataSyncManager syncManager = BaseDataSyncManager.getInstance();
        return syncManager.getProgressSubject().subscribe(new Consumer<Bundle>() {
            @Override
            public void accept(Bundle bundle) {
                // Read on every event; when set, failures and begin notices are not shown to the
                // user, and the flag is passed on to onBaseDataSyncEnd.
                boolean manually = syncManager.isCompleted();
                SyncException error = (SyncException) bundle.getSerializable("ERROR");
                // ERROR is checked before BEGIN and END, so a Bundle carrying both an error and
                // END only reports the failure.
                if (error != null) {
                    if (!manually) {
                        view.onBaseDataSyncFailed(error);
                    }
                    notifyTaskStatus();
                } else if (bundle.getBoolean("BEGIN")) {
                    if (!manually) {
                        view.onBaseDataSyncBegin();
                    }
                    notifySyncState();
                } else if (bundle.getBoolean("END")) {
                    view.onBaseDataSyncEnd(manually);
                } else {

                    if (manually) {
                        notifySyncState();
                    } else {

                        // A missing key yields INVALID_ID, which is filtered out so the view only
                        // gets real progress values.
                        Integer progress = bundle.getInt("SINGLE_PROGRESS", BuildingConstants.INVALID_ID);
                        if (!BuildingConstants.INVALID_ID.equals(progress)) {
                            view.updateProgress(progress);
                        }
                        if (bundle.getBoolean("NETWORK_SLOW")) {
                            view.onNetworkSlow();
                        }
                    }
                }
            }
        });
    }

    public Disposable observeTaskProgress() {
        final TaskSyncManager syncManager = TaskSyncManager.getInstance();

        // The current state map is pushed before subscribing so the view starts from existing
        // progress rather than waiting for the next event.
        Map<Long, TaskSyncState> taskSyncStateMap = syncManager.getTaskProgressMap();
        if (null != taskSyncStateMap) {
            view.updateTaskSyncStates(taskSyncStateMap);
        }

        return syncManager.getProgressSubject().subscribe(new Consumer<Bundle>() {
            @Override
            public void accept(Bundle bundle) {
                SyncException error = (SyncException) bundle.getSerializable("ERROR");
                if (error != null) {
                    // When the isCompleted flag is set the failure callback is skipped, but the
                    // status and list are still refreshed.
                    if (!syncManager.isCompleted()) {
                        List<Task> syncedTasks = syncManager.getTaskList();
                        boolean isForceSync = syncManager.isForceSync();
                        view.onTaskSyncFailed(syncedTasks, isForceSync, error);
                    }
                    notifyTaskStatus();
                    view.refreshTasks();
                } else if (bundle.getBoolean("END")) {
                    notifyTaskStatus();
                    view.refreshTasks();
                    // The status and list are refreshed before onTaskSyncEnd, so the view sees the
                    // final state when the callback runs.
                    boolean requestManually = syncManager.isCompleted();
                    view.onTaskSyncEnd(requestManually);
                } else {
                    String json = bundle.getString("TASK_PROGRESS_JSON");
                    if (!TextUtils.isEmpty(json)) {
                        // Progress arrives as JSON and is decoded through a TypeToken so the keys
                        // become Long task ids and not strings.
                        Map<Long, TaskSyncState> map = new Gson()
                                .fromJson(json, new TypeToken<Map<Long, TaskSyncState>>() {
                                }.getType());

                        notifySyncState();
                        view.updateTaskSyncStates(map);
                    } else {
                        // The slow-network flag is only checked when the Bundle carries no
                        // progress JSON.
                        if (bundle.getBoolean("NETWORK_SLOW")) {
                            view.onNetworkSlow();
                        }
                    }
                }
            }
        });
    }

    public void uploadUnsyncedTasks() {
        // Works on the cached list; tasks are collected by id only, in list order.
        List<Task> tasks = getUnsyncedTasks();
        List<Long> unSyncedTaskIds = new ArrayList<>();
        for (Task task : tasks) {
            unSyncedTaskIds.add(task.getTask_id());
        }

        // 无未上传任务，就不去不上传操作
        if (unSyncedTaskIds.isEmpty()) {
            return;
        }
        // The check runs on the io scheduler and its result is delivered on the main thread; only
        // a true result notifies the view, and errors are only printed.
        Observable.create(new TaskUpdateCheckTask(unSyncedTaskIds))
                .subscribeOn(Schedulers.io())                  //该方法控制的是订阅发生时的线程
                .observeOn(AndroidSchedulers.mainThread())     //该方法控制的是观察者接收事件的线程
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean uploaded) throws Exception {
                        if (uploaded) {
                            view.onUnsyncedTasksUploaded();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

}
