package cn.nordalix.buildingqm.biz.sync.task;

import cn.nordalix.buildingqm.biz.sync.taskstate.TaskSyncState;

import java.util.List;
import java.util.Map;

/**
 * Callbacks the presenter drives from the sync managers' observables. The boolean passed to both
 * end callbacks is that manager's isCompleted flag, set for the syncs AutoUpdateManager starts.
 */
public interface TaskSyncContract {
    interface SyncView {

        void onTaskSyncFailed(List tasks, boolean isForce, Throwable error);

        void onBaseDataSyncFailed(Throwable error);

        void onUnsyncedTasksUploaded();

        void onBaseDataSyncEnd(boolean utilSyncFinished);

        void onTaskSyncEnd(boolean enqueued);

        void refreshTasks();

        void onBaseDataSyncBegin();

        void onNetworkSlow();

        void updateTaskSyncStates(Map<Long, TaskSyncState> taskSyncStateMap);

        void updateSyncStatus(int loadingStatus);

        void updateProgress(int progress);
    }

}
