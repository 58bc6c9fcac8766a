/*
 * Mutable pair of boxed Long criteria; both start null, so a newly built condition narrows nothing
 * until a setter is called.
 */
package cn.nordalix.buildingqm.domain.biz;

/**
 * Criteria for handover records; a null field does not filter.
 */
public class RepossessionInfoFilterCondition {
    private Long taskId;
    private Long areaIdInPath;

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Long getAreaIdInPath() {
        return areaIdInPath;
    }

    public void setAreaIdInPath(Long areaIdInPath) {
        this.areaIdInPath = areaIdInPath;
    }
}
