/*
 * Extends BaseBizResponse with a list of issues plus a last_id value, both null until set.
 */
package cn.nordalix.buildingqm.domain.response;

import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.List;

public class IssueResponse extends BaseBizResponse {
    private List<Issue> issue_list;
    /**
     * A Long rather than a long, so callers must check for null before unboxing.
     */
    private Long last_id;

    public List<Issue> getIssue_list() {
        return issue_list;
    }

    public void setIssue_list(List<Issue> issue_list) {
        this.issue_list = issue_list;
    }

    public Long getLast_id() {
        return last_id;
    }

    public void setLast_id(Long last_id) {
        this.last_id = last_id;
    }
}
