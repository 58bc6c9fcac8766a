/*
 * Wraps a list named items of StatisticsTaskHouseBuilding entries; the list is null until set, and
 * each entry's category class and overview stay at their defaults until filled in later.
 */
package cn.nordalix.buildingqm.domain.response.statistics;

import cn.nordalix.buildingqm.domain.statistics.StatisticsTaskHouseBuilding;
import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.List;

/**
 * The buildings of a task.
 */
public class StatisticsHouseBuildingListResponse extends BaseBizResponse {
    private List<StatisticsTaskHouseBuilding> items;

    public List<StatisticsTaskHouseBuilding> getItems() {
        return items;
    }

    public void setItems(List<StatisticsTaskHouseBuilding> items) {
        this.items = items;
    }
}
