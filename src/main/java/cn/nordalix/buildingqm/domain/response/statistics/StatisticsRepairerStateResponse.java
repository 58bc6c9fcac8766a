/*
 * Response carrying a list of per-repairer StatisticsRepairerState rows and a date_type code, on
 * top of the framework's base business response.
 */
package cn.nordalix.buildingqm.domain.response.statistics;

import cn.nordalix.buildingqm.domain.statistics.StatisticsRepairerState;
import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.List;

public class StatisticsRepairerStateResponse extends BaseBizResponse {
    private List<StatisticsRepairerState> items;
    /**
     * A plain int code with no checks here; it reads 0 until set.
     */
    private int date_type;

    public List<StatisticsRepairerState> getItems() {
        return items;
    }

    public void setItems(List<StatisticsRepairerState> items) {
        this.items = items;
    }

    public int getDate_type() {
        return date_type;
    }

    public void setDate_type(int date_type) {
        this.date_type = date_type;
    }
}
