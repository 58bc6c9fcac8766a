/*
 * Combines the id, name and category class sent for a task with an issueState slot that stays null
 * until attached, so readers must null-check it before showing counts.
 */
package cn.nordalix.buildingqm.domain.statistics;

/**
 * A task of a project in the statistics, with its issue counts once they have been loaded
 * (issueState is filled in by the app, not sent with the task).
 */
public class StatisticsTask {
    private long id;
    private String name;
    /**
     * Primitive int, so an unset category class reads 0 rather than null.
     */
    private int category_cls;
    private StatisticsTaskIssueState issueState;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategory_cls() {
        return category_cls;
    }

    public void setCategory_cls(int category_cls) {
        this.category_cls = category_cls;
    }

    public StatisticsTaskIssueState getIssueState() {
        return issueState;
    }

    public void setIssueState(StatisticsTaskIssueState issueState) {
        this.issueState = issueState;
    }
}
