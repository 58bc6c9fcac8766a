/*
 * Mutable holder for one user's statistics row: a real_name, an int user_id and three int counts
 * (records, issues and approveded issues), each behind a plain getter and setter with no
 * validation.
 */
package cn.nordalix.buildingqm.domain.statistics;

public class StatisticsCheckerState {
    private String real_name;
    private int records_count;
    private int issue_count;
    /**
     * Typed int here, while StatisticsRepairerState keeps user_id as long, so ids moved from that
     * class into this one must fit in int range.
     */
    private int user_id;
    private int issue_approveded_count;

    public int getIssue_approveded_count() {
        return issue_approveded_count;
    }

    public void setIssue_approveded_count(int issue_approveded_count) {
        this.issue_approveded_count = issue_approveded_count;
    }

    public int getIssue_count() {
        return issue_count;
    }

    public void setIssue_count(int issue_count) {
        this.issue_count = issue_count;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public int getRecords_count() {
        return records_count;
    }

    public void setRecords_count(int records_count) {
        this.records_count = records_count;
    }
    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
