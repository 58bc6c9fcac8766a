/*
 * Wraps a list named items of StatisticsCheckerState entries; the list has no default, so it is
 * null until set and needs a null check before iterating.
 */
package cn.nordalix.buildingqm.domain.response.statistics;

import cn.nordalix.buildingqm.domain.statistics.StatisticsCheckerState;
import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.List;

/**
 * Per checker counts of a project or task.
 */
public class StatisticsCheckerStateResponse extends BaseBizResponse {
    private List<StatisticsCheckerState> items;

    public List<StatisticsCheckerState> getItems() {
        return items;
    }

    public void setItems(List<StatisticsCheckerState> items) {
        this.items = items;
    }
}
