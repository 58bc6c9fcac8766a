/*
 * Holds one task's sync status as a plain mutable bean: the task id, whether the sync may be
 * stopped, and an integer progress.
 */
package cn.nordalix.buildingqm.biz.sync.taskstate;

public class TaskSyncState {

    /**
     * Written through setTaskId and read only by toString, since no getter exists.
     */
    private Long taskId;
    private boolean stoppable;
    private int progress;

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public boolean isStoppable() {
        return stoppable;
    }

    public void setStoppable(boolean stoppable) {
        this.stoppable = stoppable;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Stored exactly as given, with no range check.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "TaskSyncState{" +
                "taskId=" + taskId +
                ", isStoppable=" + stoppable +
                ", progress=" + progress +
                '}';
    }
}
