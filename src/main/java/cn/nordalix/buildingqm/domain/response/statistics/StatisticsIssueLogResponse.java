/*
 * Response body for one issue's statistics view. It extends the framework's base business response
 * and adds a StatisticsIssueLog record and a list of StatisticsDescLog entries, and both stay null
 * until set.
 */
package cn.nordalix.buildingqm.domain.response.statistics;

import cn.nordalix.buildingqm.domain.statistics.StatisticsDescLog;
import cn.nordalix.buildingqm.domain.statistics.StatisticsIssueLog;
import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.List;

public class StatisticsIssueLogResponse extends BaseBizResponse {

    private StatisticsIssueLog issue;
    /**
     * Null until set. The setter stores the given list reference, so later edits to that list show
     * through this response.
     */
    private List<StatisticsDescLog> issue_log_list;

    public StatisticsIssueLog getIssue() {
        return issue;
    }

    public void setIssue(StatisticsIssueLog issue) {
        this.issue = issue;
    }

    public List<StatisticsDescLog> getIssue_log_list() {
        return issue_log_list;
    }

    public void setIssue_log_list(List<StatisticsDescLog> issue_log_list) {
        this.issue_log_list = issue_log_list;
    }
}
