/*
 * Flat record with two string keys, key and father_key, plus a name and a primitive int count that
 * reads 0 when unset; it holds no parent or child references, so any hierarchy has to be built
 * from the keys.
 */
package cn.nordalix.buildingqm.domain.statistics;

/**
 * Issue count of one check item (or category) in the issue statistics.
 */
public class StatisticsTaskIssueByCategory {
    private String key;
    private String father_key;
    private String name;
    private int issue_count;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFather_key() {
        return father_key;
    }

    public void setFather_key(String father_key) {
        this.father_key = father_key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIssue_count() {
        return issue_count;
    }

    public void setIssue_count(int issue_count) {
        this.issue_count = issue_count;
    }
}
