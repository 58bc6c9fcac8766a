/*
 * One repairer's row of statistics: real_name, a long user_id and int counts of issues assigned,
 * repaired and approveded, held in plain fields with getters and setters.
 */
package cn.nordalix.buildingqm.domain.statistics;

public class StatisticsRepairerState {
    private String real_name;
    /**
     * A primitive long, so it reads 0 when unset rather than null; StatisticsCheckerState holds
     * user_id as int.
     */
    private long user_id;

    /**
     * The three counts are independent ints, and no check keeps repaired or approveded at or below
     * assigned.
     */
    private int issue_assigned_count;

    private int issue_repaired_count;

    private int issue_approveded_count;

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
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
