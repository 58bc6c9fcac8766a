/*
 * Holds one StatisticsTaskIssueState in item, the same type StatisticsTask keeps in its issueState
 * field; item is null until set.
 */
package cn.nordalix.buildingqm.domain.response.statistics;

import cn.nordalix.buildingqm.domain.statistics.StatisticsTaskIssueState;
import cn.nordalix.framework.http.response.BaseBizResponse;

/**
 * Issue counts of a task by status.
 */
public class StatisticsTaskIssueStateResponse extends BaseBizResponse {
    private StatisticsTaskIssueState item;

    public StatisticsTaskIssueState getItem() {
        return item;
    }

    public void setItem(StatisticsTaskIssueState item) {
        this.item = item;
    }
}
