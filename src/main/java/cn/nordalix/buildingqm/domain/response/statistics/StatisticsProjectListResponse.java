/*
 * Wraps a list named items of StatisticsProject entries; it has no default and is null until set,
 * so callers check it before iterating.
 */
package cn.nordalix.buildingqm.domain.response.statistics;

import cn.nordalix.buildingqm.domain.statistics.StatisticsProject;
import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.List;

/**
 * The projects the user may see statistics of.
 */
public class StatisticsProjectListResponse extends BaseBizResponse {
    private List<StatisticsProject> items;

    public List<StatisticsProject> getItems() {
        return items;
    }

    public void setItems(List<StatisticsProject> items) {
        this.items = items;
    }
}
