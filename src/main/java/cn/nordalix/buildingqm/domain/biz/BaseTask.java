/*
 * Mutable holder pairing a task id and name with a class name; the fields start null and nothing
 * here checks them.
 */
package cn.nordalix.buildingqm.domain.biz;

/**
 * A task as the task picker lists it: id, name and the name of its category class.
 */
public class BaseTask {
    /**
     * Boxed, so an unset id is null, and two ids must be compared with equals rather than ==.
     */
    private Long taskId;
    private String taskName;
    private String clsName;

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getClsName() {
        return clsName;
    }

    public void setClsName(String clsName) {
        this.clsName = clsName;
    }
}
