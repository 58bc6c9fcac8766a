/*
 * Holds one shared task and issue uuid for the process, created lazily by getInstance; callers set
 * them and later read them back. getTaskId returns null until a task is set.
 */
package cn.nordalix.buildingqm.biz;

import cn.nordalix.buildingqm.db.model.Task;

import java.io.Serializable;

public class TaskInfo implements Serializable {

    private Task task;
    private String issueUuid;

    private static TaskInfo instance = null;

    private TaskInfo() {
    }

    public static TaskInfo getInstance() {
        if (instance == null) {
            instance = new TaskInfo();
        }
        return instance;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public Long getTaskId() {
        return task != null ? this.task.getTask_id() : null;
    }

    public String getIssueUuid() {
        return issueUuid;
    }

    public void setIssueUuid(String issueUuid) {
        this.issueUuid = issueUuid;
    }

}
