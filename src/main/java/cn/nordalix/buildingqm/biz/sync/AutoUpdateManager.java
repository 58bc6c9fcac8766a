/*
 * Runs a repeating background check that, when settings and network allow, starts a base-data sync
 * for the current project and then chains a task sync onto it. init stores the context, hands
 * autoUpdateTask to the superclass timer and subscribes one observer to each progress subject, of
 * BaseDataSyncManager and of TaskSyncManager. stop removes those subscriptions. When a base-data
 * bundle carries END, the observer queries the project's usable tasks and starts TaskSyncManager
 * on them. An ERROR in either stream, while that manager reports completed, raises a toast asking
 * for a manual sync.
 */
package cn.nordalix.buildingqm.biz.sync;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.SyncPrefs;
import cn.nordalix.buildingqm.biz.manager.IssueCache;
import cn.nordalix.buildingqm.biz.manager.ProjectManager;
import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.biz.sync.base.SyncTaskBase;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.biz.TaskFilterCondition;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.framework.util.NetworkUtil;
import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.inspectionframework.sync.AutoUpdater;
import cn.nordalix.inspectionframework.sync.util.SyncException;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.TimerTask;

public class AutoUpdateManager extends AutoUpdater {
    private static AutoUpdateManager instance;

    /**
     * Set by init; canAutoUpdate needs it for the network checks and showSyncError needs it for
     * the main looper and the toast.
     */
    private Context context;
    /**
     * Holds the two progress subscriptions; stop disposes them and drops the reference.
     */
    private SyncTaskBase syncListener;

    private AutoUpdateManager() {
    }

    public static AutoUpdateManager getInstance() {
        if (instance == null) {
            instance = new AutoUpdateManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // The context is assigned before the timer task is handed over, because the task's
        // canAutoUpdate call reads it.
        super.start(autoUpdateTask);

        LogUtil.info("AutoUpdate_ bind sync");
        syncListener = new SyncTaskBase() {
            @Override
            public void execute() {
                // Both disposables are kept in SyncTaskBase fields, which lets stop release them
                // through disposeAll.
                secondDisposable = BaseDataSyncManager.getInstance().getProgressSubject().subscribe(new BaseDataSyncObserver());
                thirdDisposable = TaskSyncManager.getInstance().getProgressSubject().subscribe(new ImageSyncObserver());
            }
        };
        syncListener.execute();
    }

    @Override
    public void stop() {
        super.stop();
        LogUtil.info("AutoUpdate_ unbind sync");
        if (syncListener != null) {
            syncListener.disposeAll();
            syncListener = null;
        }
    }

    @Override
    public void schedule() {
        // Nothing is scheduled while canAutoUpdate fails, so there is no interval without a
        // project, an enabled setting and a matching network.
        if (canAutoUpdate()) {
            super.schedule();
        }
    }

    @Override
    protected boolean needsReschedule() {
        // With 4 pending issue logs this returns false; from 5 on it returns true.
        if (IssueCache.getInstance().countPendingIssueLogs() < 5) {
            LogUtil.info("AutoUpdate_ no more than 5 data to upload");
            return false;
        }
        return true;
    }

    @Override
    protected long getIntervalSeconds() {
        // 900 seconds, that is 15 minutes.
        return 3600 / 4;
    }

    /**
     * True only when a project is selected, at least one auto-sync setting is on with its own
     * network connected, and no base sync is running. For example, Wi-Fi off and mobile on while
     * only Wi-Fi is connected gives false.
     */
    private boolean canAutoUpdate() {
        if (ProjectManager.getInstance().getProjectId() == null) {
            return false;
        }
        if (!SyncPrefs.getInstance().isAutoSyncByWifi() && !SyncPrefs.getInstance().isAutoSyncByMobile()) {
            LogUtil.info("AutoUpdate_ not open setting");
        } else {
            if ((SyncPrefs.getInstance().isAutoSyncByWifi() && NetworkUtil.isWifiConnected(context))
                    || (SyncPrefs.getInstance().isAutoSyncByMobile() && NetworkUtil.isMobileConnected(context))) {
                if (BaseDataSyncManager.getInstance().isRunning()) {
                    LogUtil.info("AutoUpdate_ BaseDataSyncManager is running");
                } else {
                    return true;
                }
            } else {
                LogUtil.info("AutoUpdate_no network or not open setting");
            }
        }

        return false;
    }

    private class BaseDataSyncObserver implements Consumer<Bundle> {

        @Override
        public void accept(Bundle bundle) throws Exception {
            if (BaseDataSyncManager.getInstance().isCompleted()) {
                showSyncError(bundle);
                // Only the final bundle, with END set, triggers the follow-up task sync; earlier
                // bundles get only the error check.
                boolean finished = bundle.getBoolean("END");
                if (finished) {
                    // Selects tasks of the current project that are neither forbidden by the user
                    // nor out of data; an empty result starts nothing.
                    TaskFilterCondition condition = new TaskFilterCondition();
                    condition.setProjectId(ProjectManager.getInstance().getProjectId());
                    condition.setForbiddenByUser(false);
                    condition.setOutOfData(false);
                    List<Task> tasks = TaskBiz.getInstance().queryTasks(condition);
                    if (!tasks.isEmpty()) {
                        TaskSyncManager.getInstance().startSync(tasks, null, false, true);
                    }
                }
            }
        }
    }

    private class ImageSyncObserver implements Consumer<Bundle> {

        @Override
        public void accept(Bundle bundle) throws Exception {
            if (TaskSyncManager.getInstance().isCompleted()) {
                showSyncError(bundle);
            }
        }
    }

    private void showSyncError(Bundle bundle) {
        SyncException exception = (SyncException) bundle.getSerializable("ERROR");
        if (exception != null) {
            // Posting to the main looper lets the toast show even when the bundle arrives on a
            // sync worker thread.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(context, R.string.hint_use_hand_sync);
                }
            });
            LogUtil.error("AutoUpdate_ error:" + exception.getMessage());
        }
    }

    private TimerTask autoUpdateTask = new TimerTask() {
        @Override
        public void run() {
            // The gate is checked again at run time because settings or network may have changed;
            // startSync also does nothing while a base sync is already running.
            if (canAutoUpdate()) {
                LogUtil.info("AutoUpdate_ begin auto update");
                Long projectId = ProjectManager.getInstance().getProjectId();
                BaseDataSyncManager.getInstance().startSync(projectId, true);
            }
        }
    };

}
