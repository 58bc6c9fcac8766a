/*
 * Wraps a list named items of StatisticsDateRange options; it has no default and is null until
 * set, and nothing here checks for two options with the same value.
 */
package cn.nordalix.buildingqm.domain.response.statistics;

import cn.nordalix.buildingqm.domain.statistics.StatisticsDateRange;
import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.List;

/**
 * The date range options of the person statistics.
 */
public class StatisticsDateRangeResponse extends BaseBizResponse {
    private List<StatisticsDateRange> items;

    public List<StatisticsDateRange> getItems() {
        return items;
    }

    public void setItems(List<StatisticsDateRange> items) {
        this.items = items;
    }
}
