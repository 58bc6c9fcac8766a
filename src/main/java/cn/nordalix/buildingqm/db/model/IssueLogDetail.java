/*
 * Holds the details of one issue log entry as nullable fields with plain getters and setters. Gson
 * reads and writes it, with the JSON key "typ" mapped onto the type field. clone gives a
 * field-by-field copy, so a caller can change the copy and keep the first instance as it was.
 */
package cn.nordalix.buildingqm.db.model;

import com.google.gson.annotations.SerializedName;

/**
 * Implementing Cloneable is what lets the Object.clone call inside clone() copy this object
 * instead of throwing CloneNotSupportedException.
 */
public class IssueLogDetail implements Cloneable {
    /**
     * Every field is a wrapper type or a String. A field that was never set, or was absent from
     * the JSON, stays null, so any getter here can return null.
     */
    private String title;
    private Long area_id;
    private Integer pos_x;
    private Integer pos_y;
    /**
     * Gson uses "typ" as this field's JSON name in both directions. Renaming the Java field keeps
     * the JSON key unchanged.
     */
    @SerializedName("typ")
    private Integer type;
    private Long plan_end_on;
    private Long end_on;
    private Long repairer_id;
    private String repairer_follower_ids;
    private Integer condition;
    private Integer category_cls;
    private String category_key;
    private String check_item_key;
    private Long issue_reason;
    private String issue_reason_detail;
    private String issue_suggest;
    private String potential_risk;
    private String preventive_action_detail;
    private String drawing_md5;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getArea_id() {
        return area_id;
    }

    public void setArea_id(Long area_id) {
        this.area_id = area_id;
    }

    public Integer getPos_x() {
        return pos_x;
    }

    public void setPos_x(Integer pos_x) {
        this.pos_x = pos_x;
    }

    public Integer getPos_y() {
        return pos_y;
    }

    public void setPos_y(Integer pos_y) {
        this.pos_y = pos_y;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getPlan_end_on() {
        return plan_end_on;
    }

    public void setPlan_end_on(Long plan_end_on) {
        this.plan_end_on = plan_end_on;
    }

    public Long getEnd_on() {
        return end_on;
    }

    public void setEnd_on(Long end_on) {
        this.end_on = end_on;
    }

    public Long getRepairer_id() {
        return repairer_id;
    }

    public void setRepairer_id(Long repairer_id) {
        this.repairer_id = repairer_id;
    }

    public String getRepairer_follower_ids() {
        return repairer_follower_ids;
    }

    public void setRepairer_follower_ids(String repairer_follower_ids) {
        this.repairer_follower_ids = repairer_follower_ids;
    }

    public Integer getCondition() {
        return condition;
    }

    public void setCondition(Integer condition) {
        this.condition = condition;
    }

    public Integer getCategory_cls() {
        return category_cls;
    }

    public void setCategory_cls(Integer category_cls) {
        this.category_cls = category_cls;
    }

    public String getCategory_key() {
        return category_key;
    }

    public void setCategory_key(String category_key) {
        this.category_key = category_key;
    }

    public String getCheck_item_key() {
        return check_item_key;
    }

    public void setCheck_item_key(String check_item_key) {
        this.check_item_key = check_item_key;
    }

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

    public String getDrawing_md5() {
        return drawing_md5;
    }

    public void setDrawing_md5(String drawing_md5) {
        this.drawing_md5 = drawing_md5;
    }

    /**
     * The override narrows the return type to IssueLogDetail, so callers need no cast.
     */
    @Override
    public IssueLogDetail clone() {
        // Starts as null. If super.clone() throws, the trace is printed and null is returned, so a
        // caller must allow for a null result.
        IssueLogDetail issueLogDetail = null;
        try {
            // Object.clone copies each field reference. Integer, Long and String are immutable, so
            // calling a setter on the copy replaces only the copy's reference and leaves the
            // original unchanged.
            issueLogDetail = (IssueLogDetail) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return issueLogDetail;
    }
}
