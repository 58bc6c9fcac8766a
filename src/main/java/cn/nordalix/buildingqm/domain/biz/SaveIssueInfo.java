/*
 * Mutable request object gathering every field an issue save may change, handed whole to the
 * saving code; it holds no logic. All reference fields start null and onlyModifyMemoAudio starts
 * false. The numeric fields are boxed so each can be left unset on its own, and under the
 * keep-stored-value rule a caller changing one field sets only that field.
 */
package cn.nordalix.buildingqm.domain.biz;

import cn.nordalix.buildingqm.db.model.Task;

/**
 * What an issue save changes: a null uuid makes a new issue in task, and fields left null keep
 * the stored values. onlyModifyMemoAudio marks a save that only adds memo audio, which writes no
 * update log.
 */
public class SaveIssueInfo {
    /**
     * A non-null value names the issue being changed; since the object is mutable, reusing one
     * instance for a second save keeps this uuid unless it is reset.
     */
    private String uuid;
    /**
     * Stores a reference to the Task model rather than an id, so later changes to that Task object
     * show through this field.
     */
    private Task task;
    private Long areaId;
    /**
     * Category and check item are referred to by string keys, unlike the Long ids used for area
     * and repairer.
     */
    private String categoryKey;
    private String checkItemKey;
    private Long repairerId;
    /**
     * A single String rather than a list, so any number of follower ids has to be encoded into it
     * by the caller.
     */
    private String repairerFollowerIds;
    private Long repairTime;
    /**
     * status, type and condition are boxed Integer values, so each can stay null on its own while
     * the others are set.
     */
    private Integer status;
    private Integer type;
    private Integer condition;
    /**
     * Nothing here keeps pos_x and pos_y set together, so one may be null while the other holds a
     * value.
     */
    private Integer pos_x;
    private Integer pos_y;
    /**
     * issue_reason is a Long, while its detail and the suggestion, risk and preventive action
     * fields below are free text Strings.
     */
    private Long issue_reason;
    private String issue_reason_detail;
    private String issue_suggest;
    private String potential_risk;
    private String preventive_action_detail;
    /**
     * Primitive boolean, so it is never null and defaults to false; a save counts as more than a
     * memo-audio change unless a caller sets it.
     */
    private boolean onlyModifyMemoAudio;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getCheckItemKey() {
        return checkItemKey;
    }

    public void setCheckItemKey(String checkItemKey) {
        this.checkItemKey = checkItemKey;
    }

    public Long getRepairerId() {
        return repairerId;
    }

    public void setRepairerId(Long repairerId) {
        this.repairerId = repairerId;
    }

    public String getRepairerFollowerIds() {
        return repairerFollowerIds;
    }

    public void setRepairerFollowerIds(String repairerFollowerIds) {
        this.repairerFollowerIds = repairerFollowerIds;
    }

    public Long getRepairTime() {
        return repairTime;
    }

    public void setRepairTime(Long repairTime) {
        this.repairTime = repairTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getCondition() {
        return condition;
    }

    public void setCondition(Integer condition) {
        this.condition = condition;
    }

    public Integer getPos_x() {
        return pos_x;
    }

    public void setPos_x(Integer pos_x) {
        this.pos_x = pos_x;
    }

    public Integer getPos_y() {
        return pos_y;
    }

    public void setPos_y(Integer pos_y) {
        this.pos_y = pos_y;
    }

    public Long getIssue_reason() {
        return issue_reason;
    }

    public void setIssue_reason(Long issue_reason) {
        this.issue_reason = issue_reason;
    }

    public String getIssue_reason_detail() {
        return issue_reason_detail;
    }

    public void setIssue_reason_detail(String issue_reason_detail) {
        this.issue_reason_detail = issue_reason_detail;
    }

    public String getIssue_suggest() {
        return issue_suggest;
    }

    public void setIssue_suggest(String issue_suggest) {
        this.issue_suggest = issue_suggest;
    }

    public String getPotential_risk() {
        return potential_risk;
    }

    public void setPotential_risk(String potential_risk) {
        this.potential_risk = potential_risk;
    }

    public String getPreventive_action_detail() {
        return preventive_action_detail;
    }

    public void setPreventive_action_detail(String preventive_action_detail) {
        this.preventive_action_detail = preventive_action_detail;
    }

    public boolean isOnlyModifyMemoAudio() {
        return onlyModifyMemoAudio;
    }

    public void setOnlyModifyMemoAudio(boolean onlyModifyMemoAudio) {
        this.onlyModifyMemoAudio = onlyModifyMemoAudio;
    }
}
