/*
 * Project-level issue totals: a task count, a record count, an overall issue count and counts of
 * issues recorded, assigned, repaired and approveded. Each is a plain int with a getter and
 * setter.
 */
package cn.nordalix.buildingqm.domain.statistics;

public class StatisticsProjectIssueState {

    /**
     * Every count defaults to 0 and is stored unchecked, so a stage count may exceed issue_count
     * if a caller sets it that way. Nothing here enforces any order between stages.
     */
    private int task_count;

    private int issue_assigned_count;

    private int issue_count;  // 问题数

    private int issue_approveded_count;

    private int issue_recorded_count;

    private int issue_repaired_count;

    private int record_count; // 走访记录数

    public int getTask_count() {
        return task_count;
    }

    public void setTask_count(int task_count) {
        this.task_count = task_count;
    }

    /**
     * Getter and setter names keep the field's approveded spelling, so callers must use
     * getIssue_approveded_count.
     */
    public int getIssue_approveded_count() {
        return issue_approveded_count;
    }

    public void setIssue_approveded_count(int issue_approveded_count) {
        this.issue_approveded_count = issue_approveded_count;
    }

    public int getIssue_assigned_count() {
        return issue_assigned_count;
    }

    public void setIssue_assigned_count(int issue_assigned_count) {
        this.issue_assigned_count = issue_assigned_count;
    }

    public int getIssue_count() {
        return issue_count;
    }

    public void setIssue_count(int issue_count) {
        this.issue_count = issue_count;
    }

    public int getIssue_recorded_count() {
        return issue_recorded_count;
    }

    public void setIssue_recorded_count(int issue_recorded_count) {
        this.issue_recorded_count = issue_recorded_count;
    }

    public int getIssue_repaired_count() {
        return issue_repaired_count;
    }

    public void setIssue_repaired_count(int issue_repaired_count) {
        this.issue_repaired_count = issue_repaired_count;
    }

    public int getRecord_count() {
        return record_count;
    }

    public void setRecord_count(int record_count) {
        this.record_count = record_count;
    }
}
