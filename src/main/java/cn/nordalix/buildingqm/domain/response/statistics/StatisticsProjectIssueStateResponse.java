/*
 * Extends the framework's base business response with a single StatisticsProjectIssueState item,
 * which stays null until setItem is called.
 */
package cn.nordalix.buildingqm.domain.response.statistics;

import cn.nordalix.buildingqm.domain.statistics.StatisticsProjectIssueState;
import cn.nordalix.framework.http.response.BaseBizResponse;

public class StatisticsProjectIssueStateResponse extends BaseBizResponse {
    private StatisticsProjectIssueState item;

    public StatisticsProjectIssueState getItem() {
        return item;
    }

    public void setItem(StatisticsProjectIssueState item) {
        this.item = item;
    }
}
