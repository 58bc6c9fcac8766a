/*
 * Holds the reason, reason detail, suggestion, potential risk and preventive action for one issue
 * as plain fields with getters and setters, and can produce an independent copy through clone.
 */
package cn.nordalix.buildingqm.db.model;

public class IssueDetail implements Cloneable {
    private Long issue_reason;
    private String issue_reason_detail;
    private String issue_suggest;
    private String potential_risk;
    private String preventive_action_detail;

    public Long getIssue_reason() {
        return issue_reason;
    }

    public void setIssue_reason(Long issue_reason) {
        this.issue_reason = issue_reason;
    }

    public String getIssue_reason_detail() {
        return issue_reason_detail;
    }

    public void setIssue_reason_detail(String issue_reason_detail) {
        this.issue_reason_detail = issue_reason_detail;
    }

    public String getIssue_suggest() {
        return issue_suggest;
    }

    public void setIssue_suggest(String issue_suggest) {
        this.issue_suggest = issue_suggest;
    }

    public String getPotential_risk() {
        return potential_risk;
    }

    public void setPotential_risk(String potential_risk) {
        this.potential_risk = potential_risk;
    }

    public String getPreventive_action_detail() {
        return preventive_action_detail;
    }

    public void setPreventive_action_detail(String preventive_action_detail) {
        this.preventive_action_detail = preventive_action_detail;
    }

    /**
     * Object.clone copies each field. Every field is a Long or a String, both immutable, so the
     * copy shares nothing that either object can change.
     */
    public IssueDetail clone() {
        IssueDetail o = null;
        try{
            o = (IssueDetail)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
