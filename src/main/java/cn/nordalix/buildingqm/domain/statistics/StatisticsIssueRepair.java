/*
 * Holds a repair-timing breakdown split into five buckets: initime_finish, initime_unfinish,
 * no_plan_end_on, overtime_finish and overtime_unfinish. Each bucket is a pair of a String field
 * named after the bucket and an int field with the same name plus _count. All ten members are
 * plain fields with getters and setters, and the class computes no totals or ratios and runs no
 * checks across buckets.
 */
package cn.nordalix.buildingqm.domain.statistics;

public class StatisticsIssueRepair {

    /**
     * The String half of each pair is stored as given and is null until set; nothing here ties its
     * content to the matching count.
     */
    private String initime_finish;

    /**
     * Counts default to 0 and accept any int, including negatives. The class does not require the
     * five counts to add up to any total.
     */
    private int initime_finish_count;

    private String initime_unfinish;

    private int initime_unfinish_count;

    /**
     * no_plan_end_on follows the same String-plus-count pattern as the four other buckets.
     */
    private String no_plan_end_on;

    private int no_plan_end_on_count;

    private String overtime_finish;

    private int overtime_finish_count;

    private String overtime_unfinish;

    private int overtime_unfinish_count;

    public String getInitime_finish() {
        return initime_finish;
    }

    public void setInitime_finish(String initime_finish) {
        this.initime_finish = initime_finish;
    }

    public int getInitime_finish_count() {
        return initime_finish_count;
    }

    public void setInitime_finish_count(int initime_finish_count) {
        this.initime_finish_count = initime_finish_count;
    }

    public String getInitime_unfinish() {
        return initime_unfinish;
    }

    public void setInitime_unfinish(String initime_unfinish) {
        this.initime_unfinish = initime_unfinish;
    }

    public int getInitime_unfinish_count() {
        return initime_unfinish_count;
    }

    public void setInitime_unfinish_count(int initime_unfinish_count) {
        this.initime_unfinish_count = initime_unfinish_count;
    }

    public String getNo_plan_end_on() {
        return no_plan_end_on;
    }

    public void setNo_plan_end_on(String no_plan_end_on) {
        this.no_plan_end_on = no_plan_end_on;
    }

    public int getNo_plan_end_on_count() {
        return no_plan_end_on_count;
    }

    public void setNo_plan_end_on_count(int no_plan_end_on_count) {
        this.no_plan_end_on_count = no_plan_end_on_count;
    }

    public String getOvertime_finish() {
        return overtime_finish;
    }

    public void setOvertime_finish(String overtime_finish) {
        this.overtime_finish = overtime_finish;
    }

    public int getOvertime_finish_count() {
        return overtime_finish_count;
    }

    public void setOvertime_finish_count(int overtime_finish_count) {
        this.overtime_finish_count = overtime_finish_count;
    }

    public String getOvertime_unfinish() {
        return overtime_unfinish;
    }

    public void setOvertime_unfinish(String overtime_unfinish) {
        this.overtime_unfinish = overtime_unfinish;
    }

    public int getOvertime_unfinish_count() {
        return overtime_unfinish_count;
    }

    public void setOvertime_unfinish_count(int overtime_unfinish_count) {
        this.overtime_unfinish_count = overtime_unfinish_count;
    }
}
