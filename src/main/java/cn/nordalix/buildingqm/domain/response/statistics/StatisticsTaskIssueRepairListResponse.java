/*
 * Response for a list of StatisticsTaskIssueRepair entries plus a separate total count, built on
 * the framework's base business response.
 */
package cn.nordalix.buildingqm.domain.response.statistics;

import cn.nordalix.buildingqm.domain.statistics.StatisticsTaskIssueRepair;
import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.List;

public class StatisticsTaskIssueRepairListResponse extends BaseBizResponse {

    private List<StatisticsTaskIssueRepair> issue_list;
    /**
     * Set independently of issue_list, so it need not equal the list's size; it reads 0 until set.
     */
    private int total;

    public List<StatisticsTaskIssueRepair> getIssue_list() {
        return issue_list;
    }

    public void setIssue_list(List<StatisticsTaskIssueRepair> issue_list) {
        this.issue_list = issue_list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
