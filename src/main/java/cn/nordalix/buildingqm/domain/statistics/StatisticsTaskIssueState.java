/*
 * Per-task issue totals: the overall issue, house and record counts plus issue counts at the
 * recorded, assigned, repaired and approveded stages. Each is a plain int with a getter and
 * setter, and none is derived from another.
 */
package cn.nordalix.buildingqm.domain.statistics;

public class StatisticsTaskIssueState {

    /**
     * Same shape as StatisticsProjectIssueState without task_count and with house_count added. The
     * two are separate types, and nothing converts between them.
     */
    private int issue_count; // 问题数
    private int house_count; // 房屋数
    private int record_count; // 走访记录数

    /**
     * The four stage counts are stored independently. Nothing here keeps them at or below
     * issue_count or ordered by stage, and each reads 0 until set.
     */
    private int issue_recorded_count;  // 已记录数
    private int issue_assigned_count; // 已指派数
    private int issue_repaired_count; // 已整改数
    private int issue_approveded_count; // 已验收数

    public int getIssue_count() {
        return issue_count;
    }

    public void setIssue_count(int issue_count) {
        this.issue_count = issue_count;
    }

    public int getHouse_count() {
        return house_count;
    }

    public void setHouse_count(int house_count) {
        this.house_count = house_count;
    }

    public int getRecord_count() {
        return record_count;
    }

    public void setRecord_count(int record_count) {
        this.record_count = record_count;
    }

    public int getIssue_recorded_count() {
        return issue_recorded_count;
    }

    public void setIssue_recorded_count(int issue_recorded_count) {
        this.issue_recorded_count = issue_recorded_count;
    }

    public int getIssue_assigned_count() {
        return issue_assigned_count;
    }

    public void setIssue_assigned_count(int issue_assigned_count) {
        this.issue_assigned_count = issue_assigned_count;
    }

    public int getIssue_repaired_count() {
        return issue_repaired_count;
    }

    public void setIssue_repaired_count(int issue_repaired_count) {
        this.issue_repaired_count = issue_repaired_count;
    }

    public int getIssue_approveded_count() {
        return issue_approveded_count;
    }

    public void setIssue_approveded_count(int issue_approveded_count) {
        this.issue_approveded_count = issue_approveded_count;
    }
}
