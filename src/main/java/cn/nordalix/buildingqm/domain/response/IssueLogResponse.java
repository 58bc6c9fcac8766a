/*
 * Extends BaseBizResponse with a list of issue log entries and a last_id value.
 */
package cn.nordalix.buildingqm.domain.response;

import cn.nordalix.buildingqm.db.model.IssueLog;
import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.List;

public class IssueLogResponse extends BaseBizResponse {
    private List<IssueLog> issue_list;
    /**
     * Boxed, so it stays null when no value was set, unlike a primitive long.
     */
    private Long last_id;

    public List<IssueLog> getIssue_list() {
        return issue_list;
    }

    public void setIssue_list(List<IssueLog> issue_list) {
        this.issue_list = issue_list;
    }

    public Long getLast_id() {
        return last_id;
    }

    public void setLast_id(Long last_id) {
        this.last_id = last_id;
    }
}
