/*
 * Holds one StatisticsTaskHouseOverview in item, the same type a StatisticsTaskHouseBuilding
 * stores for each building; item is null until set.
 */
package cn.nordalix.buildingqm.domain.response.statistics;

import cn.nordalix.buildingqm.domain.statistics.StatisticsTaskHouseOverview;
import cn.nordalix.framework.http.response.BaseBizResponse;

/**
 * House counts of a task, for all its buildings or one.
 */
public class StatisticsTaskHouseOverviewResponse extends BaseBizResponse {
    private StatisticsTaskHouseOverview item;

    public StatisticsTaskHouseOverview getItem() {
        return item;
    }

    public void setItem(StatisticsTaskHouseOverview item) {
        this.item = item;
    }
}
