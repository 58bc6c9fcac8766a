/*
 * Holds a single StatisticsIssueRepair object in item rather than a list; item has no default, so
 * it is null until set.
 */
package cn.nordalix.buildingqm.domain.response.statistics;

import cn.nordalix.buildingqm.domain.statistics.StatisticsIssueRepair;
import cn.nordalix.framework.http.response.BaseBizResponse;

/**
 * Repair deadline counts of a project or task.
 */
public class StatisticsIssueRepairResponse extends BaseBizResponse {
    private StatisticsIssueRepair item;

    public StatisticsIssueRepair getItem() {
        return item;
    }

    public void setItem(StatisticsIssueRepair item) {
        this.item = item;
    }
}
