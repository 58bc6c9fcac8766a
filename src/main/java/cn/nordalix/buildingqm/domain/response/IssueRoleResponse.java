/*
 * Extends BaseBizResponse with a list of issue role members and a last_id value.
 */
package cn.nordalix.buildingqm.domain.response;

import cn.nordalix.buildingqm.db.model.IssueRole;
import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.List;

public class IssueRoleResponse extends BaseBizResponse {
    private List<IssueRole> member_list;
    /**
     * Null until set; unboxing it without a check would throw NullPointerException.
     */
    private Long last_id;

    public List<IssueRole> getMember_list() {
        return member_list;
    }

    public void setMember_list(List<IssueRole> member_list) {
        this.member_list = member_list;
    }

    public Long getLast_id() {
        return last_id;
    }

    public void setLast_id(Long last_id) {
        this.last_id = last_id;
    }
}
