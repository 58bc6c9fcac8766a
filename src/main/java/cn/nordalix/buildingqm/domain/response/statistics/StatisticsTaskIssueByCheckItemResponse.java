/*
 * The list named items holds flat StatisticsTaskIssueByCategory entries, each with key and
 * father_key fields, rather than entries of a check item type; the list is null until set.
 */
package cn.nordalix.buildingqm.domain.response.statistics;

import cn.nordalix.buildingqm.domain.statistics.StatisticsTaskIssueByCategory;
import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.List;

/**
 * Issue counts per check item.
 */
public class StatisticsTaskIssueByCheckItemResponse extends BaseBizResponse {
    private List<StatisticsTaskIssueByCategory> items;

    public List<StatisticsTaskIssueByCategory> getItems() {
        return items;
    }

    public void setItems(List<StatisticsTaskIssueByCategory> items) {
        this.items = items;
    }
}
